/*
 * Counterpart of e that marks matching sessions visible. doInBackground returns null when the
 * d.b.f check on d_3 and b_3.a() is true. Otherwise it passes d_3 to b_3.a and returns its string,
 * which a() sends via setNativeViewHierarchy to each session whose h is in c and whose publisher's
 * e is below this e.
 */
package com.iab.omid.library.startapp.walking.a;

import android.text.TextUtils;

import com.iab.omid.library.startapp.publisher.AdSessionStatePublisher;

import java.util.HashSet;

import org.json.JSONObject;

public final class f extends a {
    public f(b.b_2 txtListener, HashSet<String> timestamps, JSONObject rootView, double timestamp) {
        super(txtListener, timestamps, rootView, timestamp);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        if (com.iab.omid.library.startapp.d.b.f(this.d_3, this.b_3.a())) {
            // A null result makes a() skip every session but still call back a_4.
            return null;
        }
        this.b_3.a(this.d_3);
        return this.d_3.toString();
    }

    @Override
    public final void onPostExecute(Object result) {
        a((String) result);
    }

    @Override
    public final void a(String str) {
        if (!(str == null || TextUtils.isEmpty(str))) {
            com.iab.omid.library.startapp.b.a sessionRegistry = com.iab.omid.library.startapp.b.a.c;
            if (sessionRegistry != null) {
                for (com.iab.omid.library.startapp.adsession.b adSession : sessionRegistry.a()) {
                    if (this.c.contains(adSession.h)) {
                        AdSessionStatePublisher adSessionStatePublisher = adSession.e_3;
                        // Unlike e there is no current-state check, so a publisher already visible
                        // is set visible again and sent the string again.
                        if (this.e > adSessionStatePublisher.e) {
                            adSessionStatePublisher.d_3 = AdSessionStatePublisher.a.AD_STATE_VISIBLE;
                            com.iab.omid.library.startapp.b.d.a.b(adSessionStatePublisher.e(), "setNativeViewHierarchy", str);
                        }
                    }
                }
            }
        }
        // Reached on both paths, so a skipped result still lets the queue move on.
        if (this.a_4 != null) {
            this.a_4.a();
        }
    }
}
