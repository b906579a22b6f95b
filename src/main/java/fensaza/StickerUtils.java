package fensaza;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;

/**
 * Helpers the sticker screens share.
 */
public class StickerUtils {

    /**
     * Sets the system UI flags on the activity's window and returns its decor view.
     */
    public static View applySystemUiVisibility(Activity activity, int flags) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(flags);
        return decorView;
    }

    public static View getDecorView(Activity activity, int flags) {
        return applySystemUiVisibility(activity, flags);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static RequestOptions getPlaceholder(int drawable) {
        return new RequestOptions().placeholder(drawable);
    }
}
