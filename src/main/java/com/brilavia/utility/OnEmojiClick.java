/*
 * Callback receiving the selected emoji as a string.
 */
package com.brilavia.utility;

public interface OnEmojiClick {
    void onEmojiSelected(String emoji);
}
