/*
 * Keeps TB_PROGRESS rows: upserts them, lists them all or by ID, and deletes them by ID. Each
 * write runs in its own transaction.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_PROGRESS;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class ProgressApi {

    /**
     * A failure in insertOrUpdate is printed and swallowed, so the transaction commits without the
     * row.
     */
    public static void addRequestData(@NonNull Realm realm, final TB_PROGRESS tb_progress) {
        realm.executeTransaction(realm1 -> {

            try {
                realm1.insertOrUpdate(tb_progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns every progress row, or null if the query throws.
     */
    public static RealmResults<TB_PROGRESS> mRetriveData(@NonNull Realm realm) {
        RealmResults<TB_PROGRESS> tb_progress = null;
        try {
            RealmQuery<TB_PROGRESS> query = realm.where(TB_PROGRESS.class);
            tb_progress = query.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_progress;
    }

    /**
     * Returns all rows with this ID as results rather than one object. They are empty when none
     * match and null if the query throws.
     */
    public static RealmResults<TB_PROGRESS> mRetriveDataProgress(@NonNull Realm realm, String ID) {
        RealmResults<TB_PROGRESS> tb_progress = null;
        try {
            RealmQuery<TB_PROGRESS> query = realm.where(TB_PROGRESS.class);
            query.equalTo("ID", ID);

            tb_progress = query.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_progress;
    }

    /**
     * Deletes every row with this ID inside one transaction. With no match, nothing is removed. A
     * failure is printed, and the transaction still commits.
     */
    public static void DeleteRowFromRealm(Realm realm, final String id) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {

                    RealmQuery<TB_PROGRESS> query = realm.where(TB_PROGRESS.class);
                    query.equalTo("ID", id);
                    RealmResults<TB_PROGRESS> realmResults = query.findAll();
                    realmResults.deleteAllFromRealm();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
