/*
 * Adds a banner ad to a screen's layout unless the REMOVE_ADS preference is saved.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.appads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixdetix.photocontacts.widgetshortcut.dp.EUGeneralHelper;

public class AdNetworkClass {

    /**
     * Puts a freshly loaded banner into ad_layout, replacing any earlier one. Once REMOVE_ADS is
     * saved the layout is hidden instead.
     */
    public static void ShowBannerAd(Activity activity, RelativeLayout ad_layout) {
        // REMOVE_ADS is read from FastSave, which FireBaseInitializeApp sets up when the app
        // starts.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ad_layout.setVisibility(View.GONE);
            return;
        }
        AdView ad_view = new AdView(activity);
        ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_view.setAdSize(AdSize.BANNER);
        // Earlier views are removed first, so screens that call this on every resume keep only one
        // banner.
        ad_layout.removeAllViews();
        ad_layout.addView(ad_view);
        ad_layout.setVisibility(View.VISIBLE);
        // The request is made after the view is in the layout; the ad loads in the background.
        ad_view.loadAd(new AdRequest.Builder().build());
    }
}
