/*
 * Gson root wrapper whose data key holds the list of Data ad entries.
 */
package com.custom.adsnetwork.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAdsData implements Serializable {

    @SerializedName("data")
    public ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }
}
