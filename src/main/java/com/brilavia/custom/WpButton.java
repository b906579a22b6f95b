package com.brilavia.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button; layouts and dialogs look it up by this type.
 */
public class WpButton extends AppCompatButton {
    public WpButton(Context context) {
        super(context);
    }

    public WpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WpButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
