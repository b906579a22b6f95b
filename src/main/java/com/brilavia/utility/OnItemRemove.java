/*
 * Callback receiving the removed item's integer position and its string value.
 */
package com.brilavia.utility;

public interface OnItemRemove {
    void onItemRemoved(int position, String item);
}
