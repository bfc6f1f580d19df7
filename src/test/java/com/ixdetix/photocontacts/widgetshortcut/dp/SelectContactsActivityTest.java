/*
 * Tests SelectContactsActivity against the Contacts provider registered under
 * ContactsContract.AUTHORITY. Its query returns one row per entry of Contacts.cards, and openFile
 * serves that entry's vCard. AsyncTask work runs on the calling thread, and idle then advances the
 * main looper 100 ms. Each helper (tick, type, save) therefore leaves the list settled before rows
 * reads the visible children. The tests cover listing, search, the select-all box, clearing the
 * search, saving into TempContactHandler, and contacts that have no name or cannot be read.
 * tearDown empties the static contact caches.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.cache.ManipulationContactList;
import com.ixdetix.photocontacts.widgetshortcut.dp.cache.MasterContactList;
import com.ixdetix.photocontacts.widgetshortcut.dp.utils.TempContactHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Pick contacts: vCards from the Contacts provider, listed, searched, selected and handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsActivityTest {

    /**
     * Stand-in for the host's Contacts provider: one row and one vCard per entry of cards; a null
     * entry's vCard can't be read. Each descriptor handed out is kept in opened.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Entry i gives the row with _id i and lookup key "k" + i, and a null entry makes openFile
         * fail.
         */
        static String[] cards;
        /**
         * It is static so the test can inspect every descriptor after the activity has read it,
         * and setUp clears it.
         */
        static final List<ParcelFileDescriptor> opened = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query gets only these two columns, whatever projection or selection it asks
            // for.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "lookup"});
            // With three cards the rows are (0, k0), (1, k1) and (2, k2).
            for (int i = 0; i < cards.length; i++) c.addRow(new Object[]{i, "k" + i});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // For a last segment "k2", substring(1) drops the k and gives index 2. A segment not
            // in that form throws NumberFormatException.
            String card = cards[Integer.parseInt(uri.getLastPathSegment().substring(1))];
            // A null entry is the unreadable case and throws FileNotFoundException, as a missing
            // vCard would.
            if (card == null) throw new FileNotFoundException(uri.toString());
            try {
                File f = File.createTempFile("card", ".vcf");
                FileOutputStream out = new FileOutputStream(f);
                out.write(card.getBytes());
                out.close();
                // The card is written to a temp file and opened read-only. The descriptor is
                // recorded so the test can check later that it was closed.
                ParcelFileDescriptor pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
                opened.add(pfd);
                return pfd;
            } catch (IOException e) {
                // openFile declares only FileNotFoundException, so any other IOException is
                // wrapped.
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    SelectContactsActivity act;

    /**
     * N is family;given;…, so "Lee;Ann;;;" is shown as "Ann Lee". FN is left empty, so the shown
     * name must come from N.
     */
    static String card(String n, String tel) {
        return "BEGIN:VCARD\r\nVERSION:3.0\r\nN:" + n + "\r\nFN:\r\nTEL;TYPE=CELL:" + tel + "\r\nEND:VCARD\r\n";
    }

    @Before
    public void setUp() {
        // AsyncTask bodies run at once on the caller, and only their posted results wait for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The provider reads cards at query time, so cards only needs to be set before start.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Contacts.cards = new String[]{card("Lee;Ann;;;", "111"), card("Ray;Bob;;;", "222"), card("Kim;Cat;;;", "333")};
        // Descriptors from the previous test are dropped, so the closed check sees only this
        // test's files.
        Contacts.opened.clear();
    }

    @After
    public void tearDown() {
        TempContactHandler.clear();
        MasterContactList.instance().contacts.clear();
        ManipulationContactList.instance().contacts = new ArrayList<>();
    }

    private void start() {
        act = Robolectric.buildActivity(SelectContactsActivity.class).setup().get();
        idle();
    }

    private void idle() {
        // Runs main-looper work posted now or delayed by up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private <T extends View> T v(int id) {
        return act.findViewById(id);
    }

    /** The rows shown, as "name number [x]" joined by commas; x marks a ticked row. */
    private String rows() {
        RecyclerView rv = v(R.id.rv);
        StringBuilder b = new StringBuilder();
        // Only attached children are read, so rows shows what is laid out, not every adapter item.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            // A contact shown as "555" with no number gives "555 ", because the space is always
            // appended.
            b.append(i > 0 ? "," : "").append(((TextView) r.findViewById(R.id.contact_name)).getText())
                    .append(' ').append(((TextView) r.findViewById(R.id.contact_number)).getText())
                    .append(((CheckBox) r.findViewById(R.id.contact_check)).isChecked() ? " x" : "");
        }
        return b.toString();
    }

    private void tick(int row) {
        RecyclerView rv = v(R.id.rv);
        rv.getChildAt(row).findViewById(R.id.contact_check).performClick();
        idle();
    }

    private void type(String s) {
        // The search field is opened first and then given its text.
        v(R.id.search_contacts).performClick();
        ((EditText) v(R.id.search_edit)).setText(s);
        idle();
    }

    private void save() {
        v(R.id.save_btn).performClick();
        idle();
    }

    @Test
    public void listsSearchesSelectsAndSavesContacts() {
        start();
        // Rows come in provider order, with the given name first.
        assertEquals("Ann Lee 111,Bob Ray 222,Cat Kim 333", rows());

        // "bo" matches "Bob", so the search must ignore case.
        type("bo");
        assertEquals("Bob Ray 222", rows());
        CheckBox all = v(R.id.is_checked);
        // The box is marked pressed around its clicks, as a user's touch would leave it.
        all.setPressed(true);
        all.performClick();
        idle();
        assertEquals("Bob Ray 222 x", rows());
        // select_all shows the number of ticked contacts.
        assertEquals("1", ((TextView) v(R.id.select_all)).getText().toString());
        all.performClick();
        all.setPressed(false);
        idle();
        assertEquals("0", ((TextView) v(R.id.select_all)).getText().toString());

        v(R.id.clear_btn).performClick();
        idle();
        // Nothing is ticked after the search is cleared, so saving must give the toast and hand
        // nothing on.
        save();
        assertEquals("No Contact Selected!!", ShadowToast.getTextOfLatestToast());
        assertTrue(TempContactHandler.tempContacts.isEmpty());

        tick(0);
        tick(2);
        // Rows 0 and 2 are ticked, so the count is 2.
        assertEquals("2", ((TextView) v(R.id.select_all)).getText().toString());
        save();
        // Two contacts are handed on, then MultiEditWidgetActivity starts and this screen
        // finishes.
        assertEquals(2, TempContactHandler.tempContacts.size());
        assertEquals(MultiEditWidgetActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void choiceInFilteredListSurvivesClearingSearch() {
        start();
        type("cat");
        tick(0);
        v(R.id.clear_btn).performClick();
        idle();
        // The tick made in the filtered list stays on Cat after clearing the search.
        assertEquals("Ann Lee 111,Bob Ray 222,Cat Kim 333 x", rows());
        assertEquals("1", ((TextView) v(R.id.select_all)).getText().toString());
        // Only one of three rows is ticked, so the select-all box stays unticked.
        assertTrue(!((CheckBox) v(R.id.is_checked)).isChecked());
    }

    @Test
    public void noContactsShowsNoText() {
        Contacts.cards = new String[0];
        start();
        assertEquals(View.VISIBLE, v(R.id.no_txt).getVisibility());
        // The save button stays visible even with no contacts.
        assertEquals(View.VISIBLE, v(R.id.save_btn).getVisibility());
    }

    @Test
    public void contactWithoutNameShowsNumberAsName() {
        Contacts.cards = new String[]{card(";;;;", "555"), card("Lee;Ann;;;", "111")};
        start();
        // An empty N puts the number in the name field and leaves the number field empty.
        assertEquals("555 ,Ann Lee 111", rows());
    }

    @Test
    public void unreadableOrNamelessContactsLeaveTheRestListedAndSearchable() {
        // This card has no N line at all.
        String noName = "BEGIN:VCARD\r\nVERSION:3.0\r\nTEL;TYPE=CELL:555\r\nEND:VCARD\r\n";
        // The null first entry makes reading k0 fail, and the other contacts must still be listed.
        Contacts.cards = new String[]{null, card("Lee;Ann;;;", "111"), noName, card("Ray;Bob;;;", "222")};
        start();
        // The unreadable card is left out, and the nameless one shows its number as its name.
        assertEquals("Ann Lee 111,555 ,Bob Ray 222", rows());
        for (ParcelFileDescriptor pfd : Contacts.opened) {
            // An invalid descriptor means it was closed, so each card that was opened must be
            // closed after reading.
            assertFalse(pfd.getFileDescriptor().valid());
        }
        // Search still filters after a failed read.
        type("bo");
        assertEquals("Bob Ray 222", rows());
    }
}
