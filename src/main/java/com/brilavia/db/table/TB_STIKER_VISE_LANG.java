/*
 * Persists one Realm record per ID that pairs a STICKER_ID with a LANGUAGE_ID, both Strings,
 * through plain getter and setter pairs.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_STIKER_VISE_LANG extends RealmObject {
    @PrimaryKey
    public String ID;
    public String STICKER_ID;
    public String LANGUAGE_ID;
    public String DATE;

    public String getLANGUAGE_ID() {
        return LANGUAGE_ID;
    }

    public void setLANGUAGE_ID(String LANGUAGE_ID) {
        this.LANGUAGE_ID = LANGUAGE_ID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * This accessor pair is spelled STIKER_ID but reads and writes the STICKER_ID field.
     */
    public String getSTIKER_ID() {
        return STICKER_ID;
    }

    public void setSTIKER_ID(String STIKER_ID) {
        this.STICKER_ID = STIKER_ID;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }
}
