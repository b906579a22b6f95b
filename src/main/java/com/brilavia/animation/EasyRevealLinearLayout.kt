package com.brilavia.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout drawn through the clip path of its provider: reveal() grows the path until the
 * whole layout shows, hide() shrinks it away. Without a provider it draws as a plain layout.
 */
class EasyRevealLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var clipPathProvider: CircularClipPathProvider? = null
    private var progress = 1f
    private var animator: ValueAnimator? = null

    fun setClipPathProvider(provider: CircularClipPathProvider) {
        clipPathProvider = provider
        invalidate()
    }

    fun reveal() = animateTo(1f)

    fun hide() = animateTo(0f)

    private fun animateTo(target: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 500
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val provider = clipPathProvider
        if (provider == null) {
            super.dispatchDraw(canvas)
            return
        }
        canvas.save()
        canvas.clipPath(provider.getPath(progress, this))
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
