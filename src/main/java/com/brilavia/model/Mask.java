/*
 * Holds one datacount string behind a plain getter and setter, with no Gson annotations.
 */
package com.brilavia.model;

public class Mask {
    public String datacount;

    public String getDatacount() {
        return datacount;
    }

    public void setDatacount(String datacount) {
        this.datacount = datacount;
    }
}
