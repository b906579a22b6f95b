package com.brilavia.model;

/**
 * A user pack: its folder (pack name), id and whether the user made it. Stored in
 * custom_stickers by DatabaseHelper and as JSON in the "PACK" prefs.
 */
public class Store {
    private String folder;
    private String id;
    private boolean isCustom;

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }
}
