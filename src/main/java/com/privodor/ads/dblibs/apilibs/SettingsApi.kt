/*
 * Writes and reads TB_SETTINGS rows in Realm. One method upserts a row inside a write transaction.
 * The other looks up a row by ID and returns its DATA as a string.
 */
package com.privodor.ads.dblibs.apilibs

import androidx.annotation.NonNull
import com.brilavia.db.table.TB_SETTINGS
import io.realm.Realm
import io.realm.RealmQuery

class SettingsApi {
    companion object {

        fun addRequestData(realm: Realm, versionTable: TB_SETTINGS) {
            try {
                realm.executeTransaction {
                    it.insertOrUpdate(versionTable)
                }

            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


        fun mRetriveSettings(@NonNull realm: Realm, id: Int): String {
            var data = "NO_DATA_FOUND"
            try {
                val sub: RealmQuery<TB_SETTINGS> = realm.where(TB_SETTINGS::class.java)

                //set query conditions
                sub.equalTo("ID", id)
                val filteredData = sub.findFirst()
                // If no row has this ID or DATA is null, the safe call yields null and toString
                // turns it into the text "null"; the NO_DATA_FOUND default is returned only when
                // the query throws.
                data = filteredData?.getDATA().toString()

            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return data
        }
    }
}
