/*
 * Integer priority levels for job Params; higher values run first.
 */
package com.privodor.ads.jobs

object Priority {
    var LOW: Int = 0
    var MID: Int = 500
    var HIGH: Int = 1000
}
