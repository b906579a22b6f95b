package com.brilavia.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.activity.AddUserTextStickers
import com.brilavia.fragment.AddTextList
import com.brilavia.wastickerapps.R
import java.io.File
import java.io.FileOutputStream

/**
 * AddTextList's grid: the text typed in the fragment's field, previewed in each font of its
 * fontList. A tap makes that text in that font a sticker of the pack.
 */
class PrivodorAdapter(private val fragment: AddTextList) : RecyclerView.Adapter<PrivodorAdapter.PrivodorHolder>() {

    override fun getItemCount(): Int = fragment.fontList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivodorHolder =
        PrivodorHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_font_item, parent, false))

    override fun onBindViewHolder(holder: PrivodorHolder, position: Int) {
        // DownloadingFonts keeps each font under filesDir/fonts by its download name
        val font = File(fragment.requireActivity().filesDir, "fonts/" + fragment.fontList[position].getDOWNLOADURL())
        // a font not downloaded yet, or still being written, fails to load (FontsListAdapter
        // catches the same): the row shows the default face until onDownloaded refreshes the list
        holder.itemText.typeface = try {
            Typeface.createFromFile(font)
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
        val text = fragment.searchEditText.text.toString()
        holder.itemText.text = if (text.isEmpty()) fragment.getString(R.string.font_sample) else text
        holder.itemText.setOnClickListener { addSticker(holder.itemText) }
    }

    /** Draws the row's text in its font, saves it in the pack's sticker size and hands it on as the editors' result. */
    private fun addSticker(row: AppCompatTextView) {
        val activity = fragment.activity as AddUserTextStickers
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = row.typeface
        paint.textSize = 128f
        paint.color = row.currentTextColor
        val text = row.text.toString()
        val metrics = paint.fontMetricsInt
        val bitmap = Bitmap.createBitmap(paint.measureText(text).toInt() + 1, metrics.bottom - metrics.top, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(text, 0f, -metrics.top.toFloat(), paint)
        // named by the millisecond, as the sticker preview names its saves: the pack's padding
        // images take names by the second
        val file = File(Environment.getExternalStorageDirectory(), ".privodor" + File.separator + System.currentTimeMillis() + ".webp")
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { activity.toStickerBitmap(bitmap)!!.compress(Bitmap.CompressFormat.WEBP, 100, it) }
        activity.onActivityResult(122, Activity.RESULT_OK, Intent().putExtra("result", file.path))
    }

    inner class PrivodorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemText: AppCompatTextView = itemView.findViewById(R.id.item_text)
    }
}
