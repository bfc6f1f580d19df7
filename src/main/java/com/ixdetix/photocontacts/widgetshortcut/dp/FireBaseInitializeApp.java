package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.VisibleForTesting;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The app's Application: it sets up FastSave before any screen reads it and keeps the app context
 * for the static checks below.
 */
public class FireBaseInitializeApp extends Application {

    private static Context app_context;
    /**
     * No billing library is in the app, so the ad-removal purchase is never made here; only a
     * test's own call to setAdPurchasedForTest changes it.
     */
    private static boolean ad_purchased = false;

    @Override
    public void onCreate() {
        super.onCreate();
        app_context = getApplicationContext();
        FastSave.init(getApplicationContext());
    }

    /**
     * The ad-removal purchase check. It answers unpaid (false) unless a test has set it.
     */
    public static boolean IsAdPurchased() {
        return ad_purchased;
    }

    @VisibleForTesting
    static void setAdPurchasedForTest(boolean purchased) {
        ad_purchased = purchased;
    }

    /**
     * True when this app was installed by the Play Store; false for any other installer, none, or
     * an error.
     */
    public static boolean IsGooglePlayUser() {
        try {
            String installer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = app_context.getPackageManager()
                        .getInstallSourceInfo(app_context.getPackageName()).getInstallingPackageName();
            } else {
                installer = app_context.getPackageManager().getInstallerPackageName(app_context.getPackageName());
            }
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            return false;
        }
    }
}
