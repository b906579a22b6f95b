package com.privodor.ads

import android.content.Context
import android.content.Intent
import com.privodor.ads.common.AdsConstant
import com.privodor.ads.dblibs.apilibs.GetCustomAds
import com.privodor.ads.dblibs.apilibs.GetTags
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT
import io.realm.Realm
import java.util.Collections

class AdsRequest {

    companion object {

        lateinit var indices: ArrayList<Int>
        private lateinit var customDataResult: ArrayList<TB_ADVERTISEMENT>
        var mAdsMax = 0
        var getApkCount = 0

        private fun getLaunchIntent(context: Context, pkg: String?): Intent? {
            val packageManager = context.packageManager
            return packageManager.getLaunchIntentForPackage(pkg!!)
        }

        /**
         * Returns the next ad slot in the shuffled order, or -1 when none is eligible.
         */
        private fun mGetApk(context: Context): Int {
            if (::customDataResult.isInitialized && customDataResult.isNotEmpty()) {
                // mAdsMax is a cursor into indices that wraps after the last entry.
                if (mAdsMax == customDataResult.size) {
                    mAdsMax = 0
                }
                val returnVal = mAdsMax
                mAdsMax++
                val js = customDataResult[indices[returnVal]]?.INSTALL.toString()
                // This keeps the text after the first "=", so "id=com.a.b" gives "com.a.b"; with
                // no "=", indexOf returns -1 and the whole string is kept.
                val mPackage = js.substring(js.indexOf("=") + 1)
                // An ad for an app that is not installed (and is not this app) is shown
                if (mPackage != "com.brilavia.wastickerapps" && getLaunchIntent(context, mPackage) == null) {
                    getApkCount = 0
                    return returnVal
                }
                // getApkCount counts consecutive skipped ads. A successful pick resets it.
                getApkCount++
                if (getApkCount == customDataResult.size) {
                    getApkCount = 0
                    return -1
                }
                // Recursion depth is bounded by the list size because of the lap check above.
                return mGetApk(context)

            } else {
                return -1
            }
        }

        fun mLoadingData(context: Context, realm: Realm): TB_ADVERTISEMENT? {
            if (!::customDataResult.isInitialized) {
                customDataResult = GetCustomAds.mRetriveData(realm)
            }
            // An empty cached list is fetched again on every call.
            if (customDataResult.isEmpty()) {
                customDataResult = GetCustomAds.mRetriveData(realm)
            }
            AdsConstant.tags = GetTags.mRetriveData(realm)
            // indices is built and shuffled once, giving each ad a fixed random turn.
            if (!::indices.isInitialized) {
                indices = ArrayList(customDataResult.size)
                for (i in customDataResult.indices) {
                    indices.add(i)
                }
                Collections.shuffle(indices)
            }

            if (indices.isEmpty()) {
                indices = ArrayList(customDataResult.size)
                for (i in customDataResult.indices) {
                    indices.add(i)
                }
                Collections.shuffle(indices)
            }

            val data = mGetApk(context)
            return if (data != -1) {
                customDataResult[indices[data]]
            } else {
                null
            }
        }
    }
}
