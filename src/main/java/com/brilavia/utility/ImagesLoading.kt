/*
 * Loads an image path into an ImageView with Glide using the application context, so the request
 * is not tied to a screen's lifecycle. Only the first frame of a GIF is shown, the placeholder
 * stays until loading ends, and results are cached on disk but never in memory.
 */
package com.brilavia.utility

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestOptions
import com.brilavia.MyApp
import com.brilavia.wastickerapps.R

import java.util.Objects

class ImagesLoading {
    companion object {
        fun mLoadingImg(path: String, imageView: ImageView) {
            Glide.with(Objects.requireNonNull(Objects.requireNonNull(MyApp.myAppInstant.appContext))).load(path)
                .set(GifOptions.DISABLE_ANIMATION, true)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_loading_emji)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                )
                .into(imageView)
        }
    }
}
