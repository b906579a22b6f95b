/*
 * setDefaultFont loads a font from the app's assets, and replaceFont stores it by reflection in
 * the named static field of Typeface, so only reads of that field after the call get the new font.
 */
package com.brilavia.utility

import android.content.Context
import android.graphics.Typeface

fun replaceFont(staticTypefaceFieldName: String?, newTypeface: Typeface?) {
    try {
        val staticField = Typeface::class.java
            .getDeclaredField(checkNotNull(staticTypefaceFieldName))
        staticField.isAccessible = true
        staticField[null] = newTypeface
    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    } catch (e: IllegalStateException) {
        // A null field name ends up here via checkNotNull; every failure is only printed, and the
        // font stays unchanged.
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
}

fun setDefaultFont(
    context: Context, staticTypefaceFieldName: String?,
    fontAssetName: String?
) {
    val regular = Typeface.createFromAsset(context.assets, fontAssetName)
    replaceFont(staticTypefaceFieldName, regular)
}
