/*
 * Makes a blurred, lightened, downscaled copy of a bitmap with the RenderScript intrinsic blur.
 * The image is shrunk to a fifth of its size and blurred several times in place on one allocation.
 * The result is copied back and given a faint white tint. RenderScript objects are created on each
 * call and destroyed in finally. Null is returned when a NullPointerException or OutOfMemoryError
 * is caught.
 */
package com.privodor.ads.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import kotlin.math.roundToInt

/**
 * Class for blurring bitmaps.
 */
class BlurBuilder {
  companion object {
    private const val BLUR_RADIUS = 25f
    private var BITMAP_SCALE = 0.2f
    fun blur(context: Context?, image: Bitmap): Bitmap? {
      var outputBitmap: Bitmap? = null
      var rs: RenderScript? = null
      var tmpIn: Allocation? = null
      var theIntrinsic: ScriptIntrinsicBlur? = null
      try {
        // Example: a 1000×500 image at scale 0.2 becomes 200×100, so the blur passes work on a
        // twenty-fifth of the pixels.
        val width = (image.width * BITMAP_SCALE).roundToInt()
        val height = (image.height * BITMAP_SCALE).roundToInt()
        val inputBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(image, width, height, false))
        rs = RenderScript.create(context)
        tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
        theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        // The input and output are the same allocation, so each pass blurs the result of the last
        // one, with radii getting smaller.
        val valueSetter = floatArrayOf(5f, 3f, 2f, 1f, .8f, .5f, 0.1f)
        theIntrinsic.setInput(tmpIn)
        for (f in valueSetter) {
          theIntrinsic.setRadius(f)
          theIntrinsic.forEach(tmpIn)
        }
        // The blurred pixels stay in the allocation until this copy writes them into the bitmap.
        tmpIn.copyTo(inputBitmap)
        val canvas = Canvas(inputBitmap)
        // White at alpha 20 of 255 drawn over the image lightens it slightly.
        canvas.drawColor(Color.argb(20, 255, 255, 255), PorterDuff.Mode.SRC_OVER)
        val paint = Paint()
        // DST_OVER draws the source beneath the pixels already there, so it shows only where those
        // pixels are not fully opaque.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        canvas.drawBitmap(inputBitmap, 0f, 0f, paint)
        outputBitmap = inputBitmap
      } catch (e: NullPointerException) {
        e.printStackTrace()
      } catch (e: OutOfMemoryError) {
        e.printStackTrace()
      } finally {
        // Each object is null-checked, so cleanup also runs when creation failed partway.
        tmpIn?.destroy()
        theIntrinsic?.destroy()
        rs?.destroy()
      }
      return outputBitmap
    }
  }
}
