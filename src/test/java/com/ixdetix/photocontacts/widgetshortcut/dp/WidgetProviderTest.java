/*
 * Robolectric tests for the two direct-call widget providers: each test binds a widget through the
 * shadow AppWidgetManager, stores its phone list and picture path in the widget_data preferences
 * under keys built from the widget id, and re-runs onUpdate so the layout reflects them. The tests
 * then check which slot views are visible, what a tap on a slot starts, and that a delete
 * broadcast clears the widget's keys and picture file. Phone numbers in a list are joined by
 * "!widgetshortcut!". Every step that goes through a broadcast idles the main looper before
 * asserting, so posted work has run first.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.CallActivity;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.appwidget.MultiDirectCallWidgetProvider;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.appwidget.WorkDirectCallWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/** Home-screen widgets: slots from widget_data, taps through WidgetClickReceiver, removal. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    final ShadowAppWidgetManager widgets = shadowOf(manager);
    /**
     * Mode 0 is MODE_PRIVATE; the test expects the providers to read and clear this same file, for
     * example keys "phone_5" and "pic_5" for widget id 5.
     */
    final SharedPreferences data = app.getSharedPreferences("widget_data", 0);

    /** Binds a widget as the launcher does and updates it again once its data is written. */
    private int widget(Class<? extends AppWidgetProvider> provider, String phones, File pic) {
        // createWidget already runs the provider's onUpdate once, before any data exists for the
        // new id.
        int id = widgets.createWidget(provider, R.layout.widget_multi);
        // commit() writes synchronously, so the values are in place when onUpdate runs on the next
        // line.
        data.edit().putString("phone_" + id, phones).putString("pic_" + id, pic.getPath()).commit();
        widgets.getAppWidgetProviderFor(id).onUpdate(app, manager, new int[]{id});
        return id;
    }

    private File png() throws Exception {
        // The nanoTime suffix gives every call its own file, so the two widgets in the loop never
        // share a picture that the first deletion would remove.
        File pic = new File(app.getFilesDir(), "w" + System.nanoTime() + ".png");
        // Writes a real, decodable 4×4 PNG rather than an empty file.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", pic);
        return pic;
    }

    private int visibility(int id, int view) {
        // Reads the view tree inflated from the widget's RemoteViews; an id missing from it makes
        // findViewById return null and this line throw.
        return widgets.getViewFor(id).findViewById(view).getVisibility();
    }

    /** Taps a slot and returns what the receiver started. */
    private Intent tap(int id, int slot) {
        widgets.getViewFor(id).findViewById(slot).performClick();
        // Runs the broadcast that the click's pending intent sent, so the receiver has started its
        // activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing was started, and the callers' assertions then fail with a
        // NullPointerException.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void twoNumbersDialTheSecondAndRemovalDeletesKeysAndPicture() throws Exception {
        // Makes every AsyncTask run at once on the calling thread instead of waiting to be
        // scheduled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Class<? extends AppWidgetProvider> provider : new Class[]{
                MultiDirectCallWidgetProvider.class, WorkDirectCallWidgetProvider.class}) {
            File pic = png();
            // The list splits into 111 and 222, so the test expects slots 1 and 2 shown and slot 3
            // and the second row hidden.
            int id = widget(provider, "111!widgetshortcut!222", pic);
            assertEquals(View.VISIBLE, visibility(id, R.id.contact_1));
            assertEquals(View.VISIBLE, visibility(id, R.id.contact_2));
            assertEquals(View.GONE, visibility(id, R.id.contact_3));
            assertEquals(View.GONE, visibility(id, R.id.more_than_three));

            // With pref_onTap unset, a tap is expected to open the dialer on the tapped slot's
            // number, not place a call.
            Intent dial = tap(id, R.id.contact_2);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:222", dial.getDataString());

            // The host tells the provider through its manifest entry.
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                    .setClass(app, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            // Delivers the delete broadcast; only after this are the keys and file expected to be
            // gone.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(data.contains("phone_" + id));
            assertFalse(data.contains("pic_" + id));
            assertFalse(pic.exists());
        }
    }

    @Test
    public void callOnTapStartsCallActivityWhichCalls() throws Exception {
        // The value "1" in the default preferences switches taps from the dialer to CallActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_onTap", "1").commit();
        int id = widget(MultiDirectCallWidgetProvider.class, "111!widgetshortcut!222", png());
        Intent started = tap(id, R.id.contact_2);
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());

        // Granted before the activity is built, since the call is expected to be placed during
        // setup.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // setup() drives create, start and resume; the activity is expected to start ACTION_CALL
        // and finish itself.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        Intent placed = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        assertEquals("tel:222", placed.getDataString());
        assertTrue(call.isFinishing());
    }

    @Test
    public void fourNumbersShowTheSecondRow() throws Exception {
        // Four numbers fill the first row and spill into the more_than_three row, so slots 3 and 4
        // show and slot 5 stays hidden.
        int id = widget(MultiDirectCallWidgetProvider.class, "1!widgetshortcut!2!widgetshortcut!3!widgetshortcut!4", png());
        assertEquals(View.VISIBLE, visibility(id, R.id.contact_3));
        assertEquals(View.VISIBLE, visibility(id, R.id.more_than_three));
        assertEquals(View.VISIBLE, visibility(id, R.id.contact_4));
        assertEquals(View.GONE, visibility(id, R.id.contact_5));
    }
}
