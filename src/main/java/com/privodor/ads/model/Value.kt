/*
 * Serializable holder of three string fields that all start empty.
 */
package com.privodor.ads.model

import java.io.Serializable

class Value : Serializable {
    var id: String
    var attr: String
    var data: String

    constructor()
    {
        id =""
        attr=""
        data=""
    }

}
