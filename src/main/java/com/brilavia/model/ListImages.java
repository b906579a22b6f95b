/*
 * Groups a folder name, a file path and a list of sticker path strings; the accessors simply read
 * and replace these public fields.
 */
package com.brilavia.model;

import java.util.ArrayList;

public class ListImages {
    /**
     * Both Strings are declared together and start null until they are set.
     */
    public String foldername,filePath;
    public ArrayList<String> stickersPath;



    public String getFilePath() {
        return filePath;
    }

    public String getFoldername() {
        return foldername;
    }

    public ArrayList<String> getStickersPath() {
        return stickersPath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public void setStickersPath(ArrayList<String> stickersPath) {
        this.stickersPath = stickersPath;
    }
}
