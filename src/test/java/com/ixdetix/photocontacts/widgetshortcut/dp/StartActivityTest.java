/*
 * Tests StartActivity's buttons. With every permission in PermissionClass.permissions() granted,
 * make-widget opens SelectThemeActivity. Without them it requests the permissions with code 1, and
 * opens the themes once the result reports them granted. A denial with no rationale left shows a
 * confirm dialog whose yes button opens this app's settings page. start grants or denies the whole
 * list on the application before building the activity.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: make a widget behind the permissions, my widgets, privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private StartActivity start(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PermissionClass.permissions());
        } else {
            shadowOf(app).denyPermissions(PermissionClass.permissions());
        }
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static String next(StartActivity a) {
        // This throws NullPointerException if nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void makeWidgetWithPermissionsOpensThemes() {
        StartActivity a = start(true);
        a.findViewById(R.id.btn_make_widget).performClick();
        assertEquals(SelectThemeActivity.class.getName(), next(a));
    }

    @Test
    public void makeWidgetWithoutPermissionsAsksWithCode1ThenOpensThemesOnceGranted() {
        StartActivity a = start(false);
        a.findViewById(R.id.btn_make_widget).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, r.requestCode);
        // The request must cover exactly the permission list.
        assertArrayEquals(PermissionClass.permissions(), r.requestedPermissions);
        // The system's permission dialog, and no theme screen yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        // The second poll is empty, so only the permission request was started.
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(app).grantPermissions(r.requestedPermissions);
        // Each 0 is PERMISSION_GRANTED, one per permission, so the test expects the list to hold
        // four.
        a.onRequestPermissionsResult(1, r.requestedPermissions, new int[]{0, 0, 0, 0});
        assertEquals(SelectThemeActivity.class.getName(), next(a));
    }

    @Test
    public void permanentDenialOffersSettingsPage() {
        StartActivity a = start(false);
        String[] p = PermissionClass.permissions();
        // Each -1 is PERMISSION_DENIED.
        int[] denied = {-1, -1, -1, -1};
        // A denial that can still be explained asks for nothing more.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p[2], true);
        a.onRequestPermissionsResult(1, p, denied);
        // With a rationale still possible, no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // Only p[2] loses its rationale, and that alone is enough for the settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p[2], false);
        a.onRequestPermissionsResult(1, p, denied);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // The data must be a package: URI for this app.
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        // Pressing yes must also dismiss the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void otherButtonsOpenTheirScreens() {
        StartActivity a = start(true);
        a.findViewById(R.id.btn_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), next(a));
        a.findViewById(R.id.btn_my_widgets).performClick();
        // The intents are polled in click order, so each poll matches its own button.
        assertEquals(MyArtsActivity.class.getName(), next(a));
    }
}
