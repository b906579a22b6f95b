/*
 * Upserts language rows and lists the enabled ones in POSITION order.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_LANGUAGE;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class LanguageApi {

    /**
     * Upserts one language in its own transaction. Exceptions are not caught here.
     */
    public static void addRequestData(@NonNull Realm realm, final TB_LANGUAGE tb_language) {
        realm.executeTransaction(realm1 -> realm1.insertOrUpdate(tb_language));
    }

    /**
     * Unlike the category queries, ENABLE is compared with the string "1", so a row matches only
     * when it holds that text. Returns null if the query throws, for instance on a field type
     * mismatch.
     */
    public static RealmResults<TB_LANGUAGE> mRetriveData(@NonNull Realm realm) {
        RealmResults<TB_LANGUAGE> tb_language = null;
        try {
            RealmQuery<TB_LANGUAGE> query = realm.where(TB_LANGUAGE.class);
            query.sort("POSITION", Sort.ASCENDING);
            query.equalTo("ENABLE", "1");
            tb_language = query.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_language;
    }
}
