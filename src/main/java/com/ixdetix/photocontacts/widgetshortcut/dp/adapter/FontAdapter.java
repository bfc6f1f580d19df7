/*
 * Lists font samples: each row is a TextView that takes the Typeface loaded from the asset path at
 * its position.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.R;

/**
 * One sample text per font asset path (e.g. "font/a.ttf"), drawn in that font.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    Context context;
    String[] font_list;

    public FontAdapter(Context context, String[] font_list) {
        this.context = context;
        this.font_list = font_list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The font is loaded from assets again on every bind, including when a row is recycled;
        // the path must name an existing font asset.
        holder.font_txt.setTypeface(Typeface.createFromAsset(context.getAssets(), font_list[position]));
    }

    @Override
    public int getItemCount() {
        // One row per path, so an empty array gives an empty list.
        return font_list.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView font_txt;

        public ViewHolder(View itemView) {
            super(itemView);
            font_txt = itemView.findViewById(R.id.font_txt);
        }
    }
}
