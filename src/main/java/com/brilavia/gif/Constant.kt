package com.brilavia.gif

/**
 * Ends with a slash so relative endpoint paths resolve beneath v1.
 */
const val BASE_URL = "https://api.tenor.com/v1/"
var arrayListCategory = ArrayList<Categories>()

var KEY = "YOUR_TENOR_API_KEY"
var MINIMAL = "minimal"
var LIMIT = "20"
var SEARCH = "search"
var CATEGORIES = "categories"
var TRENDING = "trending"
var SEARCH_SUGGESTIONS = "search_suggestions"
