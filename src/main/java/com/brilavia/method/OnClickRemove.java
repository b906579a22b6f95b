/*
 * Callback handing the implementer a single path string per call.
 */
package com.brilavia.method;

public interface OnClickRemove {
    void onClickRemove(String path);
}
