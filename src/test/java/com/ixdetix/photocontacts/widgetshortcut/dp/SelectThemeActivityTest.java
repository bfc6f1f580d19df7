/*
 * Tests SelectThemeActivity's grid. There must be ten cells with pictures, and a tap on position 2
 * must set AppHelper.select_theme to 3 and open SelectContactsActivity. The back button must
 * finish the screen and set EUGeneralHelper.is_show_open_ad. tearDown resets both statics.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a theme in the grid of ten pictures. */
@RunWith(RobolectricTestRunner.class)
public class SelectThemeActivityTest {

    @After
    public void tearDown() {
        AppHelper.select_theme = 0;
        EUGeneralHelper.is_show_open_ad = false;
    }

    private SelectThemeActivity start() {
        SelectThemeActivity a = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
        // Idling lays out the grid, so findViewByPosition finds the cells.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void tapOnThirdCellPicksTheme3AndOpensContacts() {
        SelectThemeActivity a = start();
        RecyclerView rv = a.findViewById(R.id.rv_sticker_list);
        assertEquals(10, rv.getAdapter().getItemCount());
        // findViewByPosition returns null if position 2 has not been laid out.
        View cell = rv.getLayoutManager().findViewByPosition(2);
        assertNotNull(((ImageView) cell.findViewById(R.id.sticker_img)).getDrawable());
        // The tap is at the cell's centre, in the list's coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, so the pair reads as a short tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Position 2 gives theme 3, so the stored theme number is one-based.
        assertEquals(3, AppHelper.select_theme);
        assertEquals(SelectContactsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backButtonClosesScreen() {
        SelectThemeActivity a = start();
        a.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }
}
