/*
 * Top-level record that Gson fills with two store link strings and the list of Sticker_packs found
 * under sticker_packs. Each Sticker_packs entry holds its own Stickers list, so one parse of this
 * class fills the whole tree.
 */
package com.brilavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PrivodorStickerPack   implements Serializable {

    @SerializedName("android_play_store_link")
    public String android_play_store_link;
    @SerializedName("ios_app_store_link")
    public String ios_app_store_link;
    /**
     * Null, not empty, when the JSON has no sticker_packs key, so check for null before iterating.
     */
    @SerializedName("sticker_packs")
    public ArrayList<Sticker_packs> sticker_packs;

    public String getAndroid_play_store_link() {
        return android_play_store_link;
    }

    public String getIos_app_store_link() {
        return ios_app_store_link;
    }

    public ArrayList<Sticker_packs> getSticker_packs() {
        return sticker_packs;
    }

    public void setAndroid_play_store_link(String android_play_store_link) {
        this.android_play_store_link = android_play_store_link;
    }

    public void setIos_app_store_link(String ios_app_store_link) {
        this.ios_app_store_link = ios_app_store_link;
    }

    public void setSticker_packs(ArrayList<Sticker_packs> sticker_packs) {
        this.sticker_packs = sticker_packs;
    }
}
