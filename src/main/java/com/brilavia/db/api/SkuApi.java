/*
 * Reads all TB_SKU rows, upserts one row, and marks a row disabled by its SKU value; the writers
 * work on the caller's Realm and open their own transactions.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_SKU;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class SkuApi {

    public static RealmResults<TB_SKU> mRetriveData(@NonNull Realm mRealm) {
        RealmResults<TB_SKU> results = null;
        try {
            RealmQuery realmQuery = mRealm.where(TB_SKU.class);
            results = realmQuery.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }


    public static void addRequestData(@NonNull Realm mRealm, TB_SKU mExternalEI) {
        mRealm.executeTransaction(realm -> realm.insertOrUpdate(mExternalEI));
    }

    public static void updateRecord(Realm mRealm, final String ID) {
        RealmQuery<TB_SKU> query = mRealm.where(TB_SKU.class);
        query.equalTo("SKU", ID);
        final TB_SKU model = query.findFirst();
        // An unknown SKU returns early, so nothing is written.
        if (model == null) {
            return;
        }
        mRealm.beginTransaction();
        // model is managed, so the change is saved when the transaction commits.
        model.setENABLE("0");
        mRealm.commitTransaction();
    }

}
