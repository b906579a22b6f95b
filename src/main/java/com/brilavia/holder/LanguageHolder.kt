/*
 * Holds one language row's CardView and title text view, each found by id once at construction.
 */
package com.brilavia.holder

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.brilavia.wastickerapps.R

class LanguageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var card_language: CardView = itemView.findViewById(R.id.card_language)
    var txt_language_title: AppCompatTextView = itemView.findViewById(R.id.txt_language_title)
}
