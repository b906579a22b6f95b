/*
 * Callback that reports a clicked list item by its integer position.
 */
package com.brilavia.method

interface RecyclerClick {
    fun onClick(position: Int)
}
