/*
 * Persists one Realm record per ID that mixes String columns with boxed Integer columns; the
 * Integer type lets those columns hold null, which a primitive int would not. Every getter returns
 * its field and every setter stores its argument unchanged, and the public fields give the same
 * access directly. Nothing here checks ranges, so any value the Integer fields can carry,
 * negatives included, is stored as given.
 */
package com.brilavia.db.table;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class TB_STICKER extends RealmObject {
    /**
     * ID is the primary key, so Realm keeps at most one TB_STICKER per ID value.
     */
    @PrimaryKey
    public String ID;
    /**
     * CATEGORY_ID and LANGUAGE_ID are plain Strings rather than Realm links, so related records
     * are found by querying on the value.
     */
    public String CATEGORY_ID;
    public String LANGUAGE_ID;
    public String AUTHOR;
    public String STIKKER_IMAGES;
    public String THUMBNAIL;
    public String TAGS;
    public String DATE;
    public String TITLE;
    /**
     * Unboxing any of these Integer fields into an int, for example when comparing POSITION,
     * throws NullPointerException if the stored value is null.
     */
    public Integer POSITION;
    public Integer ENABLE;
    public Integer IS_FREE;
    public Integer FOR_WHATSAPP;
    /**
     * The setters for TOTAL_DOWNLOAD_WHATSAPP and TOTAL_DOWNLOAD_PRIVODOR replace the stored total
     * rather than add to it. With 7 stored, setTOTAL_DOWNLOAD_WHATSAPP(1) leaves 1, so a count is
     * raised by reading, adding and writing back.
     */
    public Integer TOTAL_DOWNLOAD_WHATSAPP;
    public Integer FOR_PRIVODOR;
    public Integer TOTAL_DOWNLOAD_PRIVODOR;

    public Integer getIS_FREE() {
        return IS_FREE;
    }

    public void setIS_FREE(Integer IS_FREE) {
        this.IS_FREE = IS_FREE;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public void setCATEGORY_ID(String CATEGORY_ID) {
        this.CATEGORY_ID = CATEGORY_ID;
    }

    public String getLANGUAGE_ID() {
        return LANGUAGE_ID;
    }

    public void setLANGUAGE_ID(String LANGUAGE_ID) {
        this.LANGUAGE_ID = LANGUAGE_ID;
    }

    public String getAUTHOR() {
        return AUTHOR;
    }

    public void setAUTHOR(String AUTHOR) {
        this.AUTHOR = AUTHOR;
    }

    public String getSTIKKER_IMAGES() {
        return STIKKER_IMAGES;
    }

    public void setSTIKKER_IMAGES(String STIKKER_IMAGES) {
        this.STIKKER_IMAGES = STIKKER_IMAGES;
    }

    public String getTHUMBNAIL() {
        return THUMBNAIL;
    }

    public void setTHUMBNAIL(String THUMBNAIL) {
        this.THUMBNAIL = THUMBNAIL;
    }

    public String getTAGS() {
        return TAGS;
    }

    public void setTAGS(String TAGS) {
        this.TAGS = TAGS;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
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

    public Integer getFOR_WHATSAPP() {
        return FOR_WHATSAPP;
    }

    public void setFOR_WHATSAPP(Integer FOR_WHATSAPP) {
        this.FOR_WHATSAPP = FOR_WHATSAPP;
    }

    public Integer getTOTAL_DOWNLOAD_WHATSAPP() {
        return TOTAL_DOWNLOAD_WHATSAPP;
    }

    public void setTOTAL_DOWNLOAD_WHATSAPP(Integer TOTAL_DOWNLOAD_WHATSAPP) {
        this.TOTAL_DOWNLOAD_WHATSAPP = TOTAL_DOWNLOAD_WHATSAPP;
    }

    public Integer getFOR_PRIVODOR() {
        return FOR_PRIVODOR;
    }

    public void setFOR_PRIVODOR(Integer FOR_PRIVODOR) {
        this.FOR_PRIVODOR = FOR_PRIVODOR;
    }

    public Integer getTOTAL_DOWNLOAD_PRIVODOR() {
        return TOTAL_DOWNLOAD_PRIVODOR;
    }

    public void setTOTAL_DOWNLOAD_PRIVODOR(Integer TOTAL_DOWNLOAD_PRIVODOR) {
        this.TOTAL_DOWNLOAD_PRIVODOR = TOTAL_DOWNLOAD_PRIVODOR;
    }
}
