package com.brilavia.adapter

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.wastickerapps.R

/**
 * Holds the icon, message and clickable row views of row_notification, looked up once so every
 * Notification bind reuses them.
 */
class NotificationHolder(v: View) : RecyclerView.ViewHolder(v) {
    val trayIcon: AppCompatImageView = v.findViewById(R.id.trayIcon)
    val txtMsg: AppCompatTextView = v.findViewById(R.id.txtMsg)
    val row: RelativeLayout = v.findViewById(R.id.row)

}
