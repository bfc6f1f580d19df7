/*
 * Tests PrivacyPolicyActivity. Setup must load the policy URL into the WebView, show a loading
 * dialog with a fixed message and clear EUGeneralHelper.is_show_open_ad. Back must finish the page
 * and set the flag again. A second test checks that destroying an older page closes its own dialog
 * and leaves the newer page's dialog up. tearDown resets the static flag.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The privacy policy page behind its loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @After
    public void tearDown() {
        EUGeneralHelper.is_show_open_ad = false;
    }

    @Test
    public void loadsPolicyWhileLoadingDialogShowsAndBackCloses() {
        // The flag starts true so that reading false after setup proves the page cleared it.
        EUGeneralHelper.is_show_open_ad = true;
        PrivacyPolicyActivity a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = a.findViewById(R.id.privacy_web_view);
        assertEquals("http://policy.example/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        // Only one page has been built, so the latest dialog is that page's loading dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Fetching Privacy & Policy",
                ((TextView) d.findViewById(R.id.dialog_loading_txt_message)).getText().toString());
        assertFalse(EUGeneralHelper.is_show_open_ad);

        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }

    @Test
    public void pageDestroyedWhileLoadingLeavesTheNewPagesDialogUp() {
        ActivityController<PrivacyPolicyActivity> first = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        // As on a rotation: the new page opens, then the old one goes.
        Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        // The dialog is read right after the second setup, so it belongs to the second page.
        Dialog secondDialog = ShadowDialog.getLatestDialog();
        first.pause().stop().destroy();
        assertFalse(firstDialog.isShowing());
        // The test fails if destroying the first page dismisses the dialog shown last instead of
        // its own.
        assertTrue(secondDialog.isShowing());
    }
}
