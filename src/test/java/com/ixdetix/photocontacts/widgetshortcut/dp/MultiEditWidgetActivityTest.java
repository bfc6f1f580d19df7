/*
 * Robolectric tests of MultiEditWidgetActivity. Each test loads contacts into TempContactHandler
 * and sets theme 3 before the activity is built, then drives its views with clicks, seek bars and
 * synthetic taps. They check the preview text and visibility, the card styling, the pick-and-crop
 * flow for a slot, and the PNG written to storage. They also check the widget data saved in the
 * "widget_data" preferences when a widget is pinned. tearDown resets the static fields the
 * activity reads and writes.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.utils.TempContactHandler;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.appwidget.MultiDirectCallWidgetProvider;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Edit and save the widget: the preview of the picked contacts, its styling, a slot's new picture,
 * the saved PNG and the pinned widget's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiEditWidgetActivityTest {

    /**
     * Separator between phone numbers: three contacts join as "111" + J + "222" + J + "333" in
     * telephone_no, in the saved PNG's name and in the stored widget data.
     */
    static final String J = "!widgetshortcut!";

    /** The host's document provider that answers the picked image's display name. */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets one row whose display name is "face.jpg"; the crop output's "_face.jpg"
         * suffix comes from this name.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"face.jpg"});
            return c;
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        // Static fields survive from one test to the next in the same run, so they are reset after
        // each test.
        TempContactHandler.clear();
        AppHelper.select_theme = 0;
        AppHelper.Active_update = false;
    }

    private MultiEditWidgetActivity start(String... names) {
        TempContactHandler.clear();
        // The numbers are (i + 1) * 111: "111", "222", "333", and so on.
        for (int i = 0; i < names.length; i++) {
            // Only the first contact has a photo (a 4 x 4 bitmap); the others have none, so their
            // slots show a letter.
            TempContactHandler.addContact(names[i], "" + (i + 1) * 111,
                    i == 0 ? Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888) : null);
        }
        // The theme is set before the activity is built.
        AppHelper.select_theme = 3;
        MultiEditWidgetActivity a = Robolectric.buildActivity(MultiEditWidgetActivity.class).setup().get();
        // Runs any work the activity posted during setup before the test checks the views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time count as a tap for the GestureDetector
        // behind the font list's click listener.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void editPickCropSaveAndPinStoresTheWidget() {
        MultiEditWidgetActivity a = start("Ann", "Bob", "Cid");
        // Slot 1 has Ann's photo, so its letter icon is hidden; Bob and Cid have no photo, so
        // their slots show "B" and "C".
        assertEquals("Bob", text(a, R.id.Name_tv_2).getText().toString());
        assertEquals("Cid", text(a, R.id.Name_tv_3).getText().toString());
        assertEquals(View.GONE, text(a, R.id.text_icon_1).getVisibility());
        assertEquals("B", text(a, R.id.text_icon_2).getText().toString());
        assertEquals("C", text(a, R.id.text_icon_3).getText().toString());
        // Three contacts fit on one row, so the second-row layout stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.more_than_three).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.contact_3_layout).getVisibility());

        ((android.widget.SeekBar) a.findViewById(R.id.txt_size_seek_bar)).setProgress(25);
        // The bar is set to 25, which gives a text size of 25 sp; in pixels that is 25 times
        // scaledDensity.
        float density = a.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(25 * density, text(a, R.id.Name_tv_1).getTextSize(), 0.01);

        Typeface before = text(a, R.id.Name_tv_2).getTypeface();
        RecyclerView fonts = a.findViewById(R.id.rv_font_list);
        View cell = fonts.getChildAt(0);
        // A tap in the middle of the first font cell applies that font to every name, so slots 2
        // and 3 end up with the same new Typeface.
        touch(fonts, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        assertNotSame(before, text(a, R.id.Name_tv_2).getTypeface());
        assertEquals(text(a, R.id.Name_tv_2).getTypeface(), text(a, R.id.Name_tv_3).getTypeface());

        // Slot 2: gallery pick, then a 1:1 crop.
        Robolectric.buildContentProvider(Pictures.class).create("test.pictures");
        // Picking slot 2's picture starts the gallery pick with request code 1.
        a.findViewById(R.id.select_img_2).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        // The pick returns a URI under the test.pictures authority, so its display name is
        // answered by the Pictures provider above.
        sa.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.pictures/images/7")));
        // The picked image goes straight to UCrop, with the output written to a file in the cache
        // folder whose name ends in "_face.jpg".
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(a.getCacheDir(), new File(out.getPath()).getParentFile());
        assertTrue(out.getLastPathSegment().endsWith("_face.jpg"));
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // After the crop, slot 2 shows the picture and hides its letter; slot 3 still shows its
        // letter.
        assertEquals(View.GONE, text(a, R.id.text_icon_2).getVisibility());
        assertEquals(View.VISIBLE, text(a, R.id.text_icon_3).getVisibility());

        String numbers = "111" + J + "222" + J + "333";
        AppWidgetManager manager = AppWidgetManager.getInstance(a);
        // With pinning supported, saving goes on to request a pinned widget.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        // AsyncTask work runs on the calling thread, so the picture is written before the click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a.findViewById(R.id.save_contact_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The PNG is expected in Pictures/Contact_Widget/ followed by the app's name, in public
        // external storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
                + "/Contact_Widget/" + a.getString(R.string.app_name));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The file name begins with the joined numbers and an underscore.
        assertTrue(saved[0].getName().startsWith(numbers + "_"));
        assertTrue(saved[0].length() > 0);

        // createWidget stands for the host adding the pinned widget; the provider's update then
        // saves that widget's data under keys ending in its id.
        int id = shadowOf(manager).createWidget(MultiDirectCallWidgetProvider.class, R.layout.widget_multi);
        SharedPreferences data = a.getSharedPreferences("widget_data", 0);
        assertEquals(numbers, data.getString("phone_" + id, null));
        assertEquals(saved[0].getPath(), data.getString("pic_" + id, null));
        // No background colour was picked in this test, so white is stored.
        assertEquals(a.getColor(R.color.white), data.getInt("bg_clr" + id, 0));
    }

    @Test
    public void pictureThatCannotBeWrittenIsNotPinned() throws Exception {
        MultiEditWidgetActivity a = start("Ann", "Bob");
        // The pictures' folder is one where no file can be made, as storage that denies the write.
        File dir = MultiEditWidgetActivity.artFolder(a);
        // delete succeeds only on an empty folder, so this also checks that no picture was there
        // before.
        assertTrue(dir.delete());
        Files.createSymbolicLink(dir.toPath(), Paths.get("/proc/self"));
        AppWidgetManager manager = AppWidgetManager.getInstance(a);
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a.findViewById(R.id.save_contact_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed write is shown to the user as a toast.
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // Active_update stays false, so no provider update will save widget data.
        assertFalse(AppHelper.Active_update);
        // No widget of this provider was added.
        assertEquals(0, manager.getAppWidgetIds(new ComponentName(a, MultiDirectCallWidgetProvider.class)).length);
    }

    @Test
    public void fourContactsShowTheSecondRowOnly() {
        MultiEditWidgetActivity a = start("Ann", "Bob", "Cid", "Dee");
        // Four contacts bring up the second row and the six-slot image in place of the three-slot
        // one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.more_than_three).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.for_6_img).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.for_3_img).getVisibility());
        assertEquals("D", text(a, R.id.text_icon_4).getText().toString());
        // Slot 4 shows "D", while slots 5 and 6 stay hidden because there is no fifth or sixth
        // contact.
        assertEquals(View.GONE, a.findViewById(R.id.contact_5_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.contact_6_layout).getVisibility());
        // All four numbers are joined in pick order.
        assertEquals("111" + J + "222" + J + "333" + J + "444", MultiEditWidgetActivity.telephone_no);
    }

    @Test
    public void colourBarsAndOpacityStyleTheCard() {
        MultiEditWidgetActivity a = start("Ann", "Bob");
        // With two contacts, slot 3 is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.contact_3_layout).getVisibility());
        CardView card = a.findViewById(R.id.final_layout);
        View alpha = a.findViewById(R.id.edit_text_color_alpha_slider);
        // A tap at mid-width on the opacity slider gives alpha 128.
        touch(alpha, alpha.getWidth() / 2f, 1);
        // Before any colour is picked the opacity applies to white.
        assertEquals(Color.argb(128, 255, 255, 255), card.getCardBackgroundColor().getDefaultColor());
        // The left end of the colour bar is black; the alpha of 128 picked earlier is kept.
        touch(a.findViewById(R.id.BG_color_seek_bar), 0, 1);
        assertEquals(Color.argb(128, 0, 0, 0), card.getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.BLACK, MultiEditWidgetActivity.bg_color);
        View textBar = a.findViewById(R.id.Text_color_seek_bar);
        // The right end of the text colour bar is white, applied to the names and to text_color.
        touch(textBar, textBar.getWidth(), 1);
        assertEquals(Color.WHITE, text(a, R.id.Name_tv_2).getCurrentTextColor());
        assertEquals(Color.WHITE, MultiEditWidgetActivity.text_color);
        ((android.widget.SeekBar) a.findViewById(R.id.bg_corner_seek_bar)).setProgress(30);
        // The bar was set to 30, and the card's corner radius becomes 30 px.
        assertEquals(30f, card.getRadius(), 0.01);
    }

    @Test
    public void upToAndroid12ThePinWaitsForTheDialog() {
        MultiEditWidgetActivity a = start("Ann");
        shadowOf(AppWidgetManager.getInstance(a)).setRequestPinAppWidgetSupported(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // SDK_INT is set to 31 after the activity is built, so only the save step sees Android 12.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 31);
        a.findViewById(R.id.save_contact_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Before the dialog is confirmed, no pin has been asked for.
        assertFalse(AppHelper.Active_update);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        assertTrue(AppHelper.Active_update);
        // With a single contact, telephone_no is that one number followed by the separator.
        assertEquals("111" + J, MultiEditWidgetActivity.telephone_no);
    }
}
