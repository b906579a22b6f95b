package com.brilavia.model;

import com.brilavia.db.table.TB_FONTS;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's answer to the font event, {"code":200,"data":[font, ...]}. The list sits at the
 * top level, so the answer is its own result.
 */
public class GetData implements Serializable {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public ArrayList<TB_FONTS> downloadList;

    public GetData getResult() {
        return this;
    }

    public ArrayList<TB_FONTS> getDownloadList() {
        return downloadList;
    }
}
