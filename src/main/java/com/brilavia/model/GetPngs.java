/*
 * Serializable record that Gson fills for one folder: an id, the folder name str_folder, and a
 * list of plain path strings in all_imgpath. It also holds test_all_imgpath, a list of GetAllImg
 * entries that each pair a path with a flag, and an int pos.
 */
package com.brilavia.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPngs  implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("str_folder")
    public String str_folder;
    @SerializedName("all_imgpath")
    public ArrayList<String> all_imgpath;
    @SerializedName("test_all_imgpath")
    public ArrayList<GetAllImg> test_all_imgpath;
    /**
     * Because pos is an int, it is 0 rather than null when the JSON lacks the key, so a value of 0
     * cannot tell a missing entry from a real first position.
     */
    @SerializedName("pos")
    public int pos;

    public ArrayList<String> getAll_imgpath() {
        return all_imgpath;
    }

    public String getId() {
        return id;
    }

    public int getPos() {
        return pos;
    }

    public String getStr_folder() {
        return str_folder;
    }

    public ArrayList<GetAllImg> getTest_all_imgpath() {
        return test_all_imgpath;
    }

    public void setAll_imgpath(ArrayList<String> all_imgpath) {
        this.all_imgpath = all_imgpath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }

    public void setTest_all_imgpath(ArrayList<GetAllImg> test_all_imgpath) {
        this.test_all_imgpath = test_all_imgpath;
    }

    /**
     * Returns str_folder alone, so wherever the object is printed or converted to text, only the
     * folder name appears.
     */
    @NonNull
    @Override
    public String toString() {
        return str_folder;
    }
}
