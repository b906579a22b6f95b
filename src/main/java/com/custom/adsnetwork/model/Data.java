/*
 * A Gson-mapped, Serializable ad entry whose fields take JSON keys through @SerializedName, so
 * Java names such as cadId or iconDownload differ from the wire names cadid and icon_download.
 * Three fields hold string lists from the id, attr and value arrays; the rest are single strings
 * with plain getters.
 */
package com.custom.adsnetwork.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Data implements Serializable {

    /**
     * The JSON key id maps to a list of strings here, not to one identifier.
     */
    @SerializedName("id")
    public ArrayList<String> ids;

    @SerializedName("attr")
    public ArrayList<String> attributes;

    @SerializedName("value")
    public ArrayList<String> values;

    /**
     * cadId is a single string, kept apart from the ids list.
     */
    @SerializedName("cadid")
    public String cadId;

    @SerializedName("desc")
    public String description;

    @SerializedName("rating")
    public String rating;

    @SerializedName("install")
    public String install;

    @SerializedName("icon")
    public String icon;

    @SerializedName("banner")
    public String banner;

    @SerializedName("title")
    public String title;

    @SerializedName("icon_download")
    public String iconDownload;

    @SerializedName("banner_download")
    public String bannerDownload;

    @SerializedName("color")
    public String color;

    @SerializedName("design_page")
    public String designPage;

    public String getDesignPage() {
        return designPage;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public String getCadId() {
        return cadId;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }

    public String getInstall() {
        return install;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getTitle() {
        return title;
    }

    public String getIconDownload() {
        return iconDownload;
    }

    public String getBannerDownload() {
        return bannerDownload;
    }

    public String getColor() {
        return color;
    }
}
