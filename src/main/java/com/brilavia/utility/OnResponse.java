/*
 * Callback receiving a single string result from a response.
 */
package com.brilavia.utility;

public interface OnResponse {
    void onResponse(String result);
}
