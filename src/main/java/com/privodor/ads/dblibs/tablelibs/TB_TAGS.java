/*
 * Realm model for the TB_TAGS table created in the migration's version-1 step: four columns with
 * ID as primary key. Each getter and setter is routed through a realmGet$/realmSet$ pair that a
 * managed proxy overrides and that plain instances satisfy with field access.
 */
package com.privodor.ads.dblibs.tablelibs;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_privodor_ads_dblibs_tablelibs_TB_TAGSRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class TB_TAGS extends RealmObject implements com_privodor_ads_dblibs_tablelibs_TB_TAGSRealmProxyInterface {
    public String ATTR;
    /**
     * Unique across stored rows.
     */
    @PrimaryKey
    public String ID;
    public String IDS;
    /**
     * Boxed Integer, so ORDER may be null; callers unboxing it must handle that.
     */
    public Integer ORDER;

    public TB_TAGS() {
        // Only a Realm proxy injects its object context; plain instances stay unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getATTR() {
        return realmGet$ATTR();
    }

    public String getID() {
        return realmGet$ID();
    }

    public String getIDS() {
        return realmGet$IDS();
    }

    /**
     * Returns null when ORDER was never set.
     */
    public Integer getORDER() {
        return realmGet$ORDER();
    }

    @Override
    public String realmGet$ATTR() {
        return this.ATTR;
    }

    @Override
    public String realmGet$ID() {
        return this.ID;
    }

    @Override
    public String realmGet$IDS() {
        return this.IDS;
    }

    @Override
    public Integer realmGet$ORDER() {
        return this.ORDER;
    }

    @Override
    public void realmSet$ATTR(String str) {
        this.ATTR = str;
    }

    @Override
    public void realmSet$ID(String str) {
        this.ID = str;
    }

    @Override
    public void realmSet$IDS(String str) {
        this.IDS = str;
    }

    @Override
    public void realmSet$ORDER(Integer num) {
        this.ORDER = num;
    }

    public void setATTR(String str) {
        realmSet$ATTR(str);
    }

    public void setID(String str) {
        realmSet$ID(str);
    }

    public void setIDS(String str) {
        realmSet$IDS(str);
    }

    public void setORDER(Integer num) {
        realmSet$ORDER(num);
    }
}
