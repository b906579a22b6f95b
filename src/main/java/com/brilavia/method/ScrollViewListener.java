/*
 * Scroll callback reporting the ScrollViewExt plus its new and old x and y values.
 */
package com.brilavia.method;

import com.brilavia.custom.ScrollViewExt;

public interface ScrollViewListener {
    void onScrollChanged(ScrollViewExt scrollView,int x, int y,int oldX, int oldY);
}
