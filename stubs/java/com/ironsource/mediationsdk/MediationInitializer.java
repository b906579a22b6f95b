// Stand-in for ironSource mediation (MediationInitializer), not served here; loads no ads.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MediationInitializer {
    public interface OnMediationInitializationListener {
        void onInitFailed(String reason);
    }

    private static final MediationInitializer INSTANCE = new MediationInitializer();

    private final List<OnMediationInitializationListener> listeners = new ArrayList<>();
    private boolean initFailed;

    public static MediationInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void addMediationInitializationListener(OnMediationInitializationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The mediation server is not served here: init fails and each listener hears so on the main looper. */
    public synchronized void init(Activity activity, String appKey, String userId, IronSource.AD_UNIT... adUnits) {
        setInitStatusFailed();
        List<OnMediationInitializationListener> toTell = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnMediationInitializationListener listener : toTell) {
                listener.onInitFailed("mediation server not reachable");
            }
        });
    }

    public synchronized void setInitStatusFailed() {
        initFailed = true;
    }
}
