/*
 * Helpers that read and write notification rows and look up a sticker's thumbnail in Realm, with
 * insertNotification numbering each new row through getMaxId.
 */
package com.brilavia.db.api

import com.brilavia.db.table.TB_NOTIFICATION
import com.brilavia.db.table.TB_STICKER
import io.realm.Realm
import io.realm.RealmQuery
import java.util.Locale

/**
 * Returns detached copies of all notifications, or an empty list if the query throws.
 */
fun getNotification(realm: Realm):ArrayList<TB_NOTIFICATION>{
    val requestDataList = ArrayList<TB_NOTIFICATION>()
    try {
        val query = realm.where(
            TB_NOTIFICATION::class.java
        )
        requestDataList.addAll(realm.copyFromRealm(query.findAll()))
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return requestDataList
}


/**
 * The next POSITION is one above the current maximum, or 1 for an empty table, so positions 2 and
 * 7 give 8.
 */
fun getMaxId(realm: Realm): Long {
    val nextId: Number?
    val query = realm.where(
        TB_NOTIFICATION::class.java
    )
    // Maximum of POSITION, read according to the column's type
    val max: Number? = query.max("POSITION")
    if (max == null) {
        nextId = 0
    } else {
        nextId = max
    }
    return nextId.toLong() + 1
}

fun insertNotification(realm: Realm, s1: String, id: String) {
    var notification = TB_NOTIFICATION()
    notification.setPOSITION(getMaxId(realm).toInt())
    notification.setMESSAGE(s1)
    notification.setSID(id)

    // The exception is caught inside the transaction, so a failed insert is only printed and the
    // transaction still commits.
    realm.executeTransaction(object : Realm.Transaction {
        override fun execute(realm: Realm) {
            try {
                realm.insertOrUpdate(notification)
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    })
}

/**
 * Returns the thumbnail of the sticker with the matching ID, or the literal string null when none
 * matches or the query throws, so callers must compare against that text.
 */
fun getUrl(realm: Realm, id: String): String {
    var url:String="null";
    try {
        val query = realm.where(
            TB_STICKER::class.java
        )
        query.equalTo("ID", id)
        var requestData = query.findFirst() as TB_STICKER?
        if (requestData != null) {
            url=requestData.getTHUMBNAIL();
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return url
}
