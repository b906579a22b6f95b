/*
 * Callback reporting a chosen font name and whether bold is on.
 */
package com.brilavia.utility;

public interface OnChangeFont {
    void onFontChanged(String font, boolean bold);
}
