/*
 * A Realm row keyed by ID that records a title, an author, a sticker image string, an Integer
 * PROGRESS and a Boolean SUCCESS.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_PROGRESS extends RealmObject {
    @PrimaryKey
    public String ID;
    public String TITLE;
    public String AUTHOR;
    public String STICKER_IMG;
    /**
     * PROGRESS and SUCCESS are boxed types, so a row can hold null in either until a setter gives
     * it a value; unboxing such a null throws.
     */
    public Integer PROGRESS;
    public Boolean SUCCESS;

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

    public String getAUTHOR() {
        return AUTHOR;
    }

    public void setAUTHOR(String AUTHOR) {
        this.AUTHOR = AUTHOR;
    }

    public String getSTICKER_IMG() {
        return STICKER_IMG;
    }

    public void setSTICKER_IMG(String STICKER_IMG) {
        this.STICKER_IMG = STICKER_IMG;
    }

    public void setPROGRESS(Integer PROGRESS) {
        this.PROGRESS = PROGRESS;
    }

    public Boolean getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(Boolean SUCCESS) {
        this.SUCCESS = SUCCESS;
    }
}
