/*
 * Callback taking one or more sticker paths, passed as varargs.
 */
package com.brilavia.utility;

public interface AddToWapp {
    void addStickers(String... path);
}
