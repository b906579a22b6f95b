// Stand-in for ironSource mediation (events.RewardedVideoEventsManager), not served here; loads no ads.
package com.ironsource.mediationsdk.events;

import com.ironsource.eventsmodule.EventData;

public class RewardedVideoEventsManager {
    private static final RewardedVideoEventsManager INSTANCE = new RewardedVideoEventsManager();

    public static RewardedVideoEventsManager getInstance() {
        return INSTANCE;
    }

    /** There is no events server here, so the event goes nowhere. */
    public void log(EventData event) {
    }
}
