/*
 * Property reference bound to a DownloadingData instance that gets and sets its realm field. It
 * reports the name realm, DownloadingData as owner and the getter's JVM signature.
 */
package com.brilavia.activity

import io.realm.Realm

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class RealmPropertyReference(receiver: DownloadingData): MutablePropertyReference0(receiver){
    override fun get(): Any? {
        return (receiver as DownloadingData).realm
    }

    /**
     * The cast is to non-null Realm, so assigning null or a non-Realm value throws.
     */
    override fun set(value: Any?) {
        (receiver as DownloadingData).realm = value as Realm
    }

    override val name: String
        get() = "realm"

    override fun getOwner(): KDeclarationContainer {
        return DownloadingData::class
    }

    override fun getSignature(): String {
        return "getRealm()Lio/realm/Realm;"
    }

}
