package com.privodor.ads

import com.privodor.ads.common.AdsConstant
import org.jsoup.Jsoup
import java.io.File

/**
 * Saves a custom ad's HTML page (under AdsConstant.ASSERT_ONLINE_LOCATION) into the ads folder.
 */
class HtmlTagsSaveJsoup {
    fun getPage(url: String, dir: String, name: String): Boolean {
        return try {
            val page = Jsoup.connect(AdsConstant.ASSERT_ONLINE_LOCATION + url).get()
            File(dir, name).writeText(page.outerHtml())
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
