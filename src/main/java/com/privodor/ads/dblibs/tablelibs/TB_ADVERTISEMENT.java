/*
 * Realm model for the TB_ADVERTISEMENT table, whose columns the migration's version-1 step creates
 * with the same names and types. Each public getter and setter goes through a realmGet$/realmSet$
 * pair. On a plain instance those just read or write the field, while Realm's proxy subclass for a
 * managed object overrides them to work on the stored row. The constructor lets such a proxy set
 * up its context first.
 */
package com.privodor.ads.dblibs.tablelibs;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_privodor_ads_dblibs_tablelibs_TB_ADVERTISEMENTRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class TB_ADVERTISEMENT extends RealmObject implements com_privodor_ads_dblibs_tablelibs_TB_ADVERTISEMENTRealmProxyInterface {
    /**
     * Column fields; on an unmanaged object they hold the values directly, and the getters and
     * setters reach them only via the realmGet$/realmSet$ methods.
     */
    public String ADDDESC;
    public String ADDTITLE;
    public String ADVERTISEMENTCUSTOMMULTI;
    public String BANNER;
    public String COLOR;
    public String DATE;
    public String DESIGNPAGE;
    public String DOWNLOAD;
    /**
     * Boxed Integer, so the column can hold null, matching the Integer field the migration
     * creates.
     */
    public Integer ENABLE;
    public String ICON;
    /**
     * ID is the primary key, so no two stored rows share one ID value.
     */
    @PrimaryKey
    public String ID;
    public String INSTALL;
    public String RATING;
    public String REVIEW;

    public TB_ADVERTISEMENT() {
        // Only a proxy instance injects its object context; a plain new TB_ADVERTISEMENT skips
        // this and stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Calls the accessor rather than the field, so a managed proxy's override returns the stored
     * value.
     */
    public String getADDDESC() {
        return realmGet$ADDDESC();
    }

    public String getADDTITLE() {
        return realmGet$ADDTITLE();
    }

    public String getADVERTISEMENTCUSTOMMULTI() {
        return realmGet$ADVERTISEMENTCUSTOMMULTI();
    }

    public String getBANNER() {
        return realmGet$BANNER();
    }

    public String getCOLOR() {
        return realmGet$COLOR();
    }

    public String getDATE() {
        return realmGet$DATE();
    }

    public String getDESIGNPAGE() {
        return realmGet$DESIGNPAGE();
    }

    public String getDOWNLOAD() {
        return realmGet$DOWNLOAD();
    }

    /**
     * May return null, since ENABLE is a boxed Integer.
     */
    public Integer getENABLE() {
        return realmGet$ENABLE();
    }

    public String getICON() {
        return realmGet$ICON();
    }

    public String getID() {
        return realmGet$ID();
    }

    public String getINSTALL() {
        return realmGet$INSTALL();
    }

    public String getRATING() {
        return realmGet$RATING();
    }

    public String getREVIEW() {
        return realmGet$REVIEW();
    }

    /**
     * Used directly only on unmanaged instances; a managed proxy overrides this method.
     */
    @Override
    public String realmGet$ADDDESC() {
        return this.ADDDESC;
    }

    @Override
    public String realmGet$ADDTITLE() {
        return this.ADDTITLE;
    }

    @Override
    public String realmGet$ADVERTISEMENTCUSTOMMULTI() {
        return this.ADVERTISEMENTCUSTOMMULTI;
    }

    @Override
    public String realmGet$BANNER() {
        return this.BANNER;
    }

    @Override
    public String realmGet$COLOR() {
        return this.COLOR;
    }

    @Override
    public String realmGet$DATE() {
        return this.DATE;
    }

    @Override
    public String realmGet$DESIGNPAGE() {
        return this.DESIGNPAGE;
    }

    @Override
    public String realmGet$DOWNLOAD() {
        return this.DOWNLOAD;
    }

    /**
     * Returns the boxed value, null included, without unboxing.
     */
    @Override
    public Integer realmGet$ENABLE() {
        return this.ENABLE;
    }

    @Override
    public String realmGet$ICON() {
        return this.ICON;
    }

    @Override
    public String realmGet$ID() {
        return this.ID;
    }

    @Override
    public String realmGet$INSTALL() {
        return this.INSTALL;
    }

    @Override
    public String realmGet$RATING() {
        return this.RATING;
    }

    @Override
    public String realmGet$REVIEW() {
        return this.REVIEW;
    }

    /**
     * Plain field write for unmanaged instances; a proxy override handles managed ones.
     */
    @Override
    public void realmSet$ADDDESC(String str) {
        this.ADDDESC = str;
    }

    @Override
    public void realmSet$ADDTITLE(String str) {
        this.ADDTITLE = str;
    }

    @Override
    public void realmSet$ADVERTISEMENTCUSTOMMULTI(String str) {
        this.ADVERTISEMENTCUSTOMMULTI = str;
    }

    @Override
    public void realmSet$BANNER(String str) {
        this.BANNER = str;
    }

    @Override
    public void realmSet$COLOR(String str) {
        this.COLOR = str;
    }

    @Override
    public void realmSet$DATE(String str) {
        this.DATE = str;
    }

    @Override
    public void realmSet$DESIGNPAGE(String str) {
        this.DESIGNPAGE = str;
    }

    @Override
    public void realmSet$DOWNLOAD(String str) {
        this.DOWNLOAD = str;
    }

    @Override
    public void realmSet$ENABLE(Integer num) {
        this.ENABLE = num;
    }

    @Override
    public void realmSet$ICON(String str) {
        this.ICON = str;
    }

    @Override
    public void realmSet$ID(String str) {
        this.ID = str;
    }

    @Override
    public void realmSet$INSTALL(String str) {
        this.INSTALL = str;
    }

    @Override
    public void realmSet$RATING(String str) {
        this.RATING = str;
    }

    @Override
    public void realmSet$REVIEW(String str) {
        this.REVIEW = str;
    }

    /**
     * Public setters delegate to realmSet$ so the same call works on managed and unmanaged
     * objects.
     */
    public void setADDDESC(String str) {
        realmSet$ADDDESC(str);
    }

    public void setADDTITLE(String str) {
        realmSet$ADDTITLE(str);
    }

    public void setADVERTISEMENTCUSTOMMULTI(String str) {
        realmSet$ADVERTISEMENTCUSTOMMULTI(str);
    }

    public void setBANNER(String str) {
        realmSet$BANNER(str);
    }

    public void setCOLOR(String str) {
        realmSet$COLOR(str);
    }

    public void setDATE(String str) {
        realmSet$DATE(str);
    }

    public void setDESIGNPAGE(String str) {
        realmSet$DESIGNPAGE(str);
    }

    public void setDOWNLOAD(String str) {
        realmSet$DOWNLOAD(str);
    }

    /**
     * Accepts null as well as any int value.
     */
    public void setENABLE(Integer num) {
        realmSet$ENABLE(num);
    }

    public void setICON(String str) {
        realmSet$ICON(str);
    }

    /**
     * Sets the primary-key value, which must be unique among stored TB_ADVERTISEMENT rows.
     */
    public void setID(String str) {
        realmSet$ID(str);
    }

    public void setINSTALL(String str) {
        realmSet$INSTALL(str);
    }

    public void setRATING(String str) {
        realmSet$RATING(str);
    }

    public void setREVIEW(String str) {
        realmSet$REVIEW(str);
    }
}
