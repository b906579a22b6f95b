/*
 * Picks which ad network id to use for a given ad type from settings stored in Realm. mGetAdsId
 * loads setting 3 and parses it as a JSON list of ADSVERSION. It collects the keyword and token of
 * every regular ad under the enabled entries named AdsType. The first enabled ad of those entries
 * then decides the result: a fixed keyword, "CUSTOM", or "ALTERNATIVE" rotation. Rotation keeps
 * its 1-based position in the supplied preferences under mPerfName, so callers passing the same
 * name share one rotation. Each return is a two-element array: a keyword and token, or a marker
 * pair of "NO_DATA_FOUND" or "error".
 */
package com.brilavia.utility

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.brilavia.db.api.SettingsApi
import com.brilavia.model.ADSVERSION

import io.realm.Realm

class ADSIDS(){
    companion object {
        /**
         * Returns [keyword, token]. Missing settings, malformed JSON or a null dereference during
         * parsing give NO_DATA_FOUND. A null parse result, an empty list, no matching regular ads,
         * or an exception during selection give "error".
         */
        fun mGetAdsId(AdsType: String, preferences: SharedPreferences, mPerfName: String): Array<String> {
            // The Realm instance is closed in finally on every return path.
            val realm = Realm.getDefaultInstance()
            try {
                var strings = arrayOf("error", "error")
                val responce = SettingsApi.mRetriveSettings(realm, 3) ?: return arrayOf("NO_DATA_FOUND", "NO_DATA_FOUND")
                val gson = Gson()
                // A null parse result returns "error" at once through the elvis operator.
                val adsVersions = gson.fromJson<ArrayList<ADSVERSION>>(responce, object : TypeToken<ArrayList<ADSVERSION>>() {

                }.type) as ArrayList<ADSVERSION>? ?: return arrayOf("error", "error")

                if (adsVersions != null && adsVersions.size > 0) {
                    try {
                        val editor = preferences.edit()
                        val adsKeyword: ArrayList<String> = ArrayList()
                        val adsToken: ArrayList<String> = ArrayList()
                        // First pass: CUSTOM and ALTERNATIVE entries act as markers, so only the
                        // other children, enabled or not, fill the two parallel lists that
                        // rotation indexes into.
                        for (adsver in adsVersions) {
                            if (adsver.admName == AdsType && adsver.enable == 1) {
                                val arrChield = adsver.adChield
                                for (ad in arrChield) {
                                    val key = ad.adKeyword
                                    if (key.equals("ALTERNATIVE") || key.equals("CUSTOM")) {
                                    } else {
                                        adsKeyword.add(key)
                                        adsToken.add(ad.adToken)
                                    }
                                }
                            }
                        }

                        // Second pass: the first enabled child that is CUSTOM, a regular ad, or
                        // ALTERNATIVE with a stored position from 1 to 5 decides the result.
                        if (adsKeyword.size > 0) {
                            for (adsver in adsVersions) {
                                if (adsver.admName == AdsType && adsver.enable == 1) {
                                    val arrChield = adsver.adChield
                                    for (ad in arrChield) {
                                        if (ad.enable == 1) {
                                            if (ad.adKeyword.equals("CUSTOM")) {
                                                strings = arrayOf<String>("CUSTOM", "CUSTOM")
                                                return strings
                                            }
                                            // A regular ad is returned as it is, so rotation
                                            // applies only when the deciding child is ALTERNATIVE.
                                            if (!ad.adKeyword.equals("ALTERNATIVE")) {
                                                strings = arrayOf<String>(ad.adKeyword, ad.adToken)
                                                return strings
                                            } else {
                                                // Rotate through the collected ads, remembering the next position
                                                if (preferences.getInt(mPerfName, 1) > adsKeyword.size) {
                                                    editor.putInt(mPerfName, 1)
                                                    editor.apply()
                                                }
                                                // Position p returns the ad at index p - 1 and
                                                // stores p + 1, or 1 when p is the last ad. Position
                                                // 5 always wraps, so at most five ads rotate.
                                                // Example with three ads: a stored 2 returns index 1
                                                // and stores 3; a stored 3 returns index 2 and
                                                // stores 1.
                                                if (preferences.getInt(mPerfName, 1) == 5) {
                                                    editor.putInt(mPerfName, 1)
                                                    editor.apply()
                                                    strings = arrayOf<String>(adsKeyword.get(4), adsToken.get(4))
                                                    return strings
                                                } else if (preferences.getInt(mPerfName, 1) == 4) {
                                                    val postion: Int
                                                    if (adsKeyword.size == 4) {
                                                        postion = 1
                                                        editor.putInt(mPerfName, postion)
                                                        editor.apply()
                                                    } else {
                                                        postion = 5
                                                        editor.putInt(mPerfName, postion)
                                                        editor.apply()
                                                    }

                                                    strings = arrayOf<String>(adsKeyword.get(3), adsToken.get(3))
                                                    return strings

                                                } else if (preferences.getInt(mPerfName, 1) == 3) {
                                                    val postion: Int
                                                    if (adsKeyword.size == 3) {
                                                        postion = 1
                                                        editor.putInt(mPerfName, postion)
                                                        editor.apply()
                                                    } else {
                                                        postion = 4
                                                        editor.putInt(mPerfName, postion)
                                                        editor.apply()
                                                    }
                                                    strings = arrayOf<String>(adsKeyword.get(2), adsToken.get(2))
                                                    return strings

                                                } else if (preferences.getInt(mPerfName, 1) == 2) {
                                                    val postion: Int
                                                    if (adsKeyword.size == 2) {
                                                        postion = 1
                                                        editor.putInt(mPerfName, postion)
                                                        editor.apply()
                                                    } else {
                                                        postion = 3
                                                        editor.putInt(mPerfName, postion)
                                                        editor.apply()
                                                    }
                                                    strings = arrayOf<String>(adsKeyword.get(1), adsToken.get(1))
                                                    return strings

                                                } else if (preferences.getInt(mPerfName, 1) == 1) {
                                                    val postion: Int
                                                    if (adsKeyword.size == 1) {
                                                        postion = 1
                                                        editor.putInt(mPerfName, postion)
                                                        editor.apply()
                                                    } else {
                                                        postion = 2
                                                        editor.putInt(mPerfName, postion)
                                                        editor.apply()
                                                    }
                                                    strings = arrayOf<String>(adsKeyword.get(0), adsToken.get(0))
                                                    return strings
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // No regular ads under the matching entries means there is nothing to
                            // return or rotate through.
                            strings = arrayOf<String>("error", "error")
                        }
                        // Reached when no enabled child decides the result, leaving the initial
                        // error pair.
                        return strings
                    } catch (e: IndexOutOfBoundsException) {
                        // Index, parse, number and null failures during selection all map to the
                        // error pair.
                        return arrayOf("error", "error")
                    } catch (e: JsonSyntaxException) {
                        return arrayOf("error", "error")
                    } catch (e: NumberFormatException) {
                        return arrayOf("error", "error")
                    } catch (e: NullPointerException) {
                        return arrayOf("error", "error")
                    } catch (e: Exception) {
                        // Any other exception is logged and falls through to the error return
                        // below.
                        e.printStackTrace()
                    }

                }
                return arrayOf("error", "error")
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                // A JsonSyntaxException from fromJson means the stored settings cannot be read; it
                // is reported as NO_DATA_FOUND, the same as missing settings.
                return arrayOf("NO_DATA_FOUND", "NO_DATA_FOUND")

            } catch (e: NullPointerException) {
                e.printStackTrace()
                return arrayOf("NO_DATA_FOUND", "NO_DATA_FOUND")
            } finally {
                realm.close()
            }

        }
    }
}
