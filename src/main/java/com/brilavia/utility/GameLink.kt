/*
 * Opens GAME_LINK_MAIN in a custom tab bound to one browser package, with the app's primary color
 * and ic_back as the close icon; bitmapFromDrawable renders vector drawables through
 * bitmapFromVectorDrawable and takes the bitmap of any other drawable directly.
 */
package com.brilavia.utility

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.annotation.DrawableRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.brilavia.wastickerapps.R

@JvmField
var GAME_LINK_MAIN: String = "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"

fun bitmapFromDrawable(context: Context, @DrawableRes drawableId: Int): Bitmap {
    val drawable: Drawable? = ContextCompat.getDrawable(context, drawableId)
    // A drawable that is neither a VectorDrawable nor a BitmapDrawable, or a missing one, throws
    // here.
    return when (drawable) {
        is VectorDrawable -> bitmapFromVectorDrawable(drawable)
        else -> (drawable as BitmapDrawable?)!!.bitmap
    }!!
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
fun bitmapFromVectorDrawable(vectorDrawable: VectorDrawable): Bitmap? {
    val bitmap =
        Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

    val canvas = Canvas(bitmap)
    vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
    vectorDrawable.draw(canvas)
    return bitmap
}


fun showGame(context: Context) {
    try {
        val builder = CustomTabsIntent.Builder()
        // The OR sets the top (alpha) byte, so the toolbar color is always fully opaque.
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary) or -0x1000000)
        builder.setCloseButtonIcon(
            bitmapFromDrawable(context, R.drawable.ic_back)
        )
        val customTabsIntent = builder.build()
        // If that package is absent, ActivityNotFoundException is logged below and nothing opens.
        customTabsIntent.intent.setPackage("com.android.chrome")

        customTabsIntent.intent.data = Uri.parse(GAME_LINK_MAIN)
        ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle)
    } catch (e: ActivityNotFoundException) {
        Log.e("error","ActivityNotFoundException", e)
    }
}
