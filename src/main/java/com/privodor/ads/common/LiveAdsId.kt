/*
 * Picks the ad keyword and token for an ad name. It parses a JSON list of settings read from Realm
 * through SettingsApi.mRetriveSettings(realm, 3), and keeps a rotation position in
 * SharedPreferences under that ad name. The result is always a two-element array of keyword and
 * token. A DEFAULT pair is returned when the settings are missing or unparseable or no enabled
 * child decides. A NO_DATA_FOUND pair is returned when the matching entries hold no regular ads or
 * selection throws. The first enabled child of a matching enabled entry chooses the outcome: a
 * custom pair, a rotation through the regular ads, or that child's own keyword and token.
 */
package com.privodor.ads.common

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.privodor.ads.dblibs.apilibs.SettingsApi
import com.privodor.ads.model.LiveVersionData
import io.realm.Realm
import java.lang.reflect.Type

internal class LiveAdsId {
    companion object {

        /**
         * The getter builds a new array on every access, so a caller that changes a returned array
         * does not alter later results.
         */
        private val defaultData: Array<String>
            get() = arrayOf(AdsConstant.DEFAULT, AdsConstant.DEFAULT)


        private val noDataFound: Array<String>
            get() = arrayOf(AdsConstant.NO_DATA_FOUND, AdsConstant.NO_DATA_FOUND)


        /*--------------get Live Ad ID----------------*/
        fun getLiveAdsIds(
            AdsType: String, preferences: SharedPreferences): Array<String>? {
            // A Realm instance is opened on each call. The finally block closes it on every return
            // path, including the early returns.
            val realm = Realm.getDefaultInstance()
            try {
                var AdminApps: ArrayList<LiveVersionData>?=null
                try {
                    val AdminRecord = SettingsApi.mRetriveSettings(
                        realm,
                        3
                    )
                    // Both the literal text null and the NO_DATA_FOUND marker mean there are no
                    // stored settings, so the default pair is returned without parsing.
                    if (AdminRecord=="null"||AdminRecord==AdsConstant.NO_DATA_FOUND){
                        return defaultData
                    }else{
                        val gson = Gson()
                        // The TypeToken keeps the generic element type, so Gson builds
                        // LiveVersionData objects rather than generic maps.
                        val type: Type = object : TypeToken<ArrayList<LiveVersionData?>?>() {}.getType()
                        // Empty JSON makes fromJson return null, which skips selection and ends at
                        // the default pair.
                        AdminApps= gson.fromJson(AdminRecord,type)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    return defaultData
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    return defaultData
                }
                // A null or empty list skips straight to the default pair at the end.
                if (AdminApps != null && AdminApps.size > 0) {
                    try {
                        // The editor is used only by the ALTERNATIVE branch. apply writes the new
                        // position asynchronously.
                        val editor = preferences.edit()
                        // The keyword slot is filled before the when, so the final else only needs
                        // to set the token.
                        val myVal = arrayOf("", "")
                        val listAd: MutableList<String> = ArrayList()
                        val listToken: MutableList<String> = ArrayList()
                        // First pass: collects keyword and token pairs from every child of every
                        // enabled entry whose name matches. A child's own enable flag is ignored
                        // here, and ALTERNATIVE and CUSTOM children are skipped. The two lists
                        // share indices. Example: children A (disabled), ALTERNATIVE and B give
                        // listAd [A, B].
                        for (adminApp in AdminApps) {
                            if (adminApp.admName.equals(AdsType) && adminApp.enable == 1) {
                                for (adsChield in adminApp.adChield) {
                                    val aAdKeyword = adsChield.adKeyword
                                    if (aAdKeyword != AdsConstant.ALTERNATIVE && aAdKeyword != AdsConstant.CUSTOM_AD) {
                                        listAd.add(aAdKeyword)
                                        listToken.add(adsChield.adToken)
                                    }
                                }
                            }
                        }
                        // This check runs before the second pass. So an entry whose only children
                        // are CUSTOM or ALTERNATIVE yields NO_DATA_FOUND, even if its custom child
                        // is enabled.
                        if (listAd.size <= 0) {
                            return noDataFound
                        }

                        // Second pass: the first enabled child of a matching enabled entry returns
                        // a result. Only an ALTERNATIVE child whose stored position matches no
                        // branch lets the loop go on.
                        for (adminApp in AdminApps) {
                            if (adminApp.admName.equals(AdsType) && adminApp.enable == 1) {
                                for (adsChield in adminApp.adChield) {
                                    if (adsChield.enable == 1) {
                                        myVal[0] = adsChield.adKeyword
                                        when {
                                            // Custom ads need no token, so both slots hold the
                                            // marker.
                                            myVal[0].equals(AdsConstant.CUSTOM_AD) -> {
                                                myVal[0] = AdsConstant.CUSTOM_AD
                                                myVal[1] = AdsConstant.CUSTOM_AD
                                                return myVal
                                            }
                                            myVal[0].equals(AdsConstant.ALTERNATIVE) -> {
                                                /*Advertisement Status*/
                                                val advertisementStatus =
                                                    preferences.getInt(AdsType, 1).let { if (it > listAd.size) 1 else it }
                                                // Example with 3 ads: stored 1 returns ad 0 and
                                                // stores 2, then ad 1 and stores 3, then ad 2 and
                                                // stores 1. At most five ads take part. A stored
                                                // value above the ad count starts again at 1. Other
                                                // values outside 1..5 match no branch, and the loop
                                                // moves to the next enabled child.
                                                when (advertisementStatus) {
                                                    // Position n returns index n minus 1 and stores the
                                                    // next position, or 1 when n equals the ad count.
                                                    1 -> {
                                                        // With a single ad the stored position stays at 1,
                                                        // so every call returns that ad.
                                                        if (listAd.size == 1) {
                                                            editor.putInt(AdsType, 1)
                                                            editor.apply()
                                                            myVal[0] = listAd[0]
                                                            myVal[1] = listToken[0]
                                                            return myVal
                                                        } else {
                                                            editor.putInt(AdsType, 2)
                                                            editor.apply()
                                                            myVal[0] = listAd[0]
                                                            myVal[1] = listToken[0]
                                                            return myVal
                                                        }
                                                    }
                                                    2 -> {
                                                        if (listAd.size == 2) {
                                                            editor.putInt(AdsType, 1)
                                                            editor.apply()
                                                            myVal[0] = listAd[1]
                                                            myVal[1] = listToken[1]
                                                            return myVal
                                                        } else {
                                                            // If the list has shrunk below the stored position,
                                                            // the position was already reset to 1 above, so
                                                            // this branch is reached only when the list holds
                                                            // more than two ads.
                                                            editor.putInt(AdsType, 3)
                                                            editor.apply()
                                                            myVal[0] = listAd[1]
                                                            myVal[1] = listToken[1]
                                                            return myVal
                                                        }
                                                    }
                                                    3 -> {
                                                        if (listAd.size == 3) {
                                                            editor.putInt(AdsType, 1)
                                                            editor.apply()
                                                            myVal[0] = listAd[2]
                                                            myVal[1] = listToken[2]
                                                            return myVal
                                                        } else {
                                                            editor.putInt(AdsType, 4)
                                                            editor.apply()
                                                            myVal[0] = listAd[2]
                                                            myVal[1] = listToken[2]
                                                            return myVal
                                                        }
                                                    }
                                                    4 -> {
                                                        //if there are only 4 ads in the list then reset the rotation to 1

                                                        if (listAd.size == 4) {
                                                            editor.putInt(AdsType, 1)
                                                            editor.apply()
                                                            myVal[0] = listAd[3]
                                                            myVal[1] = listToken[3]
                                                            return myVal
                                                        } else {
                                                            editor.putInt(AdsType, 5)
                                                            editor.apply()
                                                            myVal[0] = listAd[3]
                                                            myVal[1] = listToken[3]
                                                            return myVal
                                                        }
                                                    }
                                                    // Position 5 always stores 1, whatever the ad count.
                                                    // So with seven ads, the sixth and seventh are never
                                                    // chosen by rotation.
                                                    5 -> {
                                                        editor.putInt(AdsType, 1)
                                                        editor.apply()
                                                        myVal[0] = listAd[4]
                                                        myVal[1] = listToken[4]
                                                        return myVal
                                                    }
                                                }
                                            }
                                            else -> {
                                                // Any other keyword is used as is, paired with the
                                                // token from the same child.
                                                myVal[1] = adsChield.adToken
                                                return myVal
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        // Any exception thrown while selecting, such as an index past the end of
                        // the lists, becomes a NO_DATA_FOUND pair instead of propagating. Errors
                        // that are not Exceptions are not caught.
                        return noDataFound
                    } catch (e: JsonSyntaxException) {
                        return noDataFound
                    } catch (s: NumberFormatException) {
                        return noDataFound
                    } catch (n: NullPointerException) {
                        return noDataFound
                    } catch (n: Exception) {
                        return noDataFound
                    }
                }
            } finally {
                realm.close()
            }
            // Reached when no entry matches or is enabled, when a matching entry has no enabled
            // child, or when the rotation position matches no branch.
            return defaultData
        }
    }
}
