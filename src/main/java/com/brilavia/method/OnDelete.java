/*
 * Callback taking zero or more file paths as one varargs String array.
 */
package com.brilavia.method;

public interface OnDelete {
    void onDelete(String... filepaths);
}
