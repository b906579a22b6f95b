/*
 * Reads and writes whiteListCheckAsyncTask on the AddUserStickers instance passed in at
 * construction, and returns constant metadata: the property name, AddUserStickers as owner and a
 * JVM getter signature string. The setter's cast throws for null or any other type.
 */
package com.brilavia.activity

import kotlin.reflect.KDeclarationContainer

internal class WhiteListCheckAsyncTaskRef {

    private val stickers: AddUserStickers

    constructor(stickers: AddUserStickers){
        this.stickers = stickers
    }

    fun get(): Any? {
        return stickers.whiteListCheckAsyncTask
    }

    fun set(value: Any?) {
        stickers.whiteListCheckAsyncTask = value as AddUserStickers.WhiteListCheckAsyncTask
    }

    fun getName(): String {
        return "whiteListCheckAsyncTask"
    }

    fun getOwner(): KDeclarationContainer? {
        return AddUserStickers::class
    }

    fun getSignature():String {
        return "getWhiteListCheckAsyncTask()Lcom/brilavia/activity/AddUserStickers\$WhiteListCheckAsyncTask;"
    }

}
