/*
 * Reads a setting's DATA string by integer ID and upserts whole TB_SETTINGS rows, each write in
 * its own transaction.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_SETTINGS;

import io.realm.Realm;
import io.realm.RealmQuery;

public class SettingsApi {

    public static String mRetriveSettings(@NonNull Realm mRealm, Integer id) {
        RealmQuery<TB_SETTINGS> query = mRealm.where(TB_SETTINGS.class);
        query.equalTo("ID", id);
        TB_SETTINGS settingsModel = query.findFirst();
        // findFirst yields null when no row has the ID, and the caller then gets null too.
        if (settingsModel != null) {
            return settingsModel.getDATA();
        } else {
            return null;
        }
    }

    public static void addRequestData(@NonNull Realm mRealm, TB_SETTINGS mExternalEI) {
        mRealm.executeTransaction(realm -> realm.insertOrUpdate(mExternalEI));
    }
}
