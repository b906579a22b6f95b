/*
 * Keeps three SQLite tables: cached response strings keyed by id, a second cache of the same shape
 * for sticker responses, and user-made custom packs. The Store and Save methods either update the
 * rows that match a key or insert a new row, chosen by a "true" string flag. The Get methods read
 * the rows back, and GetCustomSticker turns custom-pack rows into Store objects. No column is
 * unique, so passing anything other than "true" for a key already stored adds a duplicate row.
 */
package com.brilavia.wastickerapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilavia.model.Store;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {


    // Define table name
    public static final String TABLE_RESPONSE = "response";
    //Custom Packs
    public static final String TABLE_CUSTOM_WPS = "custom_stickers";
    public static final String DATABASE_NAME = "snapcialsticker.db";

    //Version of database
    public static final int DATABASE_VERSION = 6;

    public static final String ID = "id";

    public static final String RESPONSE = "store_response";

    public static final String TABLE_RESPONSE_STICKERS = "response_stickers";
    public static final String PACK_CUSTOM = "pack_custom";
    public static final String PACK_NAME = "pack_name";
    public static final String PACK_ID = "pack_id";
    /**
     * id is a plain TEXT column with no key or uniqueness constraint, so inserting the same id
     * twice leaves two rows.
     */
    public static final String CREATE_TABLE_RESPONSE = "CREATE TABLE " + TABLE_RESPONSE + "(" + ID + " TEXT , " + RESPONSE + " TEXT" + ")";
    public static final String CREATE_TABLE_RESPONSE_STICKERS = "CREATE TABLE " + TABLE_RESPONSE_STICKERS + "(" + ID + " INTEGER , " + RESPONSE + " TEXT" + ")";
    /**
     * SaveCustomStickers never writes id, so it stays null and rows are found by pack_id.
     * pack_custom is stored as text and counts as custom only when it equals "true".
     */
    public static final String CREATE_TABLE_CUSTOM_STICKERS = "CREATE TABLE " + TABLE_CUSTOM_WPS + "(" + ID + " INTEGER , " + PACK_ID + " TEXT," + PACK_CUSTOM + " TEXT," + PACK_NAME + " TEXT" + ")";

    public DatabaseHelper(Context context) {
        // Raising DATABASE_VERSION makes onUpgrade run on existing installs, which drops and
        // recreates all three tables.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_RESPONSE);
        db.execSQL(CREATE_TABLE_RESPONSE_STICKERS);
        db.execSQL(CREATE_TABLE_CUSTOM_STICKERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every upgrade, from any old version, discards cached responses and custom packs alike;
        // nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESPONSE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESPONSE_STICKERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOM_WPS);


        // Create tables again
        onCreate(db);

    }

    /**
     * With isUpdate equal to "true", the row whose id matches is overwritten, and nothing is added
     * if no row matches. Any other value inserts a new row. A null isUpdate throws
     * NullPointerException from equals.
     */
    public void StoreResponse(String id, String response, String isUpdate) throws SQLiteException {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(RESPONSE, response);
        if (isUpdate.equals("true")) {
            database.update(TABLE_RESPONSE, contentValues, ID + "= ?", new String[]{id});
        } else
            database.insert(TABLE_RESPONSE, null, contentValues);
    }

    /**
     * Same update-or-insert choice as StoreResponse, keyed on pack_id. With save equal to "true",
     * the name and custom flag of every row with that pack_id are rewritten.
     */
    public void SaveCustomStickers(String packId, String PackName, String custom, String save) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PACK_ID, packId);
        contentValues.put(PACK_NAME, PackName);
        contentValues.put(PACK_CUSTOM, custom);
        if (save.equals("true")) {
            database.update(TABLE_CUSTOM_WPS, contentValues, PACK_ID + " = ? ", new String[]{packId});
        } else {
            database.insert(TABLE_CUSTOM_WPS, null, contentValues);
        }
    }

    public void StoreResponseStickers(String id, String response, String isUpdate) throws SQLiteException {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(RESPONSE, response);
        if (isUpdate.equals("true")) {
            database.update(TABLE_RESPONSE_STICKERS, contentValues, ID + "= ?", new String[]{id});
        } else
            database.insert(TABLE_RESPONSE_STICKERS, null, contentValues);
    }

    /**
     * The loop visits every matching row and keeps the text of the last one, so with duplicate ids
     * the result is whichever row the cursor returns last. It returns null when no row matches.
     * The database handle is closed before returning.
     */
    public String GetResponse(String id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String response = null;
        String selectQuery = "SELECT " + RESPONSE + " FROM " + TABLE_RESPONSE + " WHERE " + ID + " = ?";
        Cursor data = database.rawQuery(selectQuery, new String[]{id});
        if (data.moveToFirst()) {
            do {
                response = data.getString(data.getColumnIndex(RESPONSE));
            } while (data.moveToNext());

        }
        data.close();
        database.close();
        return response;
    }

    /**
     * Removes every row with the given pack_id, duplicates included.
     */
    public void DeleteCustom(String packId) {
        SQLiteDatabase database = this.getReadableDatabase();
        database.delete(TABLE_CUSTOM_WPS, PACK_ID + " = ? ", new String[]{packId});
    }

    /**
     * Same lookup as GetResponse, run against response_stickers.
     */
    public String GetResponseStickers(String id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String response = null;
        String selectQuery = "SELECT " + RESPONSE + " FROM " + TABLE_RESPONSE_STICKERS + " WHERE " + ID + " = ?";
        Cursor data = database.rawQuery(selectQuery, new String[]{id});
        if (data.moveToFirst()) {
            do {
                response = data.getString(data.getColumnIndex(RESPONSE));
            } while (data.moveToNext());

        }
        data.close();
        database.close();
        return response;
    }


    /**
     * Each row becomes a Store, with folder taken from pack_name, id from pack_id, and custom true
     * only for the exact string "true". An empty table gives an empty list, and so does an
     * SQLiteException, which is logged.
     */
    public ArrayList<Store> GetCustomSticker() {
        try {
            ArrayList<Store> folders = new ArrayList<>();
            String selectQuery = "SELECT * FROM " + TABLE_CUSTOM_WPS;
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Store folder = new Store();
                        folder.setFolder(cursor.getString(cursor.getColumnIndex(PACK_NAME)));
                        folder.setId(cursor.getString(cursor.getColumnIndex(PACK_ID)));
                        if (cursor.getString(cursor.getColumnIndex(PACK_CUSTOM)).equals("true")) {
                            folder.setCustom(true);
                        } else {
                            folder.setCustom(false);
                        }
                        folders.add(folder);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return folders;
            } else {
                cursor.close();
                return new ArrayList<>();
            }


        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Counts rows by loading the whole table into a cursor, giving 0 for an empty table.
     */
    public Integer GetCustomStickerCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CUSTOM_WPS;
        Cursor data = database.rawQuery(selectQuery, null);
        int count = data.getCount();
        data.close();
        return count;

    }

}
