package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.internal.sync.SubscriptionAction;

/**
 * Counts rows of the advertisement table.
 */
public class CustomAdsChangesApi {

    /**
     * Returns 0 both when nothing matches and when the count throws, so callers cannot tell the
     * two apart.
     */
    public static Integer mRetriveData(@NonNull Realm realm) {
        int counter = 0;
        try {
            realm.a();
            RealmQuery<TB_ADVERTISEMENT> query = new RealmQuery<>(realm, TB_ADVERTISEMENT.class);
            query.b.a();
            query.b.a();
            // number of matching rows
            counter = (int) query.a(query.c, query.h, false, SubscriptionAction.d).d.d();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }

}
