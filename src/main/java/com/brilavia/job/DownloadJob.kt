/*
 * Downloads each named sticker file of one pack from MAIN_PATH + "STIKKER/" into a folder named
 * after the pack identifier under the app's files directory. onRun walks the names in list order
 * and calls download for each. After every success it saves a TB_PROGRESS row through ProgressApi
 * and broadcasts the percentage. The first failed file ends the loop, so later names are not
 * fetched in that run. When the final position is freshly downloaded, download lists the pack
 * folder, appends a Sticker_packs entry to the shared AppUtility.mPrivodorStickerArray, rewrites
 * contents.json from that whole array and calls insert on the sticker provider.
 */
package com.brilavia.job

import android.content.Intent
import android.util.Log

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.Gson
import com.privodor.ads.jobs.Priority
import com.brilavia.MyApp
import com.brilavia.db.api.ProgressApi
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_PROGRESS
import com.brilavia.model.Sticker_packs
import com.brilavia.model.Stickers
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.StickerContentProvider

import io.realm.Realm

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.ArrayList

import org.apache.commons.io.FileUtils

/**
 * Downloads the listed files of one sticker pack into filesDir/privodor_stickers/<sid>, records
 * progress after each file and writes contents.json after the last one.
 */
class DownloadJob(
    var downlodModels: ArrayList<String>, val sid: String, val stitle: String,
    val sauthor: String
) : Job(Params(Priority.HIGH).apply {
    /**
     * The job waits for network access, and persist() has the queue store it so it can still run
     * after the app restarts.
     */
    requireNetwork()
    persist()
}) {
    // Opened at the start of onRun and closed in its finally block, so it is only usable during
    // one run.
    var realm: Realm? = null
    // Name, Publisher and s are copied from the constructor values in onRun, and download reads
    // these fields rather than its own parameters when it builds contents.json.
    var Name = ""
    var Publisher = ""
    // Stickers found in the pack folder are appended here while contents.json is built, and the
    // list is handed to the pack as its sticker list.
    var stickersArrayList = ArrayList<Stickers>()

    @Throws(Throwable::class)
    override fun onAdded() {
    }

    // Holds the pack identifier; download only builds contents.json when this is not empty, so the
    // copy in onRun must happen before the loop starts.
    var s = ""


    @Throws(Throwable::class)
    override fun onRun() {
        Name = stitle
        Publisher = sauthor
        s = sid
        // Each run uses its own Realm instance on the job's thread, and the finally block below
        // closes it.
        realm = Realm.getDefaultInstance()
        Log.e("---------", "-------DownloadJob--------")

        try {
            // Files are fetched one at a time in list order, and the else branch breaks out on the
            // first false result.
            for (i in downlodModels.indices) {
                val currentUrl = MAIN_PATH + "STIKKER/" + downlodModels[i]
                if (download(
                        currentUrl,
                        downlodModels[i],
                        sid,
                        i,
                        downlodModels.size
                    )
                ) {
                    val pos = i + 1
                    // For 3 files, i = 0 gives 1 * 100.0 / 3 = 33.33, stored as 33, and i = 2
                    // gives 100.0.
                    val perecent = (pos * 100.0 / downlodModels.size)
                    val tbProgress = TB_PROGRESS()
                    tbProgress.setID(sid)
                    tbProgress.setTITLE(stitle)
                    tbProgress.setAUTHOR(sauthor)
                    // Every progress row stores the full list of file names as JSON, not just the
                    // files done so far.
                    tbProgress.setSTICKER_IMG(Gson().toJson(downlodModels))
                    // Because toInt truncates, a value such as 99.9 stays below 100, so SUCCESS
                    // becomes true only after the last file succeeds.
                    if (perecent.toInt() == 100) {
                        Log.e("----------", "------tbProgress.success = true---$perecent----")
                        tbProgress.setSUCCESS(true)
                    } else {
                        tbProgress.setSUCCESS(false)
                    }
                    tbProgress.setPROGRESS(perecent.toInt())
                    MyApp.myAppInstant.sendBroadcast(
                        Intent().setAction("DownloadProgress").putExtra(
                            "value",
                            perecent.toInt()
                        )
                    )
                    // A null realm throws here, and the catch below ends the loop.
                    ProgressApi.addRequestData(realm ?: throw NullPointerException(), tbProgress)
                } else
                    break
            }
        } catch (e: Exception) {
            // Exceptions from the loop are printed and not rethrown, so onRun still returns
            // normally.
            e.printStackTrace()
        } finally {
            // Runs on success, break or exception, so the Realm opened above is closed in every
            // case.
            realm!!.close()
        }

    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    // Canonical paths resolve ".." and links, and the added separator stops "/f/ab" from matching
    // the base "/f/a". For example, the child "/f/a/../x" becomes "/f/x" and fails the test, and
    // so does the base folder itself.
    private fun isInsideDir(baseDir: File, child: File): Boolean {
        val basePath = baseDir.canonicalPath + File.separator
        return child.canonicalPath.startsWith(basePath)
    }

    // Returns true when the file already exists or was copied in full, and false when a path
    // leaves the sticker folder or any exception is caught.
    fun download(downloadUrl: String, imageName: String, identifier: String, currentPos: Int, totalSize: Int): Boolean {
        try {
            val url = URL(downloadUrl)
            val filesPath = MyApp.myAppInstant.filesDir.toString()
            val fileDir = File(filesPath, "privodor_stickers")
            if (!fileDir.exists()) {
                fileDir.mkdir()
            }
            val fileStr = File(fileDir, identifier)
            // An identifier such as "../x" would resolve outside privodor_stickers, so it is
            // rejected before any folder is made.
            if (!isInsideDir(fileDir, fileStr)) {
                return false
            }
            if (!fileStr.exists()) {
                fileStr.mkdir()
            }
            val file = File(fileStr, imageName)
            if (!isInsideDir(fileStr, file)) {
                return false
            }
            // An existing file counts as success without a new request, and this return comes
            // before the contents.json step, so if the last file is already present that step is
            // skipped in this call.
            if (file.exists()) {
                return true
            }
            val c = url.openConnection() as HttpURLConnection
            c.requestMethod = "GET"
            c.connect()
            // Any status other than 200 leaves the stream null, and the first read below then
            // throws.
            val inputStream: InputStream? = if (c.responseCode == HttpURLConnection.HTTP_OK) {
                c.inputStream
            } else {
                null
            }
            // Opening the output stream creates or empties the target file before any bytes
            // arrive.
            val outpuStream = FileOutputStream(file)
            val buffer = ByteArray(64000)
            var temp = 0
            var copied = false
            try {
                while (true) {
                    // read returns -1 at the end of the stream, which ends the loop. A null stream
                    // throws, so the finally block removes the empty file.
                    temp = inputStream?.read(buffer) ?: throw NullPointerException()
                    if (temp > 0) {
                        outpuStream.write(buffer, 0, temp)
                    } else {
                        break
                    }
                }
                // Set only after the loop finishes without an exception, so a failed copy is
                // deleted below.
                copied = true
            } finally {
                outpuStream.close()
                inputStream?.close()
                c.disconnect()
                if (!copied) {
                    // Removing a partial file matters because the exists check above would
                    // otherwise report it as complete on a later call.
                    file.delete()
                }
            }
            // After a normal copy, temp holds the last read result, which is at most 0.
            if (temp <= 0) {

                // Once the last file of the pack is stored, rebuild contents.json and notify the provider
                if (currentPos + 1 == totalSize && s != "") {
                    // This path is built from s, which matches the folder above because onRun
                    // passes sid as identifier.
                    val filePath = MyApp.myAppInstant.filesDir
                        .toString() + File.separator + "privodor_stickers" + File.separator + s
                    val myFile = File(filePath)
                    if (myFile.exists()) {
                        val files = File(filePath).listFiles()
                        var contentFile: File?
                        var main: String
                        var path: String
                        val imageFileUrl = StringBuilder()
                        // The outer object is assembled by hand, and the Gson array is appended
                        // into the "sticker_packs" field below.
                        imageFileUrl.append("{")
                        imageFileUrl.append(
                            "\"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.brilavia.wastickerapps\","
                        )
                        imageFileUrl.append("\"ios_app_store_link\": \"\",")
                        imageFileUrl.append("\"sticker_packs\":")
                        val sPack = Sticker_packs()
                        // Any file whose text from the last "." in its absolute path starts with
                        // ".png" (ignoring case) becomes the tray image, and the last such file
                        // wins. Every other file becomes a sticker with two fixed emojis.
                        for (i in files!!.indices) {
                            val emojiList = files[i].absolutePath
                            val substring = emojiList.substring(emojiList.lastIndexOf("."))
                            if (!substring.startsWith(".png", true)) {
                                val emoji = ArrayList<String>()
                                emoji.add("☕")
                                emoji.add("🙂")
                                val rPath = files[i].absolutePath
                                if (rPath != null) {
                                    val eachSticker = Stickers()
                                    path = rPath
                                    // This keeps the name after the last "/". For example,
                                    // "/data/x.webp" becomes "x.webp".
                                    main = path.substring(path.lastIndexOf("/") + 1)
                                    eachSticker.setImage_file(main)
                                    eachSticker.setEmojis(emoji)
                                    stickersArrayList.add(eachSticker)
                                }
                            } else {
                                val rPath = files[i].absolutePath
                                path = rPath
                                main = path.substring(path.lastIndexOf("/") + 1)
                                sPack.setTray_image_file(main)
                            }
                        }
                        // The email and website fields are set to empty strings, and the pack name
                        // and publisher come from the constructor values.
                        sPack.setPublisher_email("")
                        sPack.setName(Name)
                        sPack.setLicense_agreement_website("")
                        sPack.setPrivacy_policy_website("")
                        sPack.setPublisher_website("")
                        sPack.setIdentifier(s)
                        sPack.setPublisher(Publisher)
                        sPack.setStickers(stickersArrayList)
                        // The image data version is fixed at "1" and avoid_cache is false for
                        // every pack built here.
                        sPack.setImage_data_version("1")
                        sPack.setAvoid_cache(false)
                        // The array is shared, so each completed pack is added to the entries
                        // already in it.
                        AppUtility.mPrivodorStickerArray.add(sPack)
                        // The result has the form {"android_play_store_link": ...,
                        // "ios_app_store_link": "", "sticker_packs": [ ...every pack in the array
                        // ]}.
                        imageFileUrl.append(Gson().toJson(AppUtility.mPrivodorStickerArray)).append("}")
                        val path2 = MyApp.myAppInstant.filesDir
                            .toString() + File.separator + "privodor_stickers" + File.separator + "contents.json"
                        contentFile = File(path2)
                        // contents.json sits beside the pack folders and is overwritten in UTF-8
                        // every time a pack completes.
                        FileUtils.writeStringToFile(
                            contentFile,
                            imageFileUrl.toString(), Charset.forName("UTF-8")
                        )
                        // Passes no values, only the provider's authority URI.
                        MyApp.myAppInstant.contentResolver.insert(StickerContentProvider.AUTHORITY_URI, null)
                    }
                }

                outpuStream.close()
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when an exception was caught above.
        return false
    }
}
