/*
 * Returns all stored language selections as detached copies that stay usable after the Realm
 * closes, or an empty list if the query throws.
 */
package com.brilavia.db.api

import com.brilavia.db.table.TB_SELECT_LANGUAGE
import io.realm.Realm
import io.realm.RealmQuery

fun selectedLanguage(realm: Realm):ArrayList<TB_SELECT_LANGUAGE>{
    val langList = ArrayList<TB_SELECT_LANGUAGE>()
    try {
        val query = realm.where(
            TB_SELECT_LANGUAGE::class.java
        )
        langList.addAll(realm.copyFromRealm(query.findAll()))
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return langList
}
