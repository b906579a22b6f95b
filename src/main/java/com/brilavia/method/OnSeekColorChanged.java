/*
 * Callback delivering a color to the implementer as a single int.
 */
package com.brilavia.method;

public interface OnSeekColorChanged {
    void onSeekColorChanged(int color);
}
