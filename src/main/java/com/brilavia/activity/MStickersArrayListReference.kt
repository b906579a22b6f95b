/*
 * Property reference that reads and writes DownloadingData.mStickersArrayList through its bound
 * receiver. It reports the property name, DownloadingData as owner and the getter's JVM signature,
 * so it behaves like a bound ::mStickersArrayList reference.
 */
package com.brilavia.activity

import com.brilavia.model.MGSTICKERS

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class MStickersArrayListReference(receiver: DownloadingData): MutablePropertyReference0(receiver){
    override fun get(): Any? {
        return (receiver as DownloadingData).mStickersArrayList
    }

    /**
     * The cast checks only for ArrayList, not the element type. A value of any other type throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as DownloadingData).mStickersArrayList = value as java.util.ArrayList<MGSTICKERS>
    }

    override val name: String
        get() = "mStickersArrayList"

    override fun getOwner(): KDeclarationContainer {
        return DownloadingData::class
    }

    override fun getSignature(): String {
        return "getMStickersArrayList()Ljava/util/ArrayList;"
    }

   }
