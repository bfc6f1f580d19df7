/*
 * Base for a screen's interstitial ad: a subclass supplies the two callbacks and the screen calls
 * ShowInterstitialAd when it wants the ad. Loading starts in the constructor and finishes later,
 * so a show called before the load completes reports failure. Each instance shows at most one ad,
 * because the loaded ad is dropped as it is shown.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.appads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixdetix.photocontacts.widgetshortcut.dp.EUGeneralHelper;

/**
 * Loads one interstitial when built (none once REMOVE_ADS is saved). ShowInterstitialAd shows it
 * and reports onSuccessInterstitialAd when it is dismissed; with no ad loaded it reports
 * onFailedInterstitialAd.
 */
public abstract class MyInterstitialAdsManager {

    /**
     * Null until a load succeeds, and again after a failed load or once the ad is shown.
     */
    InterstitialAd ad_mob_interstitial;

    public MyInterstitialAdsManager(Activity activity) {
        // With ads removed, nothing loads and the field stays null, so every show reports
        // onFailedInterstitialAd.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            return;
        }
        AdRequest interstitial_adRequest = new AdRequest.Builder().build();
        // Asynchronous: the result arrives later in one of the two callbacks below.
        InterstitialAd.load(activity, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ad_mob_interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ad_mob_interstitial = null;
                    }
                });
    }

    public void ShowInterstitialAd(Activity activity) {
        if (ad_mob_interstitial != null) {
            // The callback is set on each show, so the subclass hears either the dismissal or the
            // failure of this ad.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Success is reported only after the user closes the ad, so the caller
                    // continues after the ad is gone.
                    onSuccessInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    onFailedInterstitialAd();
                }
            });
            InterstitialAd interstitial_ad = ad_mob_interstitial;
            // Dropped before showing, so the same ad is never shown twice.
            ad_mob_interstitial = null;
            interstitial_ad.show(activity);
        } else {
            // Without a loaded ad the failure is reported at once, inside this call.
            onFailedInterstitialAd();
        }
    }

    /**
     * Called after a shown ad is dismissed.
     */
    public abstract void onSuccessInterstitialAd();

    /**
     * Called when no ad was loaded or when the loaded one failed to show.
     */
    public abstract void onFailedInterstitialAd();
}
