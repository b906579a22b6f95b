/*
 * A Realm row for one language keyed by ID; unlike TB_CATEGORY, its POSITION and ENABLE are held
 * as strings, beside TITLE, TITLE_ENGLISH and DATE.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_LANGUAGE extends RealmObject {
    @PrimaryKey
    public String ID;
    public String TITLE;
    public String POSITION;
    public String ENABLE;
    public String DATE;
    public String TITLE_ENGLISH;

    public String getID() {
        return ID;
    }
}
