// Stand-in for ironSource mediation (logger.IronSourceLoggerManager), not served here; loads no ads.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public class IronSourceLoggerManager {
    private static final IronSourceLoggerManager LOGGER = new IronSourceLoggerManager();

    public static IronSourceLoggerManager getLogger() {
        return LOGGER;
    }

    /** level: 0 verbose, 1 info, 2 warning, 3 error. */
    public void log(IronSourceLogger.IronSourceTag tag, String message, int level) {
        int priority = level >= 3 ? Log.ERROR : level == 2 ? Log.WARN : level == 1 ? Log.INFO : Log.VERBOSE;
        Log.println(priority, "IronSource", tag + ": " + message);
    }
}
