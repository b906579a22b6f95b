/*
 * A Button whose constructors each apply the typeface named by CustomAdsUtil.fontPath from the
 * app's assets. fontPath must be set before the view is created to take effect, and an empty path
 * keeps the default font.
 */
package com.custom.adsnetwork.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatButton;

import com.custom.adsnetwork.CustomAdsUtil;

public class LibButton extends AppCompatButton {

    public LibButton(Context context) {
        super(context);
        applyCustomFont(context);
    }

    /**
     * Apply Custom Font
     * @param context context
     */
    public void applyCustomFont(Context context) {
        // Layout previews skip asset loading; outside them, createFromAsset fails if the path is
        // not found in the assets.
        if (!CustomAdsUtil.fontPath.equals("")) {
            if (isInEditMode()) {
                return;
            } else {
                Typeface customFont = Typeface.createFromAsset(context.getAssets(),
                        CustomAdsUtil.fontPath);
                setTypeface(customFont);
            }
        }
    }

    public LibButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    public LibButton(Context context, AttributeSet attrs) {
        // Passes appcompat's buttonStyle attribute so buttons inflated from XML keep the themed
        // button look.
        super(context, attrs, R.attr.buttonStyle);
        applyCustomFont(context);
    }
}
