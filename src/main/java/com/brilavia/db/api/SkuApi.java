package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_SKU;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class SkuApi {

    /**
     * Returns null, not an empty result, when any step throws.
     */
    public static RealmResults<TB_SKU> mRetriveData(@NonNull Realm mRealm) {
        RealmResults<TB_SKU> results = null;
        try {
            mRealm.a();
            RealmQuery realmQuery = new RealmQuery(mRealm, TB_SKU.class);
            results = realmQuery.d();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }


    public static void addRequestData(@NonNull Realm mRealm, TB_SKU mExternalEI) {
        mRealm.G(realm -> realm.W(mExternalEI));
    }

    /**
     * ENABLE is written as the string "0". The write must stay between beginTransaction and
     * commitTransaction on mRealm.e.
     */
    public static void updateRecord(Realm mRealm, final String ID) {
        mRealm.a();
        RealmQuery<TB_SKU> query = new RealmQuery<>(mRealm, TB_SKU.class);
        // The ID argument is matched against SKU, not against an ID field.
        query.c("SKU", ID);
        final TB_SKU model = query.e();
        mRealm.a();
        mRealm.e.beginTransaction();
        model.setENABLE("0");
        mRealm.a();
        mRealm.e.commitTransaction();
    }

}
