/*
 * Tests ViewArtActivity on a picture made by MyArtsActivityTest.save, with AppHelper.imgpath set
 * before setup. With pin support on, the share button sets AppHelper.Active_work_update and pins
 * one WorkDirectCallWidgetProvider widget. Binding that widget stores the number part of the file
 * name and the picture path in the "widget_data" preferences under its id, then clears the flag.
 * Delete asks for confirmation, deletes through the Media provider on yes, then finishes. Home
 * finishes both the gallery and the viewer.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.appwidget.WorkDirectCallWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** One saved picture: pin it again as a widget, delete it, go home. */
@RunWith(RobolectricTestRunner.class)
public class ViewArtActivityTest {
    File pic;
    ViewArtActivity viewer;

    /** The host's media provider: an id per _data path on query; delete removes that file. */
    public static class Media extends ContentProvider {
        /**
         * A path's position plus one is its _id, so the first path queried gets id 1.
         */
        final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
            // args[0] is the path looked up, and a missing file gives an empty cursor.
            if (new File(args[0]).exists()) {
                // A path queried again keeps its first id.
                if (!paths.contains(args[0])) paths.add(args[0]);
                rows.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return rows;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // The id is turned back into a list index, and an unknown id throws
            // IndexOutOfBoundsException. The result is 1 if the file was deleted, 0 if not.
            return new File(paths.get((int) ContentUris.parseId(uri) - 1)).delete() ? 1 : 0;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void open() throws Exception {
        pic = MyArtsActivityTest.save(1_000_000_000_000L);
        AppHelper.imgpath = pic.getAbsolutePath();
        // The viewer reads imgpath during setup, so the path must be set first.
        viewer = Robolectric.buildActivity(ViewArtActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppHelper.imgpath = null;
        AppHelper.Active_work_update = false;
        MyArtsActivity.my_arts_activity = null;
    }

    @Test
    public void addWidgetPinsWorkWidgetAndBindingStoresNumbersFromFileName() {
        AppWidgetManager manager = viewer.getSystemService(AppWidgetManager.class);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // Pinning only proceeds when the manager reports it supported.
        widgets.setRequestPinAppWidgetSupported(true);
        viewer.findViewById(R.id.view_rel_share).performClick();
        assertTrue(AppHelper.Active_work_update);
        // The share button alone must leave exactly one widget pinned.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(viewer, WorkDirectCallWidgetProvider.class)).length);

        // Creating the widget binds it and runs the provider's update for the new id.
        int id = widgets.createWidget(WorkDirectCallWidgetProvider.class, R.layout.widget_multi);
        SharedPreferences data = viewer.getSharedPreferences("widget_data", 0);
        // The prefix before the time in the file name is stored under "phone_" + id.
        assertEquals("111!widgetshortcut!222", data.getString("phone_" + id, null));
        assertEquals(pic.getAbsolutePath(), data.getString("pic_" + id, null));
        // The stored value has two numbers, so the second contact slot is shown.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.contact_2).getVisibility());
        assertFalse(AppHelper.Active_work_update);
    }

    @Test
    public void deleteAsksFirstCancelKeepsDeleteRemovesThroughMediaStore() {
        // Registered under the "media" authority so the viewer's delete reaches it.
        Robolectric.buildContentProvider(Media.class).create("media");
        viewer.findViewById(R.id.view_rel_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(confirm.isShowing());
        // Cancel keeps the file and the screen.
        assertTrue(pic.exists());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.view_rel_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        // Yes deletes the file through the provider and closes the viewer.
        assertFalse(pic.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void homeClosesGalleryAndViewer() {
        // A gallery is opened first so that home has one to close.
        MyArtsActivity arts = Robolectric.buildActivity(MyArtsActivity.class).setup().get();
        viewer.findViewById(R.id.view_rel_home).performClick();
        assertTrue(arts.isFinishing());
        assertTrue(viewer.isFinishing());
    }
}
