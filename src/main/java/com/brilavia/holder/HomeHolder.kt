/*
 * Caches the views of one home-screen section: a category title, a see-all label, a nested
 * RecyclerView for that section's items, a card, and several LinearLayout and NativeAdLayout ad
 * containers. Each field is assigned once from itemView by id.
 */
package com.brilavia.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.NativeAdLayout
import com.brilavia.custom.WpTextView
import com.brilavia.wastickerapps.R

class HomeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var txtCatTitle: WpTextView = itemView.findViewById(R.id.txt_cat_title)
    var txtSeeAll: WpTextView = itemView.findViewById(R.id.txt_see_all)
    /**
     * A nested list inside each row; no adapter or layout manager is set on it here.
     */
    var rcvList: RecyclerView = itemView.findViewById(R.id.rcv_list)
    var layout_ads_container: LinearLayout = itemView.findViewById(R.id.layout_ads_container)
    var cat_layout: RelativeLayout = itemView.findViewById(R.id.cat_layout)
    var card_home: CardView = itemView.findViewById(R.id.card_home)
    /**
     * NativeAdLayout comes from the Facebook Audience Network SDK, so both ad-container ids must
     * use that view type.
     */
    var native_ad_container: NativeAdLayout = itemView.findViewById(R.id.native_ad_container)
    var layoutAdsContainerBanner: LinearLayout = itemView.findViewById(R.id.layoutAdsContainerBanner)
    var fbAdsContainerBanner: NativeAdLayout = itemView.findViewById(R.id.fbAdsContainerBanner)

}
