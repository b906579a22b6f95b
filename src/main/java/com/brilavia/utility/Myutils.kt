/*
 * Gathers media file paths from fixed storage folders and from MediaStore. Each getAll function
 * clears one top-level list and refills it from a single directory listing, so callers must call
 * it before reading that list, and a later call replaces what an earlier one found. GetAllFoldrImg
 * queries all external images and groups their paths by bucket name into GetFolderImg entries; for
 * .webp or All, the sticker folder listing comes first.
 */
package com.brilavia.utility

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.util.Log

import com.brilavia.MyApp
import com.brilavia.model.GetFolderImg

import java.io.File

const val WhatsAppDirectoryPath = "/storage/emulated/0/WhatsApp/Media/.Statuses"
const val WhatsAppSaveStatus = "/storage/emulated/0/WhatsAppStatus"
const val WhatsAppStickerFolderPath = "/storage/emulated/0/WhatsApp/Media/WhatsApp Stickers"
/**
 * Shared state filled by the functions below; the image and save lists are private and read
 * through the getters, which hand out the live list, not a copy.
 */
var arralistVideo: ArrayList<String> = ArrayList()
private var arralistImage: ArrayList<String> = ArrayList()
private var arralistSave: ArrayList<String> = ArrayList()
var arraylistSticker: ArrayList<String> = ArrayList()
fun getArralistImage() = arralistImage
fun getArralistSave() = arralistSave

/**
 * type is an extension with its leading dot, such as ".jpg", or "All" for every row. Each entry
 * holds a bucket name and its paths in cursor order, newest DATE_TAKEN first, and entries appear
 * in the order their bucket is first met. Any exception returns null rather than a partial list.
 */
fun GetAllFoldrImg(type: String): ArrayList<GetFolderImg>? {
    val folderNames: ArrayList<GetFolderImg> = ArrayList()
    var cursor: Cursor? = null

    try {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DISPLAY_NAME
        )
        val resolver: ContentResolver = MyApp.myAppInstant.contentResolver
        cursor = resolver.query(
            uri,
            projection,
            null,
            null,
            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
        )

        if (cursor != null) {
            val columnIndexData =
                cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            val columnIndexFolderName =
                cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
            // Later rows whose bucket name equals this entry's name are appended to it, after the
            // directory listing.
            if (type == ".webp" || type == "All") {
                val brilaVia = GetFolderImg()
                brilaVia.folderName = "WhatsApp Stickers"
                brilaVia.imgPath = getAllWhatsAppSticker()
                folderNames.add(brilaVia)
            }
            var path: String
            var folderPaths: ArrayList<String>
            var folderIndex = 0
            var datapath: GetFolderImg?

            while (cursor.moveToNext()) {
                path = cursor.getString(columnIndexData)
                val file = File(path)
                // Takes the file name's last extension with a leading dot, e.g. "/a/img.1.jpg" gives
                // ".jpg". A name without a dot gives ".", which matches no plain extension.
                val subString = "." + file.extension


                // Reset for each row; folderIndex may keep an old value, but it is only read when
                // this is true.
                var folderExists = false
                // Example with type ".png": a row for "/p/a.png" in bucket Camera creates the
                // Camera entry, the next Camera .png row appends to it, and a .jpg row is skipped.
                if (type == subString) {
                    Log.e("---------","----------type----------"+type)
                    for (i in folderNames.indices) {
                        if (folderNames[i].folderName.equals(
                                cursor.getString(
                                    columnIndexFolderName
                                )
                            )
                        ) {
                            //folder match
                            folderExists = true
                            folderIndex = i
                            break
                        }
                    }

                    if (folderExists) {
                        folderPaths = ArrayList()
                        // The entry's list is copied and replaced by a longer one, so a list taken
                        // from the entry earlier is not changed by this append.
                        folderPaths.addAll(folderNames[folderIndex].imgPath!!)
                        folderPaths.add(path)
                        folderNames[folderIndex].imgPath = folderPaths
                    } else {
                        folderPaths = ArrayList()
                        folderPaths.add(path)
                        datapath = GetFolderImg()
                        datapath.folderName = cursor.getString(columnIndexFolderName)
                        datapath.imgPath = folderPaths
                        folderNames.add(datapath)
                    }
                }
                else if (type == "All") {
                    Log.e("---------","----------type----------"+type)
                    for (i in folderNames.indices) {
                        if (folderNames[i].folderName.equals(
                                cursor.getString(
                                    columnIndexFolderName
                                )
                            )
                        ) {
                            //folder match
                            folderExists = true
                            folderIndex = i
                            break
                        }
                    }

                    if (folderExists) {
                        folderPaths = ArrayList()
                        folderPaths.addAll(folderNames[folderIndex].imgPath!!)
                        folderPaths.add(path)
                        folderNames[folderIndex].imgPath = folderPaths
                    } else {
                        folderPaths = ArrayList()
                        folderPaths.add(path)
                        datapath = GetFolderImg()
                        datapath.folderName = cursor.getString(columnIndexFolderName)
                        datapath.imgPath = folderPaths
                        folderNames.add(datapath)
                    }
                }


            }
        } else {
            // a missing cursor is handled like any other null result below
            throw NullPointerException()
        }
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        return null
    } catch (e: NullPointerException) {
        e.printStackTrace()
        return null
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    } finally {
        // Runs on every exit, including the early null returns, so the cursor is always closed.
        cursor?.close()
    }

    return folderNames
}

/**
 * Keeps only names ending in .jpg, .jpeg or .png, matched case-sensitively, in listing order. A
 * missing or unreadable folder makes listFiles return null; the !! then throws, the exception is
 * caught, and the list is left empty.
 */
fun Context.getAllImages() {
    arralistImage.clear()
    val directory = File(WhatsAppDirectoryPath)
    val files: Array<out File>? = directory.listFiles()

    try {
        for (file in files!!) {
            if (file.absolutePath.endsWith(".jpg")
                || file.absolutePath.endsWith(".jpeg")
                || file.absolutePath.endsWith(".png")
            ) {
                arralistImage.add(file.absolutePath)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Adds every entry of the save folder with no extension filter, so subfolders are included too.
 */
fun Context.getAllSaved() {
    arralistSave.clear()
    val directory = File(WhatsAppSaveStatus)
    val files: Array<out File>? = directory.listFiles()

    try {
        for (file in files!!) {
            arralistSave.add(file.absolutePath)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Follows the same pattern as getAllImages, but keeps only names ending in .mp4 and fills
 * arralistVideo.
 */
fun Context.getAllVideo() {
    arralistVideo.clear()
    val directory = File(WhatsAppDirectoryPath)
    val files: Array<out File>? = directory.listFiles()

    try {
        for (file in files!!) {
            if (file.absolutePath.endsWith(".mp4")) {
                arralistVideo.add(file.absolutePath)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Returns the shared arraylistSticker itself, so each later call clears and refills the list that
 * earlier callers hold. A folder that cannot be listed gives an empty list.
 */
fun getAllWhatsAppSticker(): ArrayList<String> {
    arraylistSticker.clear()
    val directory = File(WhatsAppStickerFolderPath)
    val files: Array<out File>? = directory.listFiles()

    try {
        for (file in files!!) {
            if (file.absolutePath.endsWith(".webp")) {
                arraylistSticker.add(file.absolutePath)
            }
        }
    } catch (e: Exception) {
        return arraylistSticker
    }
    return arraylistSticker
}
