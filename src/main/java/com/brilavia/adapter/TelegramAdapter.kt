/*
 * Builds a vertical list of sticker packs with ad rows mixed in among them. The constructor and
 * mOnUpdateData both go through loadList, which copies the input and inserts placeholder entries
 * whose id is "adView". getItemViewType maps those placeholders to view type 0 and every other
 * entry to 1, and onCreateViewHolder inflates the matching row. Pack rows show title and author,
 * report the pack id through onClickPack, and get a nested horizontal TelegramSubAdapter of
 * thumbnails. Ad rows host a WebView that is rebuilt on every bind and faded in once its page has
 * loaded.
 */
package com.brilavia.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brilavia.db.table.TB_STICKER
import com.brilavia.method.OnClickPack
import com.brilavia.wastickerapps.R

import java.util.Locale

class TelegramAdapter(arrayList: ArrayList<TB_STICKER>?, val onClickPack: OnClickPack) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Spacing of the ad placeholders; a list shorter than this gets a single ad appended at its end
   * instead.
   */
  private val isShowTelegramAds = 11
  private var arrayList: ArrayList<TB_STICKER>? = null
  /**
   * Working copy that holds the inserted placeholders, so the caller's list is not modified; it
   * keeps its previous contents when null is passed in.
   */
  var arrayListTemp: ArrayList<TB_STICKER>? = null

  init {
    loadList(arrayList)
  }

  private fun loadList(arrayList: ArrayList<TB_STICKER>?) {
    try {
      if (arrayList == null) {
        this.arrayList = ArrayList()
        return
      }
      this.arrayListTemp = ArrayList(arrayList)
      if (arrayList.size < isShowTelegramAds) {
        val sticker = TB_STICKER()
        sticker.id = "adView"
        sticker.title = "adView"
        arrayListTemp!!.add(sticker)
        this.arrayList = this.arrayListTemp
        return
      }
      // Insert an ad placeholder at every index divisible by isShowTelegramAds
      var i = 0
      // size is read once, before any insert, so the loop only visits indices up to the original
      // length even as the list grows. With 22 stickers, an ad goes in at 0, then at 11 (now just
      // before s10); removing index 0 leaves s0..s9, ad, s10..s21, which is 23 rows.
      val size = arrayListTemp!!.size
      while (i < size) {
        if (i % isShowTelegramAds == 0) {
          val sticker = TB_STICKER()
          sticker.id = "adView"
          sticker.title = "adView"
          arrayListTemp!!.add(i, sticker)
        }
        i++
      }
      // Drops the leading ad so the list does not start with a placeholder.
      arrayListTemp!!.removeAt(0)
      this.arrayList = this.arrayListTemp
      return
    } catch (e: NullPointerException) {
      e.printStackTrace()
      // On any caught failure the adapter falls back to an empty list rather than a half-built
      // one.
      this.arrayList = ArrayList()
      return
    } catch (e: IllegalArgumentException) {
      e.printStackTrace()
      this.arrayList = ArrayList()
      return
    } catch (e: Exception) {
      e.printStackTrace()
      this.arrayList = ArrayList()
      return
    }
  }

  private fun isTelegramAds(position: Int): Boolean {
    return arrayList!![position].id == "adView"
  }

  override fun getItemCount(): Int {
    return arrayList!!.size
  }

  override fun getItemViewType(position: Int): Int {
    // Ad rows are view type 0, matching TYPE_HEADER; pack rows are type 1.
    return if (!isTelegramAds(position)) 1 else 0
  }

  fun mOnUpdateData(arrayList: ArrayList<TB_STICKER>?) {
    loadList(arrayList)
    // The whole list is rebuilt and ad positions can shift, so a full refresh is used instead of
    // item-level notifications.
    notifyDataSetChanged()
  }

  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    if (viewHolder is Holder) {
      // A pack row returns early; an ad entry falls through to the HolderAdView branch below.
      if (arrayList!![position].id != "adView") {
        viewHolder.txtTitle.text = arrayList!![position].title
        viewHolder.txtDetails.text = "\u2022 " + arrayList!![position].author
        viewHolder.rowLayout.setOnClickListener {
          onClickPack.onClickPack(
            arrayList!![position].id
          )
        }
        // A new sub-adapter is built on each bind, so the pack's image JSON is parsed again every
        // time the row is shown.
        viewHolder.listSubdata.adapter = TelegramSubAdapter(
          arrayList!![position].stikkeR_IMAGES, onClickPack, arrayList!![position].id
        )
        return
      }
    }
    if (viewHolder is HolderAdView) {
      viewHolder.layout.visibility = View.VISIBLE
      addTelegramBtn(viewHolder)
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  internal fun addTelegramBtn(holder: HolderAdView) {
    try {
      // Walks the children backward so that removing one does not shift the indices still to be
      // visited; without this, a recycled holder would stack several WebViews.
      for (i in holder.layout.childCount - 1 downTo 0) {
        val child = holder.layout.getChildAt(i)
        if (child is WebView) {
          holder.layout.removeViewAt(i)
          child.destroy()
        }
      }
      val webView = WebView(holder.layout.context)
      webView.loadUrl("https://stickers-info.example/stickers_info/android?lang=" + Locale.getDefault())
      webView.setBackgroundColor(0)
      webView.settings.javaScriptEnabled = true
      // -1 is MATCH_PARENT for the width; the height is 92 dp converted to pixels, for example 276
      // px at density 3.
      holder.layout.addView(
        webView, ViewGroup.LayoutParams(
          -1, Math.round(92.0f * holder.layout.context.resources.displayMetrics.density)
        )
      )
      // Stays transparent until loading reaches 100, when the chrome client below fades it in.
      webView.alpha = 0.0f
      webView.webViewClient = object : WebViewClient() {
        override fun onReceivedError(
          view: WebView,
          errorCode: Int,
          description: String,
          failingUrl: String
        ) {
          webView.visibility = View.INVISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
          view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
          // Returning true stops the WebView from navigating itself; the link is handed to an
          // external app through ACTION_VIEW instead.
          return true
        }
      }
      webView.webChromeClient = object: WebChromeClient() {
        // Makes the spinner hiding and the fade-in run only the first time progress reaches 100.
        var didShow = false

        override fun onProgressChanged(view: WebView, newProgress: Int) {
          if (newProgress == 100 && !didShow) {
            didShow = true
            holder.progress.visibility = View.GONE
            view.animate().alpha(1f).setDuration(300)
              .setInterpolator(DecelerateInterpolator()).start()
          }
        }
      }
    } catch (e: Resources.NotFoundException) {
      e.printStackTrace()
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      TYPE_HEADER -> {
        val view: View =
          LayoutInflater.from(viewGroup.context).inflate(R.layout.row_ads_telegram, viewGroup, false)
        HolderAdView(view)
      }
      else -> {
        val view: View =
          LayoutInflater.from(viewGroup.context).inflate(R.layout.row_telegram, viewGroup, false)
        val holder = Holder(view)

        // The layout manager is set once, at creation, so recycled holders keep their horizontal
        // layout.
        holder.listSubdata.layoutManager =
          LinearLayoutManager(viewGroup.context, LinearLayoutManager.HORIZONTAL, false)
        holder
      }
    }
  }

  companion object {
    const val TYPE_HEADER = 0
    const val TYPE_ITEM = 1
  }

  inner class HolderAdView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var layout: RelativeLayout = itemView.findViewById(R.id.layout_telegram)
    var progress: ProgressBar = itemView.findViewById(R.id.progress)
  }
}
