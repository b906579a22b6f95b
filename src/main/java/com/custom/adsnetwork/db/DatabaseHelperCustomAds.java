/*
 * Stores raw response strings keyed by id in a one-table SQLite database, customads.db. onCreate
 * builds the response table; saveResponse inserts or updates a row depending on its flag, and
 * getResponse reads it back. Each of the two calls opens and closes the database.
 */
package com.custom.adsnetwork.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelperCustomAds extends SQLiteOpenHelper  {

    public static final String DATABASE_NAME = "customads.db";
    public static final int DATABASE_VERSION = Integer.parseInt("1");


    /**
     * Constructor -Database Helper
     * @param context context
     */
    public DatabaseHelperCustomAds(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql="CREATE TABLE response" + "(id INTEGER "+" PRIMARY KEY NOT NULL, store_response TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS response");
    }

    public void saveResponse(String id, String response, String isUpdate) throws SQLiteException {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("store_response", response);
        // Only the exact string "true" selects an update; any other value inserts, and inserting
        // an id that already exists breaks the primary key, which SQLiteDatabase.insert reports by
        // returning -1 rather than throwing.
        if (isUpdate.equals("true")) {
            db.update("response", values, "id= ?", new String[]{id});
        } else {
            db.insert("response", null, values);
        }
        db.close();
    }

    public String getResponse(String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT store_response FROM response WHERE id = ?";
        String response=null;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});

        // Returns null when no row matches; because id is the primary key, at most one row is
        // read.
        if (cursor.moveToFirst()) {
            do {
                int position=cursor.getColumnIndex("store_response");
                response=cursor.getString(position);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return response;
    }
}
