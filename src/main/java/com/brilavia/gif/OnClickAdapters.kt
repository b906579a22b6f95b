/*
 * Single-method callback receiving the clicked row's adapter position; usable as a lambda.
 */
package com.brilavia.gif

fun interface OnClickAdapters {
    fun onClick(position: Int)

}
