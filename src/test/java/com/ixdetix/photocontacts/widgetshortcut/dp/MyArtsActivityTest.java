/*
 * Tests the saved-widgets gallery. save writes small PNG files into the Pictures folder that
 * MyArtsActivity reads, and the first test reaches the gallery through StartActivity's button. The
 * tests check the row count, the visibility of the empty text, and that a tap stores the picture's
 * path in AppHelper.imgpath and opens ViewArtActivity. AppHelper.imgpath and
 * MyArtsActivity.my_arts_activity are static, so tearDown clears them for the next test.
 * ViewArtActivityTest also calls save to make its picture.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/** The saved widgets gallery: lists the pictures, a tap opens the viewer on one. */
@RunWith(RobolectricTestRunner.class)
public class MyArtsActivityTest {

    /** Saves a 40x40 PNG named as MultiEditWidgetActivity names them, modified at time. */
    static File save(long time) throws Exception {
        // The folder name comes from the app_name resource, so the test writes where the activity
        // reads only while both use that resource.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
                + "/Contact_Widget/" + RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        // The time is part of the name, so saves with different times make separate files, and the
        // same time overwrites the file.
        File pic = new File(dir, "111!widgetshortcut!222_" + time + "_2_.png_.png");
        // The blank 40 by 40 image lets the viewer test check a width of 40 to prove this file was
        // decoded.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", pic);
        // The modification time sets the order: 1_100_000_000_000 is later than 1_000_000_000_000,
        // so the second save must be listed first.
        pic.setLastModified(time);
        return pic;
    }

    private static RecyclerView list(MyArtsActivity arts) {
        return arts.findViewById(R.id.rv_my_arts);
    }

    @After
    public void tearDown() {
        // These statics outlive the activity, so each test resets them and the next test does not
        // start with this one's values.
        AppHelper.imgpath = null;
        MyArtsActivity.my_arts_activity = null;
    }

    @Test
    public void listsPicturesNewestFirstAndTapOpensViewerOnIt() throws Exception {
        save(1_000_000_000_000L);
        File newest = save(1_100_000_000_000L);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_my_widgets).performClick();
        // The gallery is built from the intent the button started, so the test follows the real
        // navigation.
        MyArtsActivity arts = Robolectric.buildActivity(MyArtsActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // Runs posted work so the list is filled and laid out before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(arts);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, arts.findViewById(R.id.no_arts_txt).getVisibility());

        View first = list.getChildAt(0);
        // The point is 10 px inside the first row.
        float x = first.getX() + 10, y = first.getY() + 10;
        // A raw down and up is sent to the list instead of clicking the row, so the tap goes
        // through the list's own touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(newest.getAbsolutePath(), AppHelper.imgpath);
        Intent open = shadowOf(arts).getNextStartedActivity();
        assertEquals(ViewArtActivity.class.getName(), open.getComponent().getClassName());

        ViewArtActivity viewer = Robolectric.buildActivity(ViewArtActivity.class, open).setup().get();
        // The casts expect a BitmapDrawable, and any other drawable throws ClassCastException.
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.view_img_story)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
    }

    @Test
    public void emptyFolderSaysSoAndResumeReadsItAgain() throws Exception {
        ActivityController<MyArtsActivity> arts = Robolectric.buildActivity(MyArtsActivity.class).setup();
        // No picture was saved in this test, so the empty text must be showing.
        assertEquals(View.VISIBLE, arts.get().findViewById(R.id.no_arts_txt).getVisibility());
        save(1_000_000_000_000L);
        // Only pause and resume happen, so the new row must come from reading the folder again on
        // resume.
        arts.pause().resume();
        assertEquals(1, list(arts.get()).getAdapter().getItemCount());
        assertEquals(View.GONE, arts.get().findViewById(R.id.no_arts_txt).getVisibility());
    }
}
