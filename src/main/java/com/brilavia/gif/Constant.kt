/*
 * Shared request settings; BASE_URL is recomputed on every read, preferring a stub.server system
 * property plus tenor/v1/.
 */
package com.brilavia.gif

val BASE_URL get() = System.getProperty("stub.server")?.plus("tenor/v1/") ?: "https://api.tenor.com/v1/"
var arrayListCategory = ArrayList<Categories>()

var KEY = "YOUR_TENOR_API_KEY"
var MINIMAL = "minimal"
var LIMIT = "20"
var SEARCH = "search"
var CATEGORIES = "categories"
var TRENDING = "trending"
var SEARCH_SUGGESTIONS = "search_suggestions"
