/*
 * Mutable holder that pairs an image path with a photo type string, both nullable.
 */
package com.brilavia.model

class GetAllListPhotos {
    var img_path: String? = null
    var type_photo: String? = null
}
