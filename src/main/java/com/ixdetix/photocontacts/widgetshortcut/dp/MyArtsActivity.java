/*
 * Shows the PNG widget pictures from MultiEditWidgetActivity.artFolder as a two-column grid and
 * opens the tapped one in ViewArtActivity. LoadArts fills art_files and a new ArtsAdapter from the
 * same sorted listing, so a grid position is also an index into art_files. The chosen path goes to
 * ViewArtActivity through AppHelper.imgpath, not through the intent. Leaving the screen sets
 * EUGeneralHelper.is_show_open_ad before it finishes.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.adapter.StickerListAdapter;
import com.ixdetix.photocontacts.widgetshortcut.dp.appads.AdNetworkClass;
import com.ixdetix.photocontacts.widgetshortcut.dp.utils.RecyclerItemClickListener;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Saved widget pictures, the PNGs MultiEditWidgetActivity.store writes, newest first. A tap opens
 * ViewArtActivity on the picture; the list is read again on every resume.
 */
public class MyArtsActivity extends AppCompatActivity {
    /**
     * Static handle to the live instance, so ViewArtActivity can close it on "home"; cleared when
     * it is destroyed.
     */
    public static MyArtsActivity my_arts_activity;

    ImageView back_btn;
    RecyclerView rv_my_arts;
    TextView no_arts_txt;
    /**
     * Starts empty rather than null, so the array is never null, even before the first LoadArts in
     * onResume.
     */
    File[] art_files = new File[0];
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_arts);
        my_arts_activity = this;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

        no_arts_txt = findViewById(R.id.no_arts_txt);
        rv_my_arts = findViewById(R.id.rv_my_arts);
        // Two pictures per row.
        rv_my_arts.setLayoutManager(new GridLayoutManager(this, 2));
        rv_my_arts.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_my_arts, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.startAnimation(push_animation);
                // The position indexes art_files directly, because the adapter's cells were built
                // from this same array in the same order.
                AppHelper.imgpath = art_files[position].getAbsolutePath();
                startActivity(new Intent(MyArtsActivity.this, ViewArtActivity.class));
            }

            // A long press does nothing on this screen.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void LoadArts() {
        File art_folder = MultiEditWidgetActivity.artFolder(this);
        // Takes only regular files whose lower-cased name ends in ".png", so "Card.PNG" counts but
        // a folder named "x.png" does not.
        File[] files = art_folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().endsWith(".png");
            }
        });
        // listFiles gives null when the folder is missing or cannot be read; an empty array then
        // shows the no-pictures text.
        art_files = files != null ? files : new File[0];
        Arrays.sort(art_files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // The arguments are swapped to sort in descending order: files changed at 200 and
                // 100 come out as 200 then 100.
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        no_arts_txt.setVisibility(art_files.length == 0 ? View.VISIBLE : View.GONE);
        // A new adapter on every load, so pictures added or deleted since the last visit are
        // shown.
        rv_my_arts.setAdapter(new ArtsAdapter(this, art_files));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listing is redone on each resume, including the return from ViewArtActivity.
        LoadArts();
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the system back handling, so the flag is set and finish is called on each way
        // out, the back button included.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the handle still points at this instance, so a newer instance that
        // replaced it is kept.
        if (my_arts_activity == this) {
            my_arts_activity = null;
        }
        super.onDestroy();
    }

    /**
     * StickerListAdapter's cells, each decoded from a saved picture's file instead of the assets.
     */
    static class ArtsAdapter extends StickerListAdapter {

        ArtsAdapter(Context context, File[] art_files) {
            // The base adapter gets an array of the right length, and the loop below puts the
            // absolute file paths in it.
            super(context, new String[art_files.length]);
            for (int i = 0; i < art_files.length; i++) {
                sticker_list[i] = art_files[i].getAbsolutePath();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Decodes the whole file on each bind; if it cannot be decoded, decodeFile gives null
            // and the cell shows no picture.
            holder.sticker_img.setImageBitmap(BitmapFactory.decodeFile(sticker_list[position]));
        }
    }
}
