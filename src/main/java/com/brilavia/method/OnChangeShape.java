/*
 * Callback passing one int position, whose range the caller sets.
 */
package com.brilavia.method;

public interface OnChangeShape {
    void onChangeShape(int position);
}
