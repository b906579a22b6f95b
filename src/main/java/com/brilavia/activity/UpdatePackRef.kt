/*
 * Gives get and set access to the updatePack property of one AddUserStickers activity, plus its
 * fixed name, owning class and getter signature. The set method throws when the value is null or
 * not an UpdatePack.
 */
package com.brilavia.activity

import kotlin.reflect.KDeclarationContainer

internal class UpdatePackRef {
    private val stickers: AddUserStickers

    constructor(stickers: AddUserStickers) {
        this.stickers = stickers
    }

    fun get(): Any? {
        return stickers.updatePack
    }

    fun set(value: Any?) {
        stickers.updatePack = value as AddUserStickers.UpdatePack
    }

    fun getName(): String {
        return "updatePack"
    }

    fun getOwner(): KDeclarationContainer? {
        return AddUserStickers::class
    }

    fun getSignature(): String {
        return "getUpdatePack()Lcom/brilavia/activity/AddUserStickers\$UpdatePack;"
    }

}
