/*
 * A Realm table row for one category, keyed by ID, with a title, an Integer POSITION and ENABLE, a
 * DATE string and a RealmList of its TB_STICKER rows.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_CATEGORY extends RealmObject {
    @PrimaryKey
    public String ID;
    public String TITLE;
    public Integer POSITION;
    public Integer ENABLE;
    public String DATE;
    /**
     * Starts as an empty list, so a new unmanaged object has no stickers rather than null.
     */
    public RealmList<TB_STICKER> STICKER = new RealmList<>();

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

    public Integer getPOSITION() {
        return POSITION;
    }

    public void setPOSITION(Integer POSITION) {
        this.POSITION = POSITION;
    }

    public Integer getENABLE() {
        return ENABLE;
    }

    public void setENABLE(Integer ENABLE) {
        this.ENABLE = ENABLE;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public RealmList<TB_STICKER> getSTICKER() {
        return STICKER;
    }

    public void setSTICKER(RealmList<TB_STICKER> STICKER) {
        this.STICKER = STICKER;
    }
}
