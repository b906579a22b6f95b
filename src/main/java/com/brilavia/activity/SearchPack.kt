/*
 * Runs a sticker-pack search screen. On open it posts a "tags" request and lists the enabled tags
 * as tappable suggestions. As the user types, each change cancels the previous request and posts a
 * "SearchSticker" query. Both requests run in AsyncTasks that return the response body or the
 * string "null", then parse it on the main thread into TB_STICKER lists held in the shared
 * arrayList. Search results are filtered by the languages selected in Realm, passed to StickerApi,
 * deduplicated, and shown either as text suggestions or, after a tag tap or the keyboard search
 * key, as a four-column grid. The flags isClicked, isPopularMain and isTagList carry state between
 * the text watcher, the adapters and the task callbacks.
 */
package com.brilavia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.brilavia.adapter.SearchResultAdapter
import com.brilavia.db.api.StickerApi
import com.brilavia.db.api.selectedLanguage
import com.brilavia.db.table.JSON
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_STICKER
import com.brilavia.db.table.apiConnection
import com.brilavia.db.table.appSecret
import com.brilavia.holder.SearchResultHolder
import com.brilavia.method.OnClickPack
import com.brilavia.model.Data
import com.brilavia.model.MGSTICKERS
import com.brilavia.utility.AppUtility
import com.brilavia.utility.ImagesLoading
import com.brilavia.wastickerapps.R

import io.realm.Realm

import java.io.IOException

import kotlinx.android.synthetic.main.activity_search.*

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.platform.Platform

import org.json.JSONException
import org.json.JSONObject

class SearchPack : AppCompatActivity() {
    /**
     * Current list of parsed packs or tags. Each task callback replaces it with a new list, and
     * the keyboard search action reads it. Adapters built from it keep the list they were given
     * even after the field is replaced.
     */
    var arrayList: ArrayList<TB_STICKER>? = null
    /**
     * Set when a tag row is tapped and cleared once a search result or the not-found state is
     * shown; while it is true, typing starts no new query.
     */
    internal var isClicked = false
    /**
     * True from a tag tap until its search returns. It stops the text watcher from querying, and
     * it makes the result show as the grid instead of text suggestions.
     */
    var isPopularMain = false
    /**
     * True while arrayList holds tags from PopularData rather than packs, which keeps the keyboard
     * search key from showing tags as pack results.
     */
    private var isTagList = false
    internal var listSearch = java.util.ArrayList<Data>()
    internal var queryAdapter: SearchQueryAdapter? = null
    internal var layoutManager: GridLayoutManager? = null
    private var title: String = ""
    /**
     * Last started query task, kept so the next keystroke or tag tap can cancel it before starting
     * another.
     */
    internal var searchQuery: SearchQuery? = null
    lateinit var onClickPack: OnClickPack//for click pack on arraylist
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the status bar and lets content draw under it; immersive sticky brings the bars
        // back only briefly after a swipe.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Re-apply the fullscreen flags whenever the status bar becomes visible again
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        setContentView(R.layout.activity_search)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Text rows for tags and typed suggestions go in a vertical list, while full results use a
        // grid of four columns in list_search_result.
        var llManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list_search.layoutManager = llManager

        layoutManager  = GridLayoutManager(this, 4)
        list_search_result.layoutManager = layoutManager

        // Tag suggestions load only when a connection exists at start; with none, the list stays
        // empty and nothing here retries.
        if (AppUtility.isNetworkConnected(this)) {
            val popularData = PopularData()
            popularData.execute()
        }

        img_search.setOnClickListener {
            finish()
        }

        // Each non-empty change cancels the running query and starts a new one with the whole
        // text, so normally only the newest text's callback updates the views. An empty text
        // starts nothing and leaves the last views in place.
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Skipped while a tag tap is in progress, so the programmatic setText and any
                // typing before its result do not start a second query.
                if (!isClicked) {
                    if (!isPopularMain) {
                        if (s.toString() != "") {
                            if (searchQuery != null) {
                                if (!searchQuery!!.isCancelled) {
                                    searchQuery!!.cancel(true)
                                }
                            }

                            if (AppUtility.isNetworkConnected(this@SearchPack)) {
                                // The cast is needed because execute returns the AsyncTask type;
                                // the task receives the text as param[0].
                                searchQuery = SearchQuery(false).execute(s.toString()) as SearchQuery
                            }
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Used by SearchResultAdapter for packs chosen from the keyboard-search grid. It opens
        // DownloadingData with an empty title and an empty fb_id, so that screen gets only the id.
        onClickPack = object : OnClickPack {// on click pack call this
            override fun onClickPack(id: String) {
                //call activity
                title = ""
                startActivity(Intent(this@SearchPack, DownloadingData::class.java)
                        .putExtra("title", title)
                        .putExtra("id", id)
                        .putExtra("fb_id", "")
                )
            }
        }

        // Handles only the keyboard search action; every other action returns false so the default
        // handling still runs.
        edt_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                try {
                    // When arrayList is null this line throws NullPointerException, which the
                    // catch below absorbs, so the action is still reported handled with no view
                    // change.
                    Log.e("----------", "------arrayList--------" + arrayList?.size!!)
                    // Shows the current packs as a grid only when they came from a search rather
                    // than tags and at least one exists. The keyboard is hidden first so the grid
                    // is visible.
                    if (!isTagList && arrayList != null && arrayList!!.size > 0) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                        list_search.setVisibility(View.GONE)
                        list_search_result.setVisibility(View.VISIBLE)
                        layout_result_not_found.setVisibility(View.GONE)
                        list_search_result.adapter = SearchResultAdapter(arrayList!!, onClickPack)
                    } else {
                        Log.e("---","------------------nnnnnnnnnn")
                    }

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                // Returning true consumes the search action even when nothing was shown.
                return@setOnEditorActionListener true
            }
            false
        }
        // Records the screen name and a SearchScreen event once per onCreate, with analytics
        // collection turned on.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics!!.setCurrentScreen(this, "SearchActivity", "Search List Pack")

        mFirebaseAnalytics!!.setAnalyticsCollectionEnabled(true)
        mFirebaseAnalytics!!.setMinimumSessionDuration(20000)
        mFirebaseAnalytics!!.setSessionTimeoutDuration(500)

        val firebaseBundle = Bundle()
        firebaseBundle.putString("search", "search")
        mFirebaseAnalytics?.logEvent("SearchScreen", firebaseBundle)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("StaticFieldLeak")
    inner class SearchQuery(val isPopular: Boolean) : AsyncTask<String, Int, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // Shows only the progress layout while the request runs; onPostExecute or
            // mResultNotFound decides which view appears next.
            layout_progress.setVisibility(View.VISIBLE)
            list_search.setVisibility(View.GONE)
            list_search_result.setVisibility(View.GONE)
            layout_result_not_found.setVisibility(View.GONE)
        }

        override fun doInBackground(vararg param: String): String {
            try {
                // The request body is the JSON object with eventName SearchSticker and the typed
                // query, sent with the JSON media type.
                val dataJson = JsonObject()
                dataJson.addProperty("eventName", "SearchSticker")
                dataJson.addProperty("query", param[0])

                var body = dataJson.toString().toRequestBody(JSON)
                // Adds the app_secret header to every request this client sends, keeping the
                // method and body as they were.
                var interceptor = object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val original = chain.request()

                        val request = original.newBuilder()
                            .header("app_secret", appSecret)
                            .method(original.method, original.body)
                            .build()

                        return chain.proceed(request)
                    }
                }

                // A new OkHttpClient is built for every query. The logging interceptor runs first
                // and the header interceptor second, in the order they are added.
                var logging = OkHttpClient.Builder()

                val httpLoggingInterceptor = LoggingInterceptor.Builder().loggable(false).setLevel(Level.BASIC).log(Platform.INFO)
                    .request("Request")
                    .response("Response")
                    .build()
                logging.addInterceptor(httpLoggingInterceptor)
                logging.addInterceptor(interceptor)

                var httpClient = logging.build()

                var request = Request.Builder().url(apiConnection).post(body).build()

                try {

                    // use closes the response even when reading the body throws. A missing body
                    // returns the same "null" sentinel as a failure.
                    httpClient.newCall(request).execute().use { response ->
                        val result = response.body?.string() ?: "null"
                        response.close()
                        return result
                    }
                } catch (e: IOException) {
                    Log.e("IOException", "IOException", e)

                    return "null"

                } catch (e: Exception) {
                    Log.e("Exception", "Exception", e)

                    return "null"
                }

            } catch (e: IOException) {

                Log.e("IOException", "IOException", e)
            } catch (e: Exception) {
                Log.e("Exception", "Exception", e)
            }

            return "null"
        }

        /**
         * Shows only the not-found layout and clears both tap flags so typing starts queries
         * again.
         */
        fun mResultNotFound() {
            layout_progress.setVisibility(View.GONE)
            list_search.setVisibility(View.GONE)
            list_search_result.setVisibility(View.GONE)
            layout_result_not_found.setVisibility(View.VISIBLE)
            isClicked = false
            isPopularMain = false
        }

        override fun onPostExecute(response: String) {
            super.onPostExecute(response)
            // Anything other than the literal sentinel is parsed as a response object with a code
            // and a data array.
            if (response != "null") {
                // A fresh list replaces the old one, so adapters already attached keep showing
                // their previous list until a new adapter is set.
                arrayList = ArrayList()
                isTagList = false
                // Opened on the main thread and closed in finally on every path, including parse
                // failures.
                var realm: Realm? = Realm.getDefaultInstance()
                try {
                    // Languages the user selected; when there are none, every pack is kept.
                    val result = selectedLanguage(realm!!)
                    val resObject = JSONObject(response)
                    if (resObject.getInt("code") == 200) {
                        // A missing or mistyped field makes getString or getInt throw
                        // JSONException, which ends the loop. Packs parsed before it are kept and
                        // shown, and later ones are dropped.
                        try {
                            val dataArray = resObject.getJSONArray("data")
                            val dataLength = dataArray.length()
                            for (pos in 0 until dataLength) {
                                val dataObject = dataArray.getJSONObject(pos)
                                var sticker = TB_STICKER()
                                sticker.setID(dataObject.getString("_id"))
                                sticker.setTITLE(dataObject.getString("title"))
                                sticker.setPOSITION(dataObject.getInt("position"))
                                sticker.setENABLE(dataObject.getInt("enable"))
                                sticker.setDATE(dataObject.getString("date"))
                                sticker.setAUTHOR(dataObject.getString("author"))
                                sticker.setCATEGORY_ID(dataObject.getString("category"))
                                sticker.setTHUMBNAIL(dataObject.getString("thumbnail"))
                                sticker.setSTIKKER_IMAGES(dataObject.getString("stikker_images"))
                                sticker.setTAGS(dataObject.getString("tags"))
                                sticker.setFOR_WHATSAPP(dataObject.getInt("for_whatsapp"))
                                sticker.setTOTAL_DOWNLOAD_WHATSAPP(dataObject.getInt("total_download_whatsapp"))
                                sticker.setFOR_PRIVODOR(dataObject.getInt("for_privodor_love"))
                                sticker.setTOTAL_DOWNLOAD_PRIVODOR(dataObject.getInt("total_download_privodor_love"))
                                sticker.setIS_FREE(dataObject.getInt("is_free"))
                                // A pack without a language key gets a null language id, which the
                                // filter below treats as matching every selected language.
                                if (dataObject.has("language")) {
                                    sticker.setLANGUAGE_ID(dataObject.getString("language"))
                                } else {
                                    sticker.setLANGUAGE_ID(null)
                                }
                                // Worked example with selected languages 1 and 2: a pack whose id
                                // list is "1,2" is added twice, one whose list is "3" is not
                                // added, and one with no language is added twice. The
                                // LinkedHashSet step later removes the repeats.
                                if (result.size > 0) {

                                    // keep packs whose languages match a selected language
                                    for (language in result) {
                                        // Empty, null and the text "null" all count as no
                                        // language.
                                        if (sticker.getLANGUAGE_ID() != null && sticker.getLANGUAGE_ID() != "" && sticker.getLANGUAGE_ID() != "null") {
                                            val langId = sticker.getLANGUAGE_ID()
                                            // The language field is a comma-separated list of ids
                                            // compared exactly, so spaces around commas prevent a
                                            // match.
                                            for (id in langId.split(",")) {
                                                if (language.getID() == id) {
                                                    arrayList!!.add(sticker)
                                                }
                                            }
                                        } else {
                                            arrayList!!.add(sticker)
                                        }
                                    }
                                } else {
                                    arrayList!!.add(sticker)
                                }
                                // Every parsed pack is passed to StickerApi.addRequestData with
                                // the open Realm, whether or not the language filter kept it.
                                StickerApi.addRequestData(realm, sticker)
                            }
                        } catch (e: JSONException) {
                            Log.e("JSONException", "JSONException", e)
                        }

                    } else {
                        Log.e("response", "response")
                    }

                    // A non-200 code and an empty filtered result both end in the not-found
                    // layout.
                    if (arrayList != null && arrayList!!.size == 0) {
                        //no data found
                        mResultNotFound()
                    } else {
                        // Copying through a LinkedHashSet drops repeated entries while keeping
                        // first-seen order. This undoes the repeats added once per matching
                        // language.
                        val hashSet = LinkedHashSet<TB_STICKER>()
                        hashSet.addAll(arrayList!!)
                        arrayList!!.clear()
                        arrayList!!.addAll(hashSet)
                        Log.e("-------->>> ", "onPostExecute " + arrayList?.size)

                        layout_progress.visibility = View.GONE
                        // isClicked and isPopularMain are cleared here after a non-empty result,
                        // and by mResultNotFound on the other paths.
                        isClicked = false
                        // A tag tap sets isPopularMain, so its results go to the grid with
                        // thumbnails; typed text shows the same packs as text suggestions.
                        if (isPopularMain) {
                            isPopularMain = false
                            list_search.setVisibility(View.GONE)
                            list_search_result.setVisibility(View.VISIBLE)
                            val seeAllAdapter = SeeAllAdapter(arrayList!!)
                            list_search_result.adapter = seeAllAdapter
                        } else {
                            list_search.setVisibility(View.VISIBLE)
                            list_search_result.setVisibility(View.GONE)
                            queryAdapter = SearchQueryAdapter(arrayList!!,false)
                            // call adapter
                            list_search.adapter = queryAdapter
                        }
                    }
                } catch (exception: JsonSyntaxException) {
                    mResultNotFound()
                    exception.printStackTrace()
                } catch (exception: Exception) {
                    mResultNotFound()
                    exception.printStackTrace()
                }finally {
                    realm?.close()
                }
            } else {
                mResultNotFound()
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class PopularData : AsyncTask<String, Int, String>() {

        override fun doInBackground(vararg strings: String): String {
            try {
                var dataJson = JsonObject()
                dataJson.addProperty("eventName", "tags")
                val body = dataJson.toString().toRequestBody(JSON)
                var interceptor = object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val original = chain.request()

                        val request = original.newBuilder()
                            .header("app_secret", appSecret)
                            .method(original.method, original.body)
                            .build()

                        return chain.proceed(request)
                    }
                }

                var logging = OkHttpClient.Builder()


                val httpLoggingInterceptor = LoggingInterceptor.Builder().loggable(false).setLevel(Level.BASIC).log(Platform.INFO)
                    .request("Request")
                    .response("Response")
                    .build()
                logging.addInterceptor(httpLoggingInterceptor)
                logging.addInterceptor(interceptor)


                var httpClient = logging.build()

                var request = Request.Builder()
                    .url(apiConnection)
                    .post(body)
                    .build()

                try {

                    httpClient.newCall(request).execute().use { response ->
                        val result = response.body?.string() ?: "null"
                        response.close()
                        return result
                    }
                } catch (e: IOException) {
                    Log.e("IOException", "IOException", e)

                    return "null"

                } catch (e: Exception) {
                    Log.e("Exception", "Exception", e)

                    return "null"
                }

            } catch (e: IOException) {

                Log.e("IOException", "IOException", e)
            } catch (e: Exception) {
                Log.e("Exception", "Exception", e)
            }

            return "null"
        }

        override fun onPostExecute(response: String) {
            super.onPostExecute(response)
            // A failed request leaves the screen unchanged: this task shows no progress layout and
            // no not-found layout.
            if (response != "null") {
                try {
                    val resObject = JSONObject(response)
                    if (resObject.getInt("code") == 200) {
                        try {
                            // Tags are stored as TB_STICKER objects with only title and position
                            // set, so their ids stay unset.
                            arrayList = ArrayList()
                            // Marks arrayList as tags so the keyboard search action ignores it.
                            isTagList = true
                            val dataArray = resObject.getJSONArray("data")
                            val dataLength = dataArray.length()
                            for (pos in 0 until dataLength) {
                                val dataObject = dataArray.getJSONObject(pos)
                                // Only tags whose enable equals 1 are listed. A tag without that
                                // field throws, and the catch below skips the display step, so no
                                // tags are shown.
                                if (dataObject.getInt("enable") == 1) {
                                    val sticker = TB_STICKER()
                                    sticker.setTITLE(dataObject.getString("title"))
                                    sticker.setPOSITION(dataObject.getInt("position"))
                                    arrayList!!.add(sticker)
                                }
                            }

                            // With no enabled tags, the list keeps whatever it showed before.
                            if (arrayList != null && arrayList!!.size == 0) {
                                //no data found
                            } else {
                                list_search.setVisibility(View.VISIBLE)
                                layout_result_not_found.setVisibility(View.GONE)
                                queryAdapter = SearchQueryAdapter(arrayList!!,true)
                                // set adapter
                                list_search.adapter = queryAdapter
                            }

                        } catch (exception: JsonSyntaxException) {
                            exception.printStackTrace()
                        } catch (exception: NullPointerException) {
                            exception.printStackTrace()
                        } catch (exception: JSONException) {
                            exception.printStackTrace()
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }

                    } else {
                        Log.e("response", "response")
                    }
                } catch (e: JSONException) {
                    Log.e("error", "JSONException", e)
                }

            }

        }
    }

    /**
     * One adapter class serves both tags (isPopular true, info icon) and typed suggestions (search
     * icon); the flag also decides what a tap does.
     */
    inner class SearchQueryAdapter(var arrayList: java.util.ArrayList<TB_STICKER>, var isPopular: Boolean) : RecyclerView.Adapter<SearchQueryAdapter.Holder>() {
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            public var text: TextView
            public var row_img: ImageView
            public var layout_row: RelativeLayout

            /**
             * The row_search layout must contain text, row_img and layoutRow views, or these casts
             * fail when the holder is created.
             */
            init {
                this.text = itemView.findViewById<TextView>(R.id.text) as TextView
                this.row_img = itemView.findViewById<ImageView>(R.id.row_img) as ImageView
                this.layout_row = itemView.findViewById<RelativeLayout>(R.id.layoutRow) as RelativeLayout
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_search, viewGroup, false)
            val viewHolder = Holder(view)
            return viewHolder
        }

        override fun getItemCount(): Int {
            return arrayList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            holder.text.setText(arrayList.get(position).getTITLE())

            if(isPopular){
                holder.row_img.setImageResource(R.drawable.ic_info)
            }else {
                holder.row_img.setImageResource(R.drawable.ic_search)
            }
            // The position captured here is the one at bind time, so the tap acts on that row of
            // this adapter's own list.
            holder.layout_row.setOnClickListener {
                if(isPopular){
                    // isPopularMain is set before setText so the text watcher ignores the tag
                    // text; isClicked then blocks typing until the result arrives.
                    isPopularMain = true
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                    list_search.setVisibility(View.GONE)
                    layout_result_not_found.setVisibility(View.GONE)
                    edt_search.setText(arrayList.get(position).getTITLE())
                    isClicked = true
                    if (AppUtility.isNetworkConnected(this@SearchPack)) {
                        // Cancels any running query so its result cannot replace the tag's grid.
                        searchQuery?.cancel(true)
                        searchQuery = SearchQuery(true).execute(arrayList.get(position).getTITLE()) as SearchQuery
                    } else {
                        isClicked = false
                        isPopularMain = false
                    }
                }else{
                    // Typed suggestions open the pack directly with its title and id.
                    isClicked = false
                    startActivity(Intent(this@SearchPack, DownloadingData::class.java)
                            .putExtra("title", arrayList.get(position).getTITLE())
                            .putExtra("id", arrayList.get(position).getID())
                    )
                }
            }
        }
    }

    /**
     * Grid adapter for tag search results. Each cell shows the pack title, a sticker count and its
     * thumbnail, and opens DownloadingData on tap.
     */
    inner class SeeAllAdapter(var stikker: ArrayList<TB_STICKER>?) : RecyclerView.Adapter<SearchResultHolder>() {

        override fun getItemCount(): Int {
            return stikker?.size ?: 0
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(viewHolder: SearchResultHolder, position: Int) {
            // STIKKER_IMAGES holds a JSON array of MGSTICKERS, parsed on every bind only to count
            // the stickers; for example, an array of 30 items shows "30 Stickers".
            val gson = Gson()
            val type = object : TypeToken<ArrayList<MGSTICKERS>>() {

            }.type
            val mgs = stikker?.get(position)!!
            val stickerImages = gson.fromJson<ArrayList<MGSTICKERS>>(mgs.getSTIKKER_IMAGES(), type)
            viewHolder.txtAuthor.text = "${stickerImages?.size} ${"Stickers"}"
            viewHolder.txtTitle.text = stikker!![position].getTITLE()
            // Thumbnails load from MAIN_PATH followed by the STIKKER/ folder and the pack's
            // thumbnail name.
            ImagesLoading.mLoadingImg(MAIN_PATH + "STIKKER/" + stikker!![position].getTHUMBNAIL(), viewHolder.imageView)
            viewHolder.layoutRow.setOnClickListener {
                startActivity(Intent(this@SearchPack,DownloadingData::class.java)
                        .putExtra("title",stikker!![position].getTITLE())
                        .putExtra("id",stikker!![position].getID())
                )
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SearchResultHolder {
            return SearchResultHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.row_see_all_item, viewGroup, false))
        }

    }
}
