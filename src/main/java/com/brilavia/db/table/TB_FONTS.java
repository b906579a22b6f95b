package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_FONTS extends RealmObject {
    @PrimaryKey
    public String ID;
    public String FONTTITLE;
    public String DOWNLOADURL;
    public String CODE;
    public String CREATED;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setFONTTITLE(String FONTTITLE) {
        this.FONTTITLE = FONTTITLE;
    }

    public String getDOWNLOADURL() {
        return DOWNLOADURL;
    }

    public void setDOWNLOADURL(String DOWNLOADURL) {
        this.DOWNLOADURL = DOWNLOADURL;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setCREATED(String CREATED) {
        this.CREATED = CREATED;
    }
}
