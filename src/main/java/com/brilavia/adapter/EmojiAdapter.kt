/*
 * Shows sticker images from a list of URL strings, downloading each one into the app's external
 * stickers directory and loading it with Glide. Binding a row loads the local file if it exists.
 * Otherwise, when the network is up, it starts a DownlodingStickers task whose download call
 * writes the file and whose onPostExecute shows it. A tap hands the local path to OnEmojiClick
 * only once that file is present.
 */
package com.brilavia.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.AsyncTask
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.holder.EmojiHolder
import com.brilavia.method.OnEmojiClick
import com.brilavia.utility.AppUtility
import com.brilavia.wastickerapps.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Each entry is a URL string. Its local file name is the text after its last "/", and it is
 * stored under the app's external "stickers" directory.
 */
class EmojiAdapter(internal var arrayList: ArrayList<String>, internal var activity: Activity?, internal var emojiClick: OnEmojiClick) : RecyclerView.Adapter<EmojiHolder>() {
    /**
     * Prefix ending in a separator so a bare file name can be appended; download reaches the same
     * directory through File(parent, "stickers").
     */
    internal var sdCard = activity?.getExternalFilesDir(null).toString() + File.separator + "stickers" + File.separator
    /**
     * Set at the start of each onBindViewHolder and read later in the same call, so it only holds
     * the name of the row bound last.
     */
    internal var isSavesFile = ""

    @SuppressLint("StaticFieldLeak")
    inner class DownlodingStickers internal constructor(var holder: EmojiHolder) : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg p0: String?): String {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)
            return if (download(p0[0]!!, p0[0]!!.substring(p0[0]!!.lastIndexOf("/") + 1)))
                p0[0]!!
            else ""
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // The holder may have been recycled for another row during the download, so the image
            // is set only if its current position still maps to this URL; a position of -1 makes
            // getOrNull return null and skips it.
            if (result != "" && activity != null && !activity!!.isFinishing && arrayList.getOrNull(holder.adapterPosition) == result) {
                Glide
                        .with(activity!!.applicationContext).load(result)
                        .apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                        .into(holder.rowImg)
            }
        }


    }

    /**
     * Saves URL str as file str2 in the stickers directory and returns true when the file already
     * exists or was fully written; a rejected name, a non-200 response or any exception gives
     * false.
     */
    fun download(str: String, str2: String): Boolean {
        try {
            val url = URL(str)
            val file = File(activity!!.getExternalFilesDir(null)!!.toString(), "stickers")
            if (!file.exists())
                file.mkdir()
            val file2 = File(file, str2)
            // Canonical paths resolve names such as "../x", so a name that points outside the
            // stickers directory is refused.
            if (!file2.canonicalPath.startsWith(file.canonicalPath + File.separator))
                return false
            // An existing file counts as done without any network request.
            if (file2.exists())
                return true
            val httpURLConnection = url.openConnection() as HttpURLConnection
            try {
                httpURLConnection.requestMethod = "GET"
                httpURLConnection.connect()
                // A non-200 response leaves the stream null, and download returns false before
                // the file is created.
                val inputStream = if (httpURLConnection.responseCode == 200) httpURLConnection.inputStream else null
                if (inputStream == null)
                    return false
                try {
                    FileOutputStream(file2).use { fileOutputStream ->
                        val bArr = ByteArray(512 * 125)
                        // Copies in 64000-byte chunks until read returns -1 at the end of the
                        // stream.
                        while (true) {
                            val read = inputStream.read(bArr)
                            if (read <= 0)
                                break
                            fileOutputStream.write(bArr, 0, read)
                        }
                    }
                } catch (e: Exception) {
                    // A partial file is removed so the exists checks never take it for a finished
                    // download; the rethrown exception reaches the outer catch, which returns
                    // false.
                    file2.delete()
                    throw e
                } finally {
                    inputStream.close()
                }
                return true
            } finally {
                httpURLConnection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
        this.isSavesFile = arrayList[position].substring(arrayList[position].lastIndexOf("/") + 1)
        // The listener keeps this bind's position and checks the file again at tap time, so a tap
        // before the download finishes does nothing.
        holder.rowImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    if (activity == null)
                        return
                    if (activity != null && !activity!!.isFinishing) {

                        val file = File(sdCard + arrayList[position].substring(arrayList[position].lastIndexOf("/") + 1))
                        if (file.exists())
                            emojiClick.onEmojiClick(sdCard + arrayList[position].substring(arrayList[position].lastIndexOf("/") + 1))
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        if (File(sdCard + isSavesFile).exists()) {
            if (activity != null && !activity!!.isFinishing) {
                Glide
                        .with(activity!!.applicationContext).load(sdCard + isSavesFile)
                        .apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))

                        .into(holder.rowImg)

            }
        } else {
            if (activity != null && !activity!!.isFinishing && AppUtility.isNetworkConnected(activity)) {

                // A new pool of three threads with a queue of 15 is made for each bind; calling
                // shutdown right after submitting still lets the queued task run, and then the
                // threads end.
                val executorService = ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, ArrayBlockingQueue<Runnable>(5 * 3))
                DownlodingStickers(holder).executeOnExecutor(executorService, arrayList[position])
                executorService.shutdown()
            }
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): EmojiHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_emoji, viewGroup, false)
        return EmojiHolder(view)
    }
}
