package com.brilavia.animation

import android.graphics.Path
import android.view.View
import kotlin.math.hypot

/**
 * A circle around (x, y) whose radius grows with the reveal progress (0 to 1) until it covers
 * the whole view.
 */
class CircularClipPathProvider(private val x: Int, private val y: Int) {

    fun getPath(progress: Float, view: View): Path {
        val far = hypot(maxOf(x, view.width - x).toFloat(), maxOf(y, view.height - y).toFloat())
        val path = Path()
        path.addCircle(x.toFloat(), y.toFloat(), far * progress, Path.Direction.CW)
        return path
    }
}
