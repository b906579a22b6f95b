/*
 * A Glide request listener bound to one ad row's holder: however the image request ends, the row's
 * progress bar is set to GONE. Both methods return false, so Glide still applies the loaded image
 * or the error drawable to the target itself.
 */
package fensaza;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.brilavia.activity.LoadMore;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hides an ad row's progress once its banner has loaded or failed.
 */
public class SourceListener implements RequestListener<Drawable> {
    private final LoadMore.AdsAdapter.AdViewHolder holder;

    public SourceListener(LoadMore.AdsAdapter adapter, LoadMore.AdsAdapter.AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
