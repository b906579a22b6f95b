/*
 * Callback receiving the path of the item a remove click targets.
 */
package com.brilavia.utility;

public interface OnClickRemove {
    void onRemoveClicked(String path);
}
