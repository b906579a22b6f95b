/*
 * Callback delivering one emoji value to the implementer as a String.
 */
package com.brilavia.method;

public interface OnEmojiClick {
    void onEmojiClick(String emoji);
}
