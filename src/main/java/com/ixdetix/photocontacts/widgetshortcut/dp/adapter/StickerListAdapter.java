/*
 * Grid of pictures, each decoded from the asset path at its position. The context and path array
 * are protected so a subclass, like MyArtsActivity.ArtsAdapter, can fill the paths and replace the
 * decoding in onBindViewHolder.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * One cell per asset picture path, e.g. "sticker/theme_1.png".
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.ViewHolder> {

    protected Context context;
    protected String[] sticker_list;

    public StickerListAdapter(Context context, String[] sticker_list) {
        this.context = context;
        this.sticker_list = sticker_list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Try-with-resources closes the asset stream after decoding, even when decoding throws.
        try (InputStream inputStream = context.getAssets().open(sticker_list[position])) {
            // decodeStream gives null for data it cannot decode, which clears the cell's picture.
            holder.sticker_img.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        } catch (IOException e) {
            // A missing asset is only logged; the cell keeps whatever picture its recycled view
            // last showed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The cell count follows the array length, not the number of assets found.
        return sticker_list.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView sticker_img;

        public ViewHolder(View itemView) {
            super(itemView);
            sticker_img = itemView.findViewById(R.id.sticker_img);
        }
    }
}
