/*
 * Reads and writes the trayIcon property of one AddUserStickers instance, and reports a fixed
 * name, owner class and getter signature. The set method throws unless it is given a non-null
 * TrayIcon.
 */
package com.brilavia.activity

import kotlin.reflect.KDeclarationContainer

internal class TrayIconRef {
    private var stickers: AddUserStickers

    constructor(stickers: AddUserStickers) {
        this.stickers = stickers
    }

    fun get(): Any? {
        return stickers.trayIcon
    }

    fun set(value: Any?) {
        stickers.trayIcon = value as AddUserStickers.TrayIcon
    }

    fun getName(): String {
        return "trayIcon"
    }

    fun getOwner(): KDeclarationContainer? {
        return AddUserStickers::class
    }

    fun getSignature(): String {
        return "getTrayIcon()Lcom/brilavia/activity/AddUserStickers\$TrayIcon;"
    }

}
