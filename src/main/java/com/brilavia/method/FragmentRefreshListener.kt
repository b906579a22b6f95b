/*
 * Callback that lets a holder ask an implementer to reload its content.
 */
package com.brilavia.method

interface FragmentRefreshListener {
    fun onRefresh()
}
