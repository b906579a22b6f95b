/*
 * Callback receiving the response text once data arrives.
 */
package com.brilavia.utility;

public interface OnResponseData {
    void onDataReceived(String response);
}
