/*
 * Declares one no-argument callback, onClickAdd, for implementing classes to supply.
 */
package com.brilavia.activity;

public interface OnClickAdd {

    void onClickAdd();
}
