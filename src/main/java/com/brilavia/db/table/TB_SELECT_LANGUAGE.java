/*
 * A Realm row pairing a TITLE with its ID primary key, both readable and settable through getters
 * and setters as well as through the public fields.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_SELECT_LANGUAGE extends RealmObject {
    @PrimaryKey
    public String ID;
    public String TITLE;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
