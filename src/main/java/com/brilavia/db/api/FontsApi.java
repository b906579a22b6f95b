/*
 * Upserts font rows and returns every stored font, unfiltered and unsorted.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_FONTS;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class FontsApi {

    /**
     * Failures propagate out of executeTransaction, which cancels the write before rethrowing.
     */
    public static void addRequestData(@NonNull Realm realm, final TB_FONTS tb_fonts) {
        realm.executeTransaction(realm1 -> realm1.insertOrUpdate(tb_fonts));
    }

    /**
     * Returns all fonts, or null if the query throws.
     */
    public static RealmResults<TB_FONTS> mRetriveData(@NonNull Realm realm) {
        RealmResults<TB_FONTS> tb_fonts = null;
        try {
            RealmQuery<TB_FONTS> query = realm.where(TB_FONTS.class);
            tb_fonts = query.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_fonts;
    }
}
