/*
 * Offers a row of shape choices for stickers. The first two positions show built-in drawables, and
 * every later entry is an image address that is cached as a file in the app's external "stickers"
 * folder before use. Binding shows the cached file if it is present; otherwise it starts a
 * background download, whose result is loaded into the row only if the holder still shows that
 * address. Tapping a row records it as selected, redraws all rows so only that one gets the
 * selected background, and reports the position to OnChangeShape.
 */
package com.brilavia.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.AsyncTask
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilavia.holder.ShapeHolder
import com.brilavia.method.OnChangeShape
import com.brilavia.wastickerapps.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ShapeList(internal var integerList: ArrayList<String>, internal var context: Activity?, internal var onChangeShape: OnChangeShape) : RecyclerView.Adapter<ShapeHolder>() {

    /**
     * Folder path ending in a separator, so a file name can be appended directly to form a cached
     * file path.
     */
    internal var sdCard: String = ""
    /**
     * File name of the row bound last. It is overwritten on every bind of a remote entry and read
     * only within that same bind.
     */
    internal var isSavesFile: String = ""
    /**
     * Index of the highlighted row; -1 means no row is highlighted until the first tap.
     */
    var selectedPosition = -1

    init {
        this.sdCard = context?.getExternalFilesDir(null).toString() + File.separator + "stickers" + File.separator
    }

    // Saves the image into the "stickers" folder; returns true when it is already there or was written
    fun download(downloadUrl: String, imageName: String): Boolean {
        try {
            val url = URL(downloadUrl)
            // Only the last folder level is created. If it cannot be created, opening the output
            // file later throws and the method returns false.
            val file = File(context!!.getExternalFilesDir(null)!!.toString(), "stickers")
            if (!file.exists()) {
                file.mkdir()
            }

            val file1 = File(file, imageName)

            // A name already on disk skips the network entirely, so a file with the same name from
            // a different address is reused.
            if (file1.exists()) {
                return true
            }

            val uconn = url.openConnection() as HttpURLConnection
            var `is`: InputStream? = null
            var fos: FileOutputStream? = null
            try {
                uconn.requestMethod = "GET"
                uconn.connect()
                if (uconn.responseCode == HttpURLConnection.HTTP_OK) {
                    `is` = uconn.inputStream
                } else {
                    // A non-OK response returns before the output file is created, so the finally
                    // block has nothing to delete.
                    return false
                }
                fos = FileOutputStream(file1)
                val buffer = ByteArray(64000)
                var bufferLength: Int
                // Copies in chunks of up to 64000 bytes until read reports the end of the stream
                // with -1.
                do {
                    bufferLength = `is`!!.read(buffer)
                    if (bufferLength > 0) {
                        fos.write(buffer, 0, bufferLength)
                    }
                } while (bufferLength > 0)
                fos.close()
                // Clearing fos marks success. If any earlier step throws, fos is still set, and
                // the finally block closes and deletes the partial file.
                fos = null
                return true
            } finally {
                if (fos != null) {
                    try {
                        fos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    file1.delete()
                }
                try {
                    `is`?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                uconn.disconnect()
            }
        } catch (e: IOException) {
            // Network and file errors end here as false, which the download task turns into an
            // empty result.
            run {
                e.printStackTrace()
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    override fun getItemCount(): Int {
        return integerList.size
    }

    override fun onBindViewHolder(holder: ShapeHolder, position: Int) {
        // Only the row whose index equals selectedPosition gets the selected background. Every
        // other row is reset, since holders are reused.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.bg_shape_selected)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_shape)
        }

        if (position == 0) {
            try {
                holder.imageView.setImageResource(R.drawable.ic_shape)
                holder.imageView.setOnClickListener {
                    selectedPosition = position
                    notifyDataSetChanged()
                    onChangeShape.onChangeShape(position)
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()

            }

        } else if (position == 1) {
            try {
                holder.imageView.setImageResource(R.drawable.ic_round)
                holder.imageView.setOnClickListener {
                    selectedPosition = position
                    notifyDataSetChanged()
                    onChangeShape.onChangeShape(position)
                }

            } catch (e: OutOfMemoryError) {
                e.printStackTrace()

            }

        } else {
            // The cached name is the text after the last "/"; for example, "shapes/star.png" gives
            // "star.png".
            isSavesFile = integerList[position].substring(integerList[position].lastIndexOf("/") + 1)
            holder.imageView.setOnClickListener {
                Log.e("----------", "-----setOnClickListener-----")

                selectedPosition = position

                notifyDataSetChanged()
                // A remote entry reports the tap only once its file exists locally, but the
                // selection highlight changes either way.
                try {
                    if (File(sdCard + integerList[position].substring(integerList[position].lastIndexOf("/") + 1)).exists()) {

                        onChangeShape.onChangeShape(position)

                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }

            if (File(sdCard + isSavesFile).exists()) {
                // Glide is skipped when the activity is gone or finishing.
                if (context != null && !context!!.isFinishing) {
                    Glide.with(context!!.applicationContext).load(sdCard + isSavesFile).apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.imageView)
                }
            } else {
                // While the file is missing, each bind of this row starts another download.
                DownlodingStickers(holder).execute(integerList[position])
            }

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ShapeHolder {

        return ShapeHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.row_shape, viewGroup, false))
    }

    @SuppressLint("StaticFieldLeak")
    inner class DownlodingStickers(var holder: ShapeHolder) : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg arrData: String): String? {

            // On success the task returns the address itself, not the file path; a failure yields
            // an empty string.
            return if (download(arrData[0], arrData[0].substring(arrData[0].lastIndexOf("/") + 1))) {
                arrData[0]
            } else {
                ""
            }
        }

        override fun onPostExecute(strFilePath: String?) {
            super.onPostExecute(strFilePath)

            val pos = holder.adapterPosition
            // The holder may have been recycled for another row during the download. The image is
            // loaded only if the holder's current position still holds the same address.
            if (strFilePath != "" && context != null && !context!!.isFinishing && pos != RecyclerView.NO_POSITION && pos < integerList.size && integerList[pos] == strFilePath) {

                try {
                    // This loads from the address through Glide's own disk cache, not from the
                    // saved file.
                    Glide.with(context!!.applicationContext).load(strFilePath).apply(RequestOptions().placeholder(R.drawable.ic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(holder.imageView)


                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()

                }


            }
        }
    }
}
