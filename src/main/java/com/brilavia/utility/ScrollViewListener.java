/*
 * Callback passing a ScrollViewExt with its new and old x and y scroll offsets.
 */
package com.brilavia.utility;

import com.brilavia.custom.ScrollViewExt;

public interface ScrollViewListener {
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
