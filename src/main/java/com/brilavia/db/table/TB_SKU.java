/*
 * Persists one Realm record per ID in which every column, including ENABLE and DATE, is a nullable
 * String, so callers do any parsing or comparison of these values. Each getter returns its field
 * and each setter stores its argument unchanged, with no checks or conversion. The fields are also
 * public, so either route reaches the same value, and no call order is required.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_SKU extends RealmObject
{
    /**
     * ID is the primary key, so Realm holds at most one TB_SKU per ID value. Copying in a second
     * object with an existing ID fails unless an update-style copy such as copyToRealmOrUpdate is
     * used.
     */
    @PrimaryKey
    public String ID;
    /**
     * ENABLE is a String here, while TB_STICKER keeps its ENABLE as Integer, so the two tables
     * cannot share comparison code for that column.
     */
    public String ENABLE;
    public String SKU;
    public String SKU_DEFAULT_VALUE;
    public String SKU_VALIDITY;
    public String DESC;
    public String BANNER;
    public String BUTTON_IMG;
    public String BUTTON_TXT;
    public String BUTTON_BG_CLR;
    public String BUTTON_TXT_CLR;
    public String PRICE_BG_CLR;
    public String PRICE_TXT_CLR;
    public String PURCHASE_BTN_TXT;
    public String PRICE_TXT;
    public String DATE;

    public String getPRICE_TXT() {
        return PRICE_TXT;
    }

    public void setPRICE_TXT(String PRICE_TXT) {
        this.PRICE_TXT = PRICE_TXT;
    }

    public String getSKU_DEFAULT_VALUE() {
        return SKU_DEFAULT_VALUE;
    }

    public void setSKU_DEFAULT_VALUE(String SKU_DEFAULT_VALUE) {
        this.SKU_DEFAULT_VALUE = SKU_DEFAULT_VALUE;
    }

    public String getPURCHASE_BTN_TXT() {
        return PURCHASE_BTN_TXT;
    }

    public void setPURCHASE_BTN_TXT(String PURCHASE_BTN_TXT) {
        this.PURCHASE_BTN_TXT = PURCHASE_BTN_TXT;
    }

    public String getSKU_VALIDITY() {
        return SKU_VALIDITY;
    }

    public void setSKU_VALIDITY(String SKU_VALIDITY) {
        this.SKU_VALIDITY = SKU_VALIDITY;
    }

    public String getPRICE_BG_CLR() {
        return PRICE_BG_CLR;
    }

    public void setPRICE_BG_CLR(String PRICE_BG_CLR) {
        this.PRICE_BG_CLR = PRICE_BG_CLR;
    }

    public String getPRICE_TXT_CLR() {
        return PRICE_TXT_CLR;
    }

    public void setPRICE_TXT_CLR(String PRICE_TXT_CLR) {
        this.PRICE_TXT_CLR = PRICE_TXT_CLR;
    }

    public String getBUTTON_IMG() {
        return BUTTON_IMG;
    }

    public void setBUTTON_IMG(String BUTTON_IMG) {
        this.BUTTON_IMG = BUTTON_IMG;
    }

    public String getBUTTON_BG_CLR() {
        return BUTTON_BG_CLR;
    }

    public void setBUTTON_BG_CLR(String BUTTON_BG_CLR) {
        this.BUTTON_BG_CLR = BUTTON_BG_CLR;
    }

    public String getBUTTON_TXT_CLR() {
        return BUTTON_TXT_CLR;
    }

    public void setBUTTON_TXT_CLR(String BUTTON_TXT_CLR) {
        this.BUTTON_TXT_CLR = BUTTON_TXT_CLR;
    }

    public String getBUTTON_TXT() {
        return BUTTON_TXT;
    }

    public void setBUTTON_TXT(String BUTTON_TXT) {
        this.BUTTON_TXT = BUTTON_TXT;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getBANNER() {
        return BANNER;
    }

    public void setBANNER(String BANNER) {
        this.BANNER = BANNER;
    }

    public String getID() {
        return ID;
    }

    /**
     * Realm rejects a change of primary key on an object it already manages, so set ID before the
     * object is first copied into Realm.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getENABLE() {
        return ENABLE;
    }

    public void setENABLE(String ENABLE) {
        this.ENABLE = ENABLE;
    }
}
