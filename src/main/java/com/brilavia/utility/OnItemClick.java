/*
 * Callback receiving the clicked position, passed as a String rather than an int.
 */
package com.brilavia.utility;

public interface OnItemClick {
    void onItemClicked(String position);
}
