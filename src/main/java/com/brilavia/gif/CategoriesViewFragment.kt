/*
 * Shows a two-column, paged list of results for one tag, a horizontal row of suggested tags above
 * it, and downloads a chosen sticker before asking the activity to preview it. The result rows
 * live in the hosting activity's arrayListCategoryView, which the adapter reads and call() appends
 * to, so the rows outlast this fragment. The fragment itself keeps only the page cursor, the
 * loading flag and the tag. onViewCreated reads the tag, sets up both lists, requests the
 * suggestions and loads the first page only when the activity's list is empty. After that the
 * adapter drives paging through onNext and downloads through onDownLoaded.
 */
package com.brilavia.gif

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brilavia.gif.sync.CategoriesViewSync
import com.brilavia.gif.sync.SearchSuggestionsSync
import com.brilavia.wastickerapps.R

import kotlinx.android.synthetic.main.fragment_categories.view.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL


class CategoriesViewFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, FragmentKeyBack {
    /**
     * The back key finishes the hosting activity and reports the key as handled; any other key
     * returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                activity?.finish()
                return true
            }
        }

        return false
    }

    /**
     * Pull to refresh fetches nothing new; it only hides the spinner a second later, and an
     * IllegalStateException from requireView, thrown when the view is gone by then, is caught.
     */
    override fun onRefresh() {
        Handler().postDelayed(
            {
                try {
                    if (requireView().swipeToRefresh.isRefreshing)
                        requireView().swipeToRefresh.isRefreshing = false

                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            },
            1000
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Holds the tag used for both the suggestions request and every page request; a bundle
        // without the key gives an empty string.
        tagSearch = arguments?.getString("tag", "").toString()
        requireView().rvListTag.visibility = View.VISIBLE
        requireView().rvListTag.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The spinner stays on until the first page's response hides it, or until the end of this
        // method when rows already exist.
        requireView().swipeToRefresh.isRefreshing = true
        requireView().swipeToRefresh.setColorSchemeColors(
                resources.getColor(R.color.actionBarArrowColor)
        )

        requireView().swipeToRefresh.setOnRefreshListener(this)


        // The adapter is given the activity's list object itself, so rows that call() adds show up
        // once notifyDataSetChanged runs; onNext turns the spinner on and asks for the next page,
        // and onDownLoaded starts a download of the given URL.
        categoriesViewAdapter = CategoriesViewAdapter((activity as CatagoryViewActivity),
                                                      ((activity) as CatagoryViewActivity).arrayListCategoryView,
                                                      object : OnNextItem {
                                                          override fun onDownLoaded(s: String) {

                                                              DownlodingStickers().execute(s)

                                                          }

                                                          override fun onNext() {
                                                              this@CategoriesViewFragment.view!!.swipeToRefresh.isRefreshing =
                                                                      true
                                                              call()
                                                          }

                                                      })
        // Two vertical columns with gap handling off; invalidating span assignments on every
        // scroll state change lets the layout place items in the columns again.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().rvList.layoutManager = staggeredGridLayoutManager

        requireView().rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                staggeredGridLayoutManager.invalidateSpanAssignments()
            }
        })

        requireView().rvList.adapter = categoriesViewAdapter

        // A tapped suggestion loads this fragment again through the activity with that tag; if the
        // view is gone when the response arrives, view!! throws and the exception is caught.
        SearchSuggestionsSync(object : OnResponseTags {
            override fun onResponse(arrayList: ArrayList<String>) {
                try {
                    this@CategoriesViewFragment.view!!.rvListTag.adapter =
                            TagsAdapter(arrayList, object : OnClickAdapters {
                                override fun onClick(position: Int) {
                                    val bundle = Bundle()
                                    bundle.putString("tag", arrayList[position])
                                    (activity as CatagoryViewActivity).loadFragment(
                                            "CategoriesViewFragment",
                                            bundle
                                    )
                                }
                            })
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }).execute(tagSearch)

        // When the activity's list already holds rows, for example on coming back to this
        // fragment, no page is requested and the spinner is turned off.
        if ((activity as CatagoryViewActivity).arrayListCategoryView.size == 0)
            call()
        else
            requireView().swipeToRefresh.isRefreshing = false
    }

    /**
     * Requests the page that nextPos points to for tagSearch, stores the cursor the response
     * returns for the following call, and appends the rows to the activity's list; the first call
     * sends an empty cursor.
     */
    fun call() {
        // One page at a time: the last row bound again while its page is on the way asks for
        // nothing more.
        if (loadingPage) return
        loadingPage = true
        CategoriesViewSync(object : OnResponseCategories {
            override fun onResponse(arrayList: ArrayList<Result>, next: String) {
                // Cleared before anything that can throw, so a failed update below does not block
                // later pages.
                loadingPage = false
                try {
                    nextPos = next
                    (activity as CatagoryViewActivity).arrayListCategoryView.addAll(
                            arrayList
                    )

                    // The adapter is only set up once the view has been created. An empty page
                    // (the list's end) leaves the rows as they are, so the last row does not ask again.
                    if (::categoriesViewAdapter.isInitialized && arrayList.isNotEmpty())
                        categoriesViewAdapter.notifyDataSetChanged()
                    // Hides the spinner a second later, the same way onRefresh does.
                    Handler().postDelayed(
                            {
                                try {
                                    if (requireView().swipeToRefresh.isRefreshing) requireView().swipeToRefresh.isRefreshing =
                                            false
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                            },
                            1000
                    )
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }).execute(tagSearch, nextPos)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button finishes the activity.
        if (item.itemId == android.R.id.home) {
            activity?.finish()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Set in onViewCreated; call() checks isInitialized because a response could arrive before it
     * exists.
     */
    lateinit var categoriesViewAdapter: CategoriesViewAdapter
    /**
     * Cursor for the next page, empty until the first response replaces it.
     */
    var nextPos = ""
    /**
     * True from the moment a page request is sent until its response arrives.
     */
    var loadingPage = false
    var tagSearch = ""
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    /**
     * Inner class, so it reaches the fragment's activity and download(); it shows a spinner dialog
     * while the file is fetched off the main thread, then opens the preview.
     */
    @SuppressLint("StaticFieldLeak")
    inner class DownlodingStickers : AsyncTask<String, Int, String>() {
        var progressDialog: ProgressDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()

            progressDialog = ProgressDialog(activity)
            progressDialog?.setTitle("Downloading")
            progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog?.setMessage("Downloading file, please wait.")
            progressDialog?.show()
        }

        override fun doInBackground(vararg strings: String): String? {
            return download(strings[0], strings[0].substring(strings[0].lastIndexOf("/") + 1))
        }

        /**
         * An empty string means the download failed, and then no preview is opened.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            try {
                if (progressDialog != null) progressDialog?.dismiss()
            } catch (e: IllegalStateException) {

            } catch (e: IllegalArgumentException) {

            }
            if (s != "") {

                try {
                    // The preview fragment is loaded only while the activity is not finishing, and
                    // it gets the file's absolute path under the "tag" key.
                    if (!(activity as CatagoryViewActivity).isFinishing) {

                        val bundle = Bundle()
                        bundle.putString("tag", File(s).absolutePath)
                        (activity as CatagoryViewActivity).loadFragment(
                                "PreviewGifFragment",
                                bundle
                        )
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }
        }


    }

    fun download(downloadUrl: String, imageName: String): String {
        try {
            val id: Int = downloadUrl.split("\\/".toRegex()).toTypedArray().size - 2
            val url = URL(downloadUrl)
            val directory = File(
                    ((activity) as CatagoryViewActivity).getExternalFilesDir(null)!!
                            .toString(), "stickers"
            )
            if (!directory.exists()) {
                directory.mkdir()
            }
            val file =
                    File(directory, downloadUrl.split("\\/".toRegex()).toTypedArray()[id] + imageName)

            // The sticker file has to stay inside the stickers directory
            if (!file.canonicalPath.startsWith(directory.canonicalPath + File.separator)) return ""

            // An already downloaded sticker is reused
            if (file.exists()) return file.absolutePath

            // A response other than 200 leaves the stream null; the !! below then throws, so the
            // file just created is deleted and download returns an empty string.
            val c = url.openConnection() as HttpURLConnection
            try {
                c.requestMethod = "GET"
                c.connect()
                val inputStream: InputStream? =
                        if (c.responseCode == HttpURLConnection.HTTP_OK) c.inputStream else null


                inputStream.use {
                    FileOutputStream(file).use { fos ->
                        val buffer = ByteArray(64000)
                        var length: Int
                        // Copies in 64000-byte chunks until read returns -1 at the end of the
                        // stream.
                        while (inputStream!!.read(buffer).also { length = it } > 0) {
                            fos.write(buffer, 0, length)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed or partial download leaves no file behind.
                file.delete()
                throw e
            } finally {
                // Runs after both success and failure, so the connection is always released.
                c.disconnect()
            }
            return file.absolutePath

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The failure value that onPostExecute checks before opening a preview.
        return ""

    }


}
