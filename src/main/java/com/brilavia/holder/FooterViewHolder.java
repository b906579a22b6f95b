/*
 * Holds a footer row of a RecyclerView list, keeping its load-more text view so an adapter can
 * update it without repeated lookups.
 */
package com.brilavia.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.wastickerapps.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public TextView loadMoreText;

    public FooterViewHolder(View itemView) {
        super(itemView);
        loadMoreText = itemView.findViewById(R.id.txt_load_more);
    }
}
