/*
 * A Realm row storing one DATA string under an Integer ID key, so each ID holds at most one stored
 * value.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_SETTINGS extends RealmObject {
    @PrimaryKey
    public Integer ID;
    public String DATA;

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }
}
