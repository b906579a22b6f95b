// Stand-in for ironSource mediation (utils.IronSourceUtils), not served here; loads no ads.
package com.ironsource.mediationsdk.utils;

import org.json.JSONObject;

public class IronSourceUtils {
    /** The extra data sent with an event; no mediation server here adds any. */
    public static JSONObject getMediationAdditionalData(boolean isDemandOnly) {
        return new JSONObject();
    }
}
