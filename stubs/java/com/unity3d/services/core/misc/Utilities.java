// Stand-in for Unity Ads (services.core.misc.Utilities, its UI-thread helper), not served here; loads no ads.
package com.unity3d.services.core.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {
    /** Runs the runnable on the main thread. */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
