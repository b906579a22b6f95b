/*
 * A Realm row for one decoration, keyed by ID, with a thumbnail string, a type, an Integer
 * position and a date; only THUMBNAIL has a getter.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_DECORATION extends RealmObject {
    /**
     * Realm keeps ID unique across the rows of this table.
     */
    @PrimaryKey
    public String ID;
    public String THUMBNAIL;
    public String TYPE;
    public Integer POSITION;
    public String DATE;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTHUMBNAIL() {
        return THUMBNAIL;
    }

    public void setTHUMBNAIL(String THUMBNAIL) {
        this.THUMBNAIL = THUMBNAIL;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setPOSITION(Integer POSITION) {
        this.POSITION = POSITION;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }
}
