/*
 * Reads advertisement rows from Realm and keeps those whose ENABLE field equals 1. mRetriveData
 * copies the matches out of Realm, so the list stays usable after the caller closes the instance.
 * mRetriveDataForFistTime instead returns the live managed results, which are valid only while
 * that Realm stays open.
 */
package com.privodor.ads.dblibs.apilibs

import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import javax.annotation.Nonnull

class GetCustomAds {
    companion object {

        fun mRetriveData(@Nonnull realm: Realm): ArrayList<TB_ADVERTISEMENT> {
            val res = ArrayList<TB_ADVERTISEMENT>()
            try {

                val sub = realm.where(TB_ADVERTISEMENT::class.java)

                //set query conditions
                sub.sort("ENABLE", Sort.DESCENDING)
                sub.equalTo("ENABLE", "1".toInt())
                val filteredData: RealmResults<TB_ADVERTISEMENT> = sub.findAll()

                // copyFromRealm detaches the objects, so the returned list does not change when
                // the database changes later; if the query or the copy throws, the caller gets an
                // empty list.
                val data = realm.copyFromRealm(filteredData)
                res.addAll(data)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return res
        }


        /**
         * Returns null when the query throws, so callers must check the result before using it.
         */
        fun mRetriveDataForFistTime(@Nonnull realm: Realm): RealmResults<TB_ADVERTISEMENT>? {
            var filteredData: RealmResults<TB_ADVERTISEMENT>? = null
            try {

                val sub = realm.where(TB_ADVERTISEMENT::class.java)

                //set query conditions
                sub.sort("ENABLE", Sort.DESCENDING)
                sub.equalTo("ENABLE", "1".toInt())
                filteredData = sub.findAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return filteredData
        }
    }
}
