/*
 * An AppCompatTextView subclass exposing only a protected no-argument constructor.
 */
package com.custom.adsnetwork.custom;

import androidx.appcompat.widget.AppCompatTextView;

public class LibTextViewBold extends AppCompatTextView {

    protected LibTextViewBold() {
        super(null);
    }
}
