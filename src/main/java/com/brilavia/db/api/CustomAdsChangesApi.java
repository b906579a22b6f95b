/*
 * Counts every stored TB_ADVERTISEMENT row.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT;

import io.realm.Realm;
import io.realm.RealmQuery;

public class CustomAdsChangesApi {

    /**
     * Returns 0 both for an empty table and when the query throws, so callers cannot tell these
     * cases apart. The long count is narrowed to int.
     */
    public static Integer mRetriveData(@NonNull Realm realm) {
        int counter = 0;
        try {
            RealmQuery<TB_ADVERTISEMENT> query = realm.where(TB_ADVERTISEMENT.class);
            // number of matching rows
            counter = (int) query.count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }

}
