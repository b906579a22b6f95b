/*
 * Extends ScrollView so that another object can be told each time the scroll position changes. A
 * single listener is held in a public field and set through setScrollViewListener; onScrollChanged
 * forwards every change to it after the normal scroll handling has run.
 */
package com.brilavia.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brilavia.method.ScrollViewListener;

public class ScrollViewExt extends ScrollView {
    public ScrollViewListener scrollViewListener = null;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves exactly like a plain ScrollView.
        if (scrollViewListener != null) {
            // The listener gets this view plus the new and previous horizontal and vertical
            // offsets, in the same order as received.
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener){
        this.scrollViewListener = scrollViewListener;
    }
}
