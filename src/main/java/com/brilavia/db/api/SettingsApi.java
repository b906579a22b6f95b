package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_SETTINGS;

import io.realm.Realm;
import io.realm.RealmQuery;

public class SettingsApi {

    /**
     * Returns the DATA of the TB_SETTINGS row whose ID matches id. Returns null when e yields no
     * row.
     */
    public static String mRetriveSettings(@NonNull Realm mRealm, Integer id) {
        mRealm.a();
        RealmQuery<TB_SETTINGS> query = new RealmQuery<>(mRealm, TB_SETTINGS.class);
        query.b("ID", id);
        TB_SETTINGS settingsModel = query.e();
        if (settingsModel != null) {
            return settingsModel.getDATA();
        } else {
            return null;
        }
    }

    public static void addRequestData(@NonNull Realm mRealm, TB_SETTINGS mExternalEI) {
        mRealm.G(realm -> realm.W(mExternalEI));
    }
}
