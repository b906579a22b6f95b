/*
 * Pairs the str_path string with the IsFav flag; IsFav is false until setFav changes it.
 */
package com.brilavia.model;

public class GetAllImg {
    public String str_path;
    public boolean IsFav;



    public String getStr_path() {
        return str_path;
    }

    public boolean isFav() {
        return IsFav;
    }

    public void setFav(boolean fav) {
        IsFav = fav;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }
}
