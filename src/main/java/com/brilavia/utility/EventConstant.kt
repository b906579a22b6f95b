/*
 * Declares top-level string constants and nothing else: short lowercase action keys such as click
 * and share, then screen identifiers, then a few keys and values for language, title and free
 * status. Being const val, each value is inlined where it is used, so callers carry the string
 * value, not the constant name.
 */
package com.brilavia.utility

//widgets
const val splash = "splash"
const val splashShortCut = "splash_shortcut"
const val click = "click"
const val share = "share"
const val create = "create"
const val clickSticker = "click_ticker"
const val repost = "repost"
const val search = "search"
const val save = "save"
const val addToWp = "add_to_whatsApp"
const val details = "details"
const val premium = "premium"
const val free = "free"
const val nameCategory = "name_category"

const val name = "name"

//parameter
const val SplashScreenEvent = "SplashScreen"
const val ExploreFragmentScreen = "ExploreFragmentScreen"
const val CategoriesFragmentGifScreen = "CategoriesFragmentGifScreen"
const val MyCreationFragmentScreen = "MyCreationFragmentScreen"
const val PersonalStickers = "PersonalStickers"
const val CreateNewPackScreen = "CreateNewPackScreen"
const val FragmentStatusImagesList = "FragmentStatusImagesList"
const val FragmentStatusVideoScreen = "FragmentStatusVideoScreen"
const val DownloadScreen = "DownloadScreenScreen"
const val SearchScreen = "SearchScreen"
const val CUSTOMSTICKERS = "CustomStickersScreen"
const val StickerEditorScreen = "StickerEditorScreen"
const val TelegramStickerScreen = "TelegramStickerScreen"
const val ADDPACKPERSONALSTICKERS = "AddPackPersonalStickersScreen"
const val PERSONALSTICKERSDETAILS = "PersonalStickersDetailsScreen"
const val ADDUSERSTICKERS = "AddUserStickersScreen"
const val PreviewVideoActivityScreen = "PreviewVideoActivityScreen"
const val PreviewStatusScreen = "PreviewStatusScreen"
const val SeeAllScreen = "SeeAllScreen"
const val LANGUAGE_SCREEN="LanguageScreen"
const val LANGUAGE="language"
const val ALL_LANGUAGE="all"
const  val TITLE="title"
const  val IS_FREE="isFree"
