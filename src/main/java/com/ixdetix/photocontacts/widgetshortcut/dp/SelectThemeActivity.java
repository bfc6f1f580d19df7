/*
 * Lists ten theme images in a two-column grid. Tapping a cell stores that theme's 1-based number
 * in AppHelper.select_theme and opens the contact selection screen. Every resume reloads the
 * banner and replaces the interstitial manager. Back either asks that manager to show its ad,
 * whose success callback closes this screen, or closes the screen at once. A static field gives
 * other screens the live instance.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.adapter.StickerListAdapter;
import com.ixdetix.photocontacts.widgetshortcut.dp.appads.AdNetworkClass;
import com.ixdetix.photocontacts.widgetshortcut.dp.appads.MyInterstitialAdsManager;
import com.ixdetix.photocontacts.widgetshortcut.dp.utils.RecyclerItemClickListener;

public class SelectThemeActivity extends AppCompatActivity {
    /**
     * Static handle to the live instance so other screens can reach it; cleared when it is destroyed.
     */
    public static SelectThemeActivity select_theme_activity;

    AssetManager assets;
    ImageView back_btn;

    StickerListAdapter stickerListAdapter;
    RecyclerView rv_sticker_list;
    String[] sticker_list;
    Animation push_animation;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        select_theme_activity = this;

        // Loaded once and shared: the back button and each tapped grid cell play the same push
        // animation.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

        assets = getAssets();

        rv_sticker_list = findViewById(R.id.rv_sticker_list);
        // The grid's own size does not depend on its contents, so RecyclerView can skip
        // re-measuring itself when adapter data changes.
        rv_sticker_list.setHasFixedSize(true);
        rv_sticker_list.setLayoutManager(new GridLayoutManager(this, 2));
        sticker();
    }

    /**
     * Builds paths sticker/theme_1.png through sticker/theme_10.png, so index i holds theme i+1.
     * Called once from onCreate; each call adds another touch listener to the list.
     */
    public void sticker() {
        sticker_list = new String[10];
        for (int i = 0; i < sticker_list.length; i++) {
            sticker_list[i] = "sticker/theme_" + (i + 1) + ".png";
        }
        stickerListAdapter = new StickerListAdapter(this, sticker_list);
        rv_sticker_list.setAdapter(stickerListAdapter);
        rv_sticker_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_sticker_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.startAnimation(push_animation);
                // Stored 1-based: tapping the third cell (position 2) sets select_theme to 3,
                // matching theme_3.png.
                AppHelper.select_theme = position + 1;
                SelectContactScreen();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the contact screen, so the banner is
        // reloaded and a new interstitial manager replaces the old one each time.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, ad_layout);
    }

    private void LoadInterstitialAd() {
        // The anonymous subclass closes this screen when onSuccessInterstitialAd is called; on
        // failure it does nothing, leaving the screen open.
        this.interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    @Override
    public void onBackPressed() {
        // When the interstitial flag is on and a manager exists, BackScreen is left to the
        // manager's success callback; otherwise it runs at once. super.onBackPressed then runs on
        // every branch, and the zero transition removes the exit animation.
        if (EUGeneralHelper.is_show_interstitial_ad) {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Restores the open-ad flag before finishing; it is set back to true on this screen's way
        // out.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points here, so a newer instance that already replaced the
        // field is not wiped when an older one is destroyed.
        if (select_theme_activity == this) {
            select_theme_activity = null;
        }
        super.onDestroy();
    }

    private void SelectContactScreen() {
        startActivity(new Intent(this, SelectContactsActivity.class));
    }
}
