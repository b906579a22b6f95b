/*
 * Exposes the webP property of one AddUserStickers instance as a mutable property reference, so
 * get and set act directly on that receiver.
 */
package com.brilavia.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

private class OnDestroyWebPReference(stickers: AddUserStickers) : MutablePropertyReference0(stickers) {
    override fun get(): Any? {
        return (receiver as AddUserStickers).webP
    }

    /**
     * Throws if value is null or not a WebP.
     */
    override fun set(value: Any?) {
        (receiver as AddUserStickers).webP = value as AddUserStickers.WebP
    }

    override val name: String get() {
        return "webP"
    }

    override fun getOwner(): KDeclarationContainer {
        return AddUserStickers::class
    }

    override fun getSignature(): String {
        return "getWebP()Lcom/brilavia/activity/AddUserStickers\$WebP;"
    }
}
