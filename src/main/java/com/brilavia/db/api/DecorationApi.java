package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_DECORATION;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class DecorationApi {

    /**
     * Unlike CategoryApi.addRequestData, there is no catch inside the lambda, so an exception from
     * the write is not swallowed here.
     */
    public static void addRequestData(@NonNull Realm realm, final TB_DECORATION tb_decoration) {
        realm.G(realm1 -> realm1.W(tb_decoration));
    }

    /**
     * Returns null, not an empty result, when the query throws. Callers must check for null before
     * iterating.
     */
    public static RealmResults<TB_DECORATION> mRetriveData(@NonNull Realm realm, String type) {
        RealmResults<TB_DECORATION> tb_decoration = null;
        try {
            realm.a();
            RealmQuery<TB_DECORATION> query = new RealmQuery<>(realm, TB_DECORATION.class);
            query.g("POSITION", Sort.ASCENDING);
            query.c("TYPE", type);
            tb_decoration = query.d();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_decoration;
    }
}
