/*
 * A font entry used twice: Gson fills it from the server's font list (GetData's data array), and
 * the same object is stored as a Realm row keyed by ID.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_FONTS extends RealmObject {
    /**
     * The JSON key _id becomes the Realm primary key, so no two stored fonts can share an _id.
     */
    @PrimaryKey
    @SerializedName("_id")
    public String ID;
    @SerializedName("FontTitle")
    public String FONTTITLE;
    @SerializedName("DownloadUrl")
    public String DOWNLOADURL;
    @SerializedName("code")
    public String CODE;
    @SerializedName("created")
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
