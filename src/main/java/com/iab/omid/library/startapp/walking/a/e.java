/*
 * A task whose doInBackground turns d_3 into a string. a() then marks each matching ad session's
 * publisher hidden and sends it the string via setNativeViewHierarchy, and finally calls back a_4
 * so the queue can start its next task. A session matches when its h is in c and its publisher's e
 * is below this task's e.
 */
package com.iab.omid.library.startapp.walking.a;

import com.iab.omid.library.startapp.publisher.AdSessionStatePublisher;

import java.util.HashSet;

import org.json.JSONObject;

public final class e extends a {
    public e(b.b_2 txtListener, HashSet<String> timestamps, JSONObject rootView, double timestamp) {
        super(txtListener, timestamps, rootView, timestamp);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return this.d_3.toString();
    }

    @Override
    public final void onPostExecute(Object result) {
        a((String) result);
    }

    @Override
    public final void a(String str) {
        com.iab.omid.library.startapp.b.a sessionRegistry = com.iab.omid.library.startapp.b.a.c;
        if (sessionRegistry != null) {
            for (com.iab.omid.library.startapp.adsession.b adSession : sessionRegistry.a()) {
                if (this.c.contains(adSession.h)) {
                    AdSessionStatePublisher adSessionStatePublisher = adSession.e_3;
                    // Strictly greater, so equal e values skip the session; a publisher already
                    // hidden is also skipped, so the string is sent only when the state actually
                    // changes.
                    if (this.e > adSessionStatePublisher.e && adSessionStatePublisher.d_3 != AdSessionStatePublisher.a.AD_STATE_HIDDEN) {
                        adSessionStatePublisher.d_3 = AdSessionStatePublisher.a.AD_STATE_HIDDEN;
                        com.iab.omid.library.startapp.b.d.a.b(adSessionStatePublisher.e(), "setNativeViewHierarchy", str);
                    }
                }
            }
        }
        // Runs even when no registry instance exists, so the queue still advances.
        if (this.a_4 != null) {
            this.a_4.a();
        }
    }
}
