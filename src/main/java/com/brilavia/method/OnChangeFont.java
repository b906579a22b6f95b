/*
 * Callback passing a path string plus the boolean flag shoSwipeAlart.
 */
package com.brilavia.method;

public interface OnChangeFont {
    public void onChangeFont(String path, boolean shoSwipeAlart);
}
