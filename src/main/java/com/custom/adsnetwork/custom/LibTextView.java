/*
 * A TextView whose constructors each apply the typeface named by CustomAdsUtil.fontPath from the
 * app's assets, so the path must be set before the view is built. An empty path keeps the default
 * font, and layout previews skip the asset load.
 */
package com.custom.adsnetwork.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.custom.adsnetwork.CustomAdsUtil;

public class LibTextView extends AppCompatTextView {
    public LibTextView(Context context) {
        // The code-only constructor also uses textViewStyle, so it matches views inflated through
        // the two-argument constructor.
        super(context, null, android.R.attr.textViewStyle);
        applyCustomFont(context);
    }

    /**
     * Apply Custom Font
     * @param context context
     */
    public void applyCustomFont(Context context) {
        if (!CustomAdsUtil.fontPath.equals("")) {
            if (isInEditMode()) {
                return;
            } else {
                // A new Typeface is loaded from assets for each view built.
                Typeface customFont = Typeface.createFromAsset(context.getAssets(),
                        CustomAdsUtil.fontPath);
                setTypeface(customFont);
            }
        }
    }

    public LibTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    public LibTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        applyCustomFont(context);
    }
}
