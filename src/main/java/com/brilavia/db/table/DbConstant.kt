/*
 * Declares top-level constants shared across the package: string keys used as event, field and
 * table names, integer codes, path prefixes and a JSON media type. The only mutable values are
 * five top-level vars. They start as empty strings or false, and anything that reads them sees
 * those defaults until some code assigns them.
 */
package com.brilavia.db.table

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

const val code = "code"
const val SKU_DTL = "sku_dtl"
const val ADSVIEWBANNER = "adsViewBanner"

/**
 * The twelve integer codes run from 1 through 12 with no repeats.
 */
const val DATA_CONNECTION = 1
const val DATA_IMAGES_FOLDER = 2 //DataImgFolder
const val APP_VERSION = 3
const val APP_ADS_CUSTOM = 4 //AppAdsCustom
const val APP_TRACK = 5
const val CUSTOM_DATA_FOLDER = 6
const val ASD_SHOW_TIME = 7
const val ASD_DELAY_TIME = 8
const val DATA_CUSTOM_CONNECTION =9
const val DATA_HELP = 10
const val DATA_PRO = 11
const val DATA_SORTING = 12

const val appMasterEvent = "appMaster"
const val categoryEvent = "category"
const val stickerEvent = "sticker"
const val fontEvent = "font"
const val tokenEvent = "token"
const val helpEvent = "help"
const val queryEvent = "query"
const val tagsEvent = "tags"
const val stickerNotifiEvent = "stickerNotifi"
const val customAdsEvent = "customAds"
const val customAdsTagListEvent = "customAdsTaglist"
const val customAdsClickEvent = "customAdsClick"
const val SearchStickerEvent = "SearchSticker"
const val decorationEvent = "decoration"
const val downloadStickerCountEvent = "downloadStickerCount"
const val limit = "limit"
const val skipEvent = "skip"
const val idPackageName = "id"
/**
 * Unlike the const values, these vars are process-wide mutable state.
 */
var appSecret: String = ""
var MAIN_PATH: String = ""
var CUSTOM_DOMAIN : String = ""

var apiConnection : String = ""
var isInstallTrack : Boolean = false
const val dateEvent = "date"
const val eventName = "eventName"
const val dateTime = "datetime"
const val clickId = "clickId"
const val countryCodeEvent = "country_code"
const val countryNameEvent = "country_name"
const val installTrack = "installtrack"
const val selectedLanguage ="selected_language"
const val language = "language"
/**
 * These prefixes end in a slash, so a name can be appended directly: STIKKER_DATA + "a.png" gives
 * "STIKKER/a.png".
 */
const val STIKKER_DATA = "STIKKER/"
const val FONT_DATA = "font/"
const val DECORATION_DATA = "DECORATION/"
const val CLUSTER = "whatsapp_sticker"

//table name
const val LANGUAGE_TABLE = "language"
const val FONT_TABLE = "font_table"
const val VERSION_TABLE = "version_table"
const val COUNTRY_TABLE = "country_table"
const val PRIVACYPOLICY = "privacypolicy"
const val INSTALLTRACK = "installtrack"
const val STIKKER = "stikker"
const val ADSVIEW = "AdsView"
const val STIKER_WISE_LANG_TBL = "stikker_vise_language"
const val enableCustomAds = "enable"
/**
 * Several names here share a string value with a key above. TAGS equals tagsEvent, HELP equals
 * helpEvent, DECORATION equals decorationEvent, CATEGORY equals categoryEvent, and INSTALLTRACK
 * equals installTrack. A string compared against them cannot tell which one is meant.
 */
const val TAGS = "tags"
const val HELP = "help"
const val DECORATION = "decoration"
const val CATEGORY = "category"

/*API constants*/
const val categoryId = "c_id"
const val skuEvent = "sku"
const val version = "version"
const val appHeaderField = "app_secret"
const val appVersion = "app_version"

/**
 * The type is nullable because toMediaTypeOrNull returns null for an unparseable string. The value
 * is built once, when the file's top-level properties are initialized.
 */
val JSON: MediaType?= "application/json; charset=utf-8".toMediaTypeOrNull()
