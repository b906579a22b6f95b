/*
 * Upserts decorations and reads them back filtered by TYPE in POSITION order.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_DECORATION;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class DecorationApi {

    /**
     * Unlike CategoryApi.addRequestData, this does not catch insertOrUpdate failures.
     * executeTransaction cancels the transaction and rethrows them to the caller.
     */
    public static void addRequestData(@NonNull Realm realm, final TB_DECORATION tb_decoration) {
        realm.executeTransaction(realm1 -> realm1.insertOrUpdate(tb_decoration));
    }

    /**
     * Returns decorations whose TYPE equals the argument, in ascending POSITION order. The result
     * is empty when none match and null when the query throws.
     */
    public static RealmResults<TB_DECORATION> mRetriveData(@NonNull Realm realm, String type) {
        RealmResults<TB_DECORATION> tb_decoration = null;
        try {
            RealmQuery<TB_DECORATION> query = realm.where(TB_DECORATION.class);
            query.sort("POSITION", Sort.ASCENDING);
            query.equalTo("TYPE", type);
            tb_decoration = query.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_decoration;
    }
}
