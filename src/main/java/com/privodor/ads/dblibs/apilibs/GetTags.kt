/*
 * Loads every tag row sorted by ORDER ascending and returns detached copies, so the list can
 * outlive the Realm instance. Any failure is printed and produces an empty list.
 */
package com.privodor.ads.dblibs.apilibs

import com.privodor.ads.dblibs.tablelibs.TB_TAGS
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

class GetTags {
    companion object {
        fun mRetriveData(realm: Realm): ArrayList<TB_TAGS> {
            val res = ArrayList<TB_TAGS>()
            try {

                val sub = realm.where(TB_TAGS::class.java)

                //set query conditions
                sub.sort("ORDER", Sort.ASCENDING)
                val filteredData: RealmResults<TB_TAGS> = sub.findAll()

                val data = realm.copyFromRealm(filteredData)
                res.addAll(data)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return res
        }
    }
}
