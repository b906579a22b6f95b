/*
 * Callback passing an int position together with an image path string.
 */
package com.brilavia.method;

public interface OnItemRemove {
    void onItemRemove(int pos,String Image_path);
}
