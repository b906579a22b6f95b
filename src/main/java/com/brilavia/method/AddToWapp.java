/*
 * Callback taking any number of path strings, delivered as one varargs array.
 */
package com.brilavia.method;

public interface AddToWapp {
    void onAddWapp(String... path);
}
