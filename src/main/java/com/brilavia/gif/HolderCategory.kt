/*
 * Category row holder: resolves container, image and name views once at construction; a missing id
 * makes findViewById return null, failing the non-null property.
 */
package com.brilavia.gif

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.wastickerapps.R

class HolderCategory(view: View) : RecyclerView.ViewHolder(view) {
    val layoutRow: RelativeLayout = view.findViewById(R.id.layoutRow)
    val gifView: AppCompatImageView = view.findViewById(R.id.gifView)
    val txtName: AppCompatTextView = view.findViewById(R.id.txtName)


}
