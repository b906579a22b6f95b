/*
 * Callback taking any number of file paths as one varargs array.
 */
package com.brilavia.method;

public interface OnSenToWP {
    void onSendWp(String... filepaths);
}
