/*
 * Lists font rows from a Realm collection and previews each row's text in its own font once the
 * font file has been downloaded. The file path is mDownloadPath followed directly by the row's
 * DOWNLOADURL value, so mDownloadPath must end with a separator. Tapping a row passes that path
 * and isEdited to OnChangeFont.
 */
package com.brilavia.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.db.table.TB_FONTS
import com.brilavia.method.OnChangeFont
import com.brilavia.wastickerapps.R
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter
import java.io.File

/**
 * <p>
 * Adapter listing the fonts of the TB_FONTS table, previewing each downloaded font file
 * </p>
 */
class FontsListAdapter(data: OrderedRealmCollection<TB_FONTS>?, autoUpdate: Boolean, private val onChangeFont: OnChangeFont, private val isEdited: Boolean, val mDownloadPath: String) : RealmRecyclerViewAdapter<TB_FONTS, FontsListAdapter.PrivodorHolder>(data, autoUpdate) {



    override fun getItemCount(): Int {
        // A null collection counts as empty.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: PrivodorHolder, position: Int) {
        val fileName = data!![position].getDOWNLOADURL()
        // When the file is missing, the text stays visible in its default typeface.
        if(File("$mDownloadPath$fileName").exists()) {
            try {
                val font = File(mDownloadPath + fileName)
                holder.itemText.visibility = View.VISIBLE
                // createFromFile throws for a file that is not a readable font, and such rows hide
                // their text.
                val typeFace: Typeface = Typeface.createFromFile(font)
                holder.itemText.typeface = typeFace
            }catch(e:NullPointerException) {
                e.printStackTrace()
                holder.itemText.visibility = View.GONE
            }catch(e:Exception){
                e.printStackTrace()
                holder.itemText.visibility = View.GONE
            }
        }else{
            holder.itemText.visibility = View.VISIBLE
        }
        // The path is passed even when the file does not exist, so the receiver also gets fonts
        // that are not yet downloaded.
        holder.itemText.setOnClickListener {
            try {
                onChangeFont.onChangeFont(mDownloadPath + fileName,isEdited)
            }catch(e:NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivodorHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_font_item, null)
        return PrivodorHolder(view)
    }


    inner class PrivodorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemText: AppCompatTextView = itemView.findViewById(R.id.item_text)
    }

}
