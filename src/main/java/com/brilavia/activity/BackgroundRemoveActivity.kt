/*
 * Loads the image named by the launching intent into a mutable ARGB_8888 copy. It shows that copy
 * and wraps it in a Canvas, so touch strokes erase the very pixels the ImageView displays. The
 * touch listener maps each view point back into bitmap coordinates through the inverted image
 * matrix. It keeps the previous point in last, so consecutive events join into line segments.
 * save() writes the edited bitmap out as a PNG.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.R
import java.io.File
import java.io.FileOutputStream

/**
 * The eraser of the editors: the image at extra "path", whose background a finger rubs out. Done
 * writes it as a PNG and returns the file's path in "result"; back returns RESULT_CANCELED.
 */
class BackgroundRemoveActivity : AppCompatActivity() {

    /**
     * Shared by the ImageView, the stroke canvas and save(). It is null only when decoding fails,
     * and then the activity finishes before any listener is attached.
     */
    var bitmap: Bitmap? = null
    /**
     * Previous touch point in bitmap coordinates, which the next segment starts from.
     */
    private var last = FloatArray(2)
    private val eraser = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // In bitmap pixels, not view pixels, because the canvas draws straight onto the bitmap.
        strokeWidth = 40f
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_background_remove)
        // A Canvas needs a mutable bitmap, hence the copy with true. The safe call lets a failed
        // decode fall through to the null check below.
        bitmap = AppUtility.decodeFile(intent.getStringExtra("path"), 600)?.copy(Bitmap.Config.ARGB_8888, true)
        if (bitmap == null) {
            finish()
            return
        }
        val image = findViewById<ImageView>(R.id.iv_erase)
        image.setImageBitmap(bitmap)
        // Created once and captured by the listener, so every stroke edits the same bitmap;
        // invalidate() then shows it.
        val canvas = Canvas(bitmap!!)
        image.setOnTouchListener { _, event ->
            // from the view's coordinates to the bitmap's
            val inverse = Matrix()
            image.imageMatrix.invert(inverse)
            // The image matrix works inside the padded content area, so padding comes off first.
            // With 8 px padding and a matrix that scales by 2 and shifts by 10, a touch at (58,
            // 58) becomes (50, 50), then (20, 20) in the bitmap.
            val point = floatArrayOf(event.x - image.paddingLeft, event.y - image.paddingTop)
            inverse.mapPoints(point)
            // On a new press the segment has zero length, so a stroke never links to where the
            // previous one ended.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) last = point
            canvas.drawLine(last[0], last[1], point[0], point[1], eraser)
            last = point
            image.invalidate()
            true
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_done).setOnClickListener { save() }
    }

    private fun save() {
        val dir = File(Environment.getExternalStorageDirectory(), ".privodor")
        dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.png")
        // use closes the stream even if compress throws. PNG is lossless, so the quality argument
        // has no effect.
        FileOutputStream(file).use { bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setResult(Activity.RESULT_OK, Intent().putExtra("result", file.absolutePath))
        finish()
    }
}
