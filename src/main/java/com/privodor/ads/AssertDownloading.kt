package com.privodor.ads

import android.content.Context
import android.os.AsyncTask
import com.privodor.ads.common.AdsConstant
import com.privodor.ads.listener.AdsAssertListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class AssertDownloading(
    val context: Context,
    private val paths: ArrayList<String>,
    private val adsListener: AdsAssertListener
) :
    AsyncTask<String, Int, String>() {

    /**
     * Returns true if the file already exists or was written. Returns false on a non-200 answer,
     * on any exception, or when the name resolves outside custom_ads.
     */
    private fun download(downloadUrl: String?, imageName: String?): Boolean {
        var inputStream: InputStream? = null
        val url: URL?
        val urlConnection: HttpURLConnection?
            try {
                url = URL(downloadUrl)
                val root = context.filesDir.toString()
                val file = File(root,"custom_ads")
                if(!file.exists()){
                    file.mkdir()
                }
                val sampleFile = File(file,imageName)
                // Canonical paths resolve "..", so a name like "../x" that escapes custom_ads is
                // rejected.
                if (!sampleFile.canonicalPath.startsWith(file.canonicalPath + File.separator)) {
                    return false
                }
                // An existing file counts as downloaded and is not fetched again.
                if(sampleFile.exists()){
                    return  true
                }
                urlConnection = url.openConnection() as HttpURLConnection
                try {
                    urlConnection.requestMethod = "GET"
                    urlConnection.connect()
                    if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.inputStream
                    }
                    // A non-200 answer creates no file, so a later call fetches it again.
                    if (inputStream == null) {
                        return false
                    }
                    try {
                        FileOutputStream(sampleFile).use { stream ->
                            val buf_size: Int = 64000
                            val buffer = ByteArray(buf_size)
                            while (true) {
                                val count = inputStream.read(buffer)
                                // read returns -1 at end of stream, which ends the copy.
                                if (count <= 0) {
                                    break
                                }
                                stream.write(buffer, 0, count)
                            }
                        }
                    } catch (e: Exception) {
                        // A failed copy leaves no partial file behind.
                        sampleFile.delete()
                        throw e
                    }
                    return true
                } finally {
                    inputStream?.close()
                    urlConnection.disconnect()
                }

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        return false
    }

    /**
     * Files download one after another. The result is "done" only if every path succeeds.
     */
    override fun doInBackground(vararg params: String): String {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
        val assertLoad = ArrayList<String>()
        for(i in paths.indices){
            // The same name is used both in the URL and as the local file name.
            val url = AdsConstant.ASSERT_ONLINE_LOCATION+paths[i]
            if (download(url, paths[i])) {
                assertLoad.add(paths[i])
            }
        }

        if(assertLoad.size==paths.size){
            return "done"
        }else{
            return "failed"
        }
    }


    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // A null result fails equals and goes to the failure callback.
        if(result.equals("done")){
            adsListener.onLoded()
        }else{
            adsListener.onFailedAssert()
        }
    }
}
