/*
 * Callback delivering one filename string each time it fires.
 */
package com.brilavia.method;

public interface OnItemClick {
    void onItemClick(String filename);
}
