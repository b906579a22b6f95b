package com.privodor.ads.common

/**
 * Every call does nothing. Arguments are still evaluated by callers but never written.
 */
internal class MyAppLog {
    companion object {
        /* Logging is disabled; the arguments are ignored */
        fun ShowLog(tag: String, value: String) {
        }
    }
}
