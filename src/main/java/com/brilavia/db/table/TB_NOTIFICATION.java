/*
 * A Realm row holding a MESSAGE and an SID, keyed by the Integer POSITION, so no two stored rows
 * share a POSITION.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_NOTIFICATION extends RealmObject {
    @PrimaryKey
    public Integer POSITION;
    public String MESSAGE;
    public String SID;

    public void setPOSITION(Integer POSITION) {
        this.POSITION = POSITION;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }
}
