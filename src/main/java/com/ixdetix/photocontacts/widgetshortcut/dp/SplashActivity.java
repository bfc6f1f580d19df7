/*
 * Holds the system splash screen and then routes to StartActivity after fixed delays. The route
 * goes straight to the home screen when ads were purchased, the device is offline, or the user is
 * not a Google Play user; otherwise it runs through the UMP consent flow and an AdMob
 * interstitial. Each stage is posted on the main thread: SetView after 1 s, a branch choice 5 s
 * later, then a consent info update, an optional consent form, and ContinueAdsProcess.
 * ContinueAdsProcess either loads an interstitial or falls back to the no-ads path. Ad_Show and
 * ads_process_started keep competing timers and callbacks from each opening the home screen.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {

    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;
    String TAG = "SplashAPIActivity :";
    /**
     * Seconds ContinueWithoutAdsProcess waits before opening the home screen; 3 gives a delay of
     * 3000 ms.
     */
    int waiting_second = 3;
    ConsentForm mConsentForm;
    ConsentInformation mConsentInformation;
    /**
     * True from the start of an interstitial load until the home screen opens or the ad is about
     * to show. The 15 s fallback, the load-failure timer and onAdLoaded each act only while it is
     * still true, so the first of them wins.
     */
    boolean Ad_Show = false;
    /**
     * Set by the first ContinueAdsProcess call; every later call returns at once.
     */
    boolean ads_process_started = false;

    boolean in_app_check = false;

    /**
     * Read by the splash's keep-on-screen condition. Only the REQUIRED consent-form path sets it
     * false; no other path in this class releases it.
     */
    private boolean keepSplashOn = true;
    private final int SPLASH_API_DELAY = 1000;
    /**
     * Clears the shared open-ad flag, then starts routing; posted from onCreate after
     * SPLASH_API_DELAY.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            EUGeneralHelper.is_show_open_ad = false;
            SetView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splashscreen library needs installSplashScreen called before super.onCreate.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition() {
            @Override
            public boolean shouldKeepOnScreen() {
                return keepSplashOn;
            }
        });
        // A Handler built without a Looper uses the current thread's looper, which is the main
        // thread here.
        new Handler().postDelayed(mRunnable, SPLASH_API_DELAY);
    }

    private void SetView() {
        // Read here, but acted on only when the runnable below fires 5000 ms later.
        in_app_check = FireBaseInitializeApp.IsAdPurchased();
        // The branch is chosen 5000 ms later, 6 s after creation counting the 1 s in onCreate. On
        // the no-ads path the home screen then opens 3 s later, about 9 s in.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (in_app_check) {
                    // Saving REMOVE_ADS lets ErrorProcess pick the no-ads route on a later run.
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    ContinueWithoutAdsProcess();
                } else if (EUGeneralClass.isOnline(SplashActivity.this)) {
                    if (FireBaseInitializeApp.IsGooglePlayUser()) {
                        DoConsentProcess();
                    } else {
                        ContinueWithoutAdsProcess();
                    }
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        }, 5000);
    }

    private void DoConsentProcess() {
        // The request states that the user is not tagged as under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        mConsentInformation.requestConsentInfoUpdate(this, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            // EEA_USER is false only for NOT_REQUIRED and true for any other
                            // status, including UNKNOWN.
                            FastSave.getInstance().saveBoolean("EEA_USER", false);
                            Log.e(TAG, "User Consent not required!");
                        } else {
                            FastSave.getInstance().saveBoolean("EEA_USER", true);
                            Log.e(TAG, "User Consent required!");
                        }

                        if (mConsentInformation.isConsentFormAvailable()) {
                            Log.e(TAG, "Consent Form needed!");
                            // An available form forces EEA_USER to true, even if NOT_REQUIRED set
                            // it false just above.
                            FastSave.getInstance().saveBoolean("EEA_USER", true);
                            // ADS_CONSENT_SET, saved after the form has been dismissed once, skips
                            // the form on later launches.
                            if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                                Log.e(TAG, "Consent already set!");
                                ContinueAdsProcess();
                            } else {
                                LoadConsentForm();
                            }
                        } else {
                            // Did not require a consent form or consent given.
                            Log.e(TAG, "Consent From not needed!");
                            ContinueAdsProcess();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.e(TAG, "Consent From Failure!");
                        ErrorProcess();
                    }
                });
    }

    /**
     * Loads the consent form and shows it only when the status is REQUIRED; otherwise it goes
     * straight to the ads process. Because the dismissal listener reloads the form,
     * ContinueAdsProcess can be reached twice, and its guard absorbs the second call.
     */
    public void LoadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        mConsentForm = consentForm;

                        // The form is shown only for REQUIRED, and the splash is released first so
                        // the form is visible; any other status goes on without it.
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            keepSplashOn = false;
                            mConsentForm.show(
                                    SplashActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            LoadConsentForm();
                                            // Saved on every dismissal, whether or not formError
                                            // is set.
                                            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                                            ContinueAdsProcess();
                                        }
                                    });
                        } else {
                            ContinueAdsProcess();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error.
                        Log.e(TAG, "Consent From Failure!");
                        ErrorProcess();
                    }
                });
    }

    /**
     * Any consent failure still takes the ads route unless REMOVE_ADS was saved true. In this
     * class that flag is saved only on the purchase branch, which never enters the consent flow,
     * so the value read here comes from an earlier run or other code.
     */
    private void ErrorProcess() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ContinueAdsProcess();
        } else {
            ContinueWithoutAdsProcess();
        }
    }

    /**
     * Returns the lowercase hex MD5 of s's bytes in the platform default charset: 32 characters
     * for the 16 digest bytes. Each byte is masked to 0 to 255 and left-padded, so 0x0A becomes
     * "0a" rather than "a". Returns an empty string when MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void ContinueAdsProcess() {
        Log.e("SplashScreen", "Continue Ads process call!");
        // A dismissed consent form and its reload can both get here; only the first goes on.
        if (ads_process_started) {
            return;
        }
        ads_process_started = true;
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY has been saved true; any other value
        // takes the no-ads path.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            // Fallback at 15000 ms: if Ad_Show is still true because no ad loaded or showed, the
            // home screen opens anyway.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Ad_Show) {
                        HomeScreen();
                    }
                }
            }, 15000);
            LoadAdMobInterstitialAd();
        } else {
            ContinueWithoutAdsProcess();
        }
    }

    private void ContinueWithoutAdsProcess() {
        // Marks ads as closed, since none is shown on this path, before the home screen opens
        // after waiting_second seconds.
        EUGeneralHelper.is_ad_closed = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, waiting_second * 1000);
    }

    private void LoadAdMobInterstitialAd() {
        interstitial_adRequest = new AdRequest.Builder().build();
        // Set before the load starts so the fallback timers and onAdLoaded see a pending ad.
        Ad_Show = true;
        InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ad_mob_interstitial = interstitialAd;
                        if (Ad_Show) {
                            // Shows the ad only while the app process is at least STARTED.
                            // Otherwise nothing happens here, Ad_Show stays true, and the 15 s
                            // fallback opens the home screen.
                            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                // StartActivity starts first without finishing the splash, so it
                                // sits beneath the ad; the ad callbacks finish the splash later.
                                HomeScreenWithoutFinish();
                                Ad_Show = false;
                                DisplayInterstitialAd();
                                overridePendingTransition(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ad_mob_interstitial = null;
                        EUGeneralHelper.is_ad_closed = true;
                        // After a failed load the home screen opens 3000 ms later, unless the 15 s
                        // fallback has already done it and cleared Ad_Show.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Ad_Show) {
                                    HomeScreen();
                                }
                            }
                        }, 3000);
                    }
                });
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("TAG", "The ad was dismissed.");
                    finish();
                    overridePendingTransition(0, 0);
                    EUGeneralHelper.is_ad_closed = true;
                    EUGeneralHelper.is_show_open_ad = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show. StartActivity is already
                    // beneath the splash, so the splash closes as on dismissal.
                    Log.e("TAG", "The ad failed to show.");
                    finish();
                    EUGeneralHelper.is_ad_closed = true;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The reference is dropped once the ad shows, because an interstitial is shown
                    // only once.
                    ad_mob_interstitial = null;
                    // Called when fullscreen content is shown.
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(SplashActivity.this);
        // The open-ad flag is cleared while the interstitial is up; the dismissal callback sets it
        // back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Used while an ad is about to show: the splash must stay alive until the ad callbacks finish
     * it.
     */
    private void HomeScreenWithoutFinish() {
        Ad_Show = false;
        startActivity(new Intent(this, StartActivity.class));
    }

    /**
     * The normal route: opens StartActivity, finishes the splash and clears Ad_Show so pending
     * timers do nothing.
     */
    private void HomeScreen() {
        Ad_Show = false;
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back ends the whole process, not just this screen: the task moves to the background, the
        // activity finishes and the process is killed.
        ExitApp();
    }

    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
