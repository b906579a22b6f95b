/*
 * Downloads a page on a background thread through HtmlTagsSaveJsoup and reports success or failure
 * to the given listener once the task finishes.
 */
package com.privodor.ads

import android.content.Context
import android.os.AsyncTask
import com.privodor.ads.listener.HtmlPageListener

 class HtmlPageDownloading : AsyncTask<String, Int, Boolean> {
        val context: Context
        private val mLocationDir: String

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // The Boolean comes from getPage: true calls onPageDownloded and false calls
        // onPageDownlodFailded.
        if (result!!) htmlPageListener.onPageDownloded() else htmlPageListener.onPageDownlodFailded()
    }

        private val htmlPageListener: HtmlPageListener
        var htmlTagsSaveJsoup: HtmlTagsSaveJsoup = HtmlTagsSaveJsoup()

       constructor(context: Context, mLocationDir:String, htmlPageListener: HtmlPageListener){
            this.context = context
            this.mLocationDir = mLocationDir
            this.htmlPageListener = htmlPageListener
    }

    override fun doInBackground(vararg params: String): Boolean {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        // Only params[0] is read. The saved name is everything after the first '/', so
        // "a/b/c.html" gives "b/c.html". A string with no '/' is used whole, because indexOf
        // returns -1.
        val courses_list =  htmlTagsSaveJsoup.getPage(params[0],mLocationDir,params[0].substring(params[0].indexOf('/')+1)) //get the data
        return courses_list
    }
}
