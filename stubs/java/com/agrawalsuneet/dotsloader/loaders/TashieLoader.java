// Stand-in for the dotsloader library's com.agrawalsuneet.dotsloader.loaders.TashieLoader (not served here):
// the layouts' loading indicator as a plain LinearLayout, without the dots animation.
package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TashieLoader extends LinearLayout {
    public TashieLoader(Context context) {
        super(context);
    }

    public TashieLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
