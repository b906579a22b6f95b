/*
 * Wraps one ArrayList of strings, the field getAllimage, with a plain getter and setter.
 */
package com.brilavia.model;

import java.util.ArrayList;

public class ListAllImage {


    public ArrayList<String> getAllimage;

    public ArrayList<String> getGetAllimage() {
        return getAllimage;
    }

    public void setGetAllimage(ArrayList<String> getAllimage) {
        this.getAllimage = getAllimage;
    }
}
