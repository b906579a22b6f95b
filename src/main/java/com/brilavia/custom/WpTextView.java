package com.brilavia.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view; layouts and dialogs look it up by this type.
 */
public class WpTextView extends AppCompatTextView {
    public WpTextView(Context context) {
        super(context);
    }

    public WpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
