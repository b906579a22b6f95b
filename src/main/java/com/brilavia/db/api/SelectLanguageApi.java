/*
 * Wraps Realm access to TB_SELECT_LANGUAGE rows: read all, upsert one, delete all. Each method
 * uses the Realm the caller passes, and the two writers open their own transactions.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_SELECT_LANGUAGE;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class SelectLanguageApi {

    public static RealmResults<TB_SELECT_LANGUAGE> mRetriveData(@NonNull Realm mRealm) {
        RealmResults<TB_SELECT_LANGUAGE> results = null;
        try {
            RealmQuery realmQuery = mRealm.where(TB_SELECT_LANGUAGE.class);
            results = realmQuery.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    public static void addRequestData(@NonNull Realm mRealm, TB_SELECT_LANGUAGE mExternalEI) {
        mRealm.executeTransaction(realm -> realm.insertOrUpdate(mExternalEI));
    }

    public static void DeleteRowFromRealmLang(Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    RealmQuery<TB_SELECT_LANGUAGE> query = realm.where(TB_SELECT_LANGUAGE.class);
                    RealmResults<TB_SELECT_LANGUAGE> results = query.findAll();
                    results.deleteAllFromRealm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
