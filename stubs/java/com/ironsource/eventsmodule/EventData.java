// Stand-in for ironSource mediation (eventsmodule.EventData), not served here; loads no ads.
package com.ironsource.eventsmodule;

import org.json.JSONObject;

public class EventData {
    private final int eventId;
    private final JSONObject additionalData;

    public EventData(int eventId, JSONObject additionalData) {
        this.eventId = eventId;
        this.additionalData = additionalData;
    }
}
