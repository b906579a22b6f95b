/*
 * Callback receiving the names of deleted stickers as varargs.
 */
package com.brilavia.utility;

public interface OnDelete {
    void onStickersDeleted(String... names);
}
