/*
 * Saves a single advertisement or tag object to Realm, and each call runs its own write
 * transaction with insertOrUpdate.
 */
package com.privodor.ads.dblibs.apilibs

import androidx.annotation.NonNull
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import com.privodor.ads.dblibs.tablelibs.TB_TAGS
import io.realm.Realm

class StoreCustomData {
    companion object {
        fun addRequestData(@NonNull realm: Realm, advertisement: TB_ADVERTISEMENT) {
            realm.executeTransaction {
                // Catching here, inside the transaction block, keeps the exception from reaching
                // executeTransaction, so the transaction is committed instead of cancelled.
                try {
                    it.insertOrUpdate(advertisement)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun addRequestDataTags(@NonNull realm: Realm, tbTags: TB_TAGS) {
            realm.executeTransaction {
                try {
                    it.insertOrUpdate(tbTags)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
