/*
 * Tests SplashActivity from a launcher intent. launch advances the main looper 10 s to pass all
 * the splash's delays, checks that it finished and returns the intent it started, which must open
 * StartActivity. The other tests set an installer source or the purchase flag through
 * FireBaseInitializeApp, then check the values stored in FastSave. tearDown clears the purchase
 * flag.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start: the launcher intent of SplashActivity, through its delays, ends on StartActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        FireBaseInitializeApp.setAdPurchasedForTest(false);
    }

    private Intent launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the start look like a normal launch from the
        // home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // 1 s, then 5 s, then 3 s before home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SplashActivity splash = controller.get();
        // After 10 s the splash must be finishing, or the next intent is not the final one.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherIntentEndsOnHomeScreen() {
        Intent started = launch();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // StartActivity must also build from that intent without throwing.
        Robolectric.buildActivity(StartActivity.class, started).setup();
    }

    @Test
    public void playInstallGoesThroughConsentToHomeScreen() {
        // This installer source takes the splash through its consent step.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setInstallSourceInfo(
                RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending", "com.android.vending");
        Intent started = launch();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // The consent stand-in answers "not required", which the splash records.
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER", true));
    }

    @Test
    public void purchaseSavesRemoveAdsAndGoesHome() {
        // Set before launch so the splash sees a purchase.
        FireBaseInitializeApp.setAdPurchasedForTest(true);
        Intent started = launch();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // The default is false, so reading true proves the splash saved it.
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
    }
}
