/*
 * Lists notifications, each showing its message and, when getUrl returns a value for its SID, a
 * tray icon loaded from MAIN_PATH + "STIKKER/" + url. Tapping a row opens DownloadingData with the
 * SID as the "id" extra.
 */
package com.brilavia.adapter

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.activity.DownloadingData
import com.brilavia.db.api.getUrl
import com.brilavia.db.table.MAIN_PATH
import com.brilavia.db.table.TB_NOTIFICATION
import com.brilavia.utility.ImagesLoading
import com.brilavia.wastickerapps.R
import io.realm.Realm
import fensaza.ViewUtils

class Notification(
    val list: ArrayList<TB_NOTIFICATION>,
    val realm: Realm
) : RecyclerView.Adapter<NotificationHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        holder.txtMsg.text = list[position].MESSAGE
        val url = getUrl(realm, list[position].SID)

        // Here a missing url or SID is the text "null", so both checks compare against that string
        // rather than Kotlin null.
        if (url != "null")
            ImagesLoading.mLoadingImg(
                MAIN_PATH + "STIKKER" + "/" + url,
                holder.trayIcon
            )

        holder.row.setOnClickListener {
           // FLAG_ACTIVITY_SINGLE_TOP reuses a DownloadingData instance already on top of the task
           // instead of stacking a new one.
           if(list[position].SID!="null") holder.row.context.startActivity(
            Intent(checkNotNull(holder.row.context), DownloadingData::class.java).putExtra("id", list[position].SID)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        return NotificationHolder(ViewUtils.inflate(parent, R.layout.row_notification, parent, false))

    }
}
