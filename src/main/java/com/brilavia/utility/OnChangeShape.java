/*
 * Callback reporting a shape change as an integer position.
 */
package com.brilavia.utility;

public interface OnChangeShape {
    void onShapeChanged(int position);
}
