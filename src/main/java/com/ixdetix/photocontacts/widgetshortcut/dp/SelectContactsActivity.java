/*
 * Lets the user pick device contacts to put on a widget. onCreate checks that the visible-contacts
 * query has rows, then a background task writes each contact's vCard text into one .vcf file in
 * app storage. When the task ends, the file path goes into a static, and the file is parsed back
 * into VCard objects wrapped as ContactItem entries in MasterContactList. ManipulationContactList
 * holds the list currently shown, either that same list or a name-filtered list of the same
 * objects, and each item's CHOICE flag is read by the select-all box, the count label and the save
 * button. Saving turns each chosen contact into a name, a number and an optional photo for
 * TempContactHandler, then opens MultiEditWidgetActivity.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.adapter.BackupContactsAdapter;
import com.ixdetix.photocontacts.widgetshortcut.dp.appads.AdNetworkClass;
import com.ixdetix.photocontacts.widgetshortcut.dp.appads.MyInterstitialAdsManager;
import com.ixdetix.photocontacts.widgetshortcut.dp.cache.ManipulationContactList;
import com.ixdetix.photocontacts.widgetshortcut.dp.cache.MasterContactList;
import com.ixdetix.photocontacts.widgetshortcut.dp.model.ContactItem;
import com.ixdetix.photocontacts.widgetshortcut.dp.model.EmailData;
import com.ixdetix.photocontacts.widgetshortcut.dp.model.TelephoneData;
import com.ixdetix.photocontacts.widgetshortcut.dp.utility.DialogUtility;
import com.ixdetix.photocontacts.widgetshortcut.dp.utils.SavedFile;
import com.ixdetix.photocontacts.widgetshortcut.dp.utils.TempContactHandler;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SelectContactsActivity extends AppCompatActivity {
    /**
     * Holds the running instance so code outside this activity can reach it; onCreate assigns it.
     */
    public static SelectContactsActivity select_contact_Activity;
    ImageView back_btn, clear_btn;
    EditText search_edit;
    File myFolder;
    LinearLayout select_all_holder;
    /**
     * Number of chosen entries in the shown list; checkSelectAllStatus rewrites it and onCreate
     * resets it to 0.
     */
    public static int total_number;
    ArrayList<SavedFile> savedFileArrayList;
    Cursor cursor2;
    RelativeLayout search_lay;
    /**
     * Picks the extension getExt returns: 0 gives .pdf, 1 .txt, 2 .vcf and anything else .any;
     * BackUpSelectedContacts sets it to 1 before a file name is chosen.
     */
    public int SAVE_TYPE = 0;
    /**
     * Scratch fields that get_name_num resets and fills on every call; its returned list carries
     * the same two values.
     */
    String cont_name = "", cont_no = "";
    /**
     * Next progress step to publish during the export; it starts at 1 and stops advancing once it
     * reaches 101.
     */
    int proc = 1;
    LinearLayout lottie_circular_view;
    TextView save_btn;
    ImageView search_contacts;
    Animation push_animation;
    RelativeLayout search_panel;
    Cursor cursor;
    String vfile;
    /**
     * openFile reads the file to parse from this static, which onPostExecute sets to the path the
     * export wrote.
     */
    private static String VCF_FILE_PATH = "VCF_FILE_PATH";
    String storage_path;
    /**
     * vCard texts collected by get(), one entry per contact that could be read, in cursor order.
     */
    ArrayList<String> vcard_texts;
    TextView no_txt;
    RecyclerView rv = null;
    /**
     * File name without its extension, set by openFile.
     */
    String title = "";
    /**
     * Current search text; the edit box, the menu SearchView and the clear button all write it
     * before calling search.
     */
    String query = "";
    /**
     * Replaced by loadContacts and by every search, so it wraps the list ManipulationContactList
     * held at that moment.
     */
    BackupContactsAdapter contacts_adapter = null;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);

        // The chosen-contact count and the static instance are set before anything on this screen
        // can read them.
        total_number = 0;
        select_contact_Activity = this;

        // Installs an empty VM policy, which replaces any VM checks set earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // One push animation is shared by the back, save and clear buttons.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

        savedFileArrayList = new ArrayList<>();

        // Each opening of the screen starts with a fresh list; the save button refills it with the
        // positions of chosen entries.
        AppHelper.selected_Num = new ArrayList<>();

        save_btn = findViewById(R.id.save_btn);
        select_all_holder = findViewById(R.id.select_all_holder);
        search_lay = findViewById(R.id.search_lay);
        no_txt = findViewById(R.id.no_txt);
        // The loader is shown and the save, search and select-all controls are hidden until the
        // export has finished.
        lottie_circular_view = findViewById(R.id.lottie_animation_view);
        lottie_circular_view.setVisibility(View.VISIBLE);
        loading_visible();

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.startAnimation(push_animation);
                // The 50 ms delay lets the push animation start before the selection work runs on
                // the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        AppHelper.selected_Num.clear();
                        // Positions are indexes into the shown list, which after a search is the
                        // filtered list. They are stored as strings, so chosen entries at 0 and 3
                        // give "0" and "3".
                        for (int i = 0; i < ManipulationContactList.instance().contacts.size(); i++) {
                            if (ManipulationContactList.instance().contacts.get(i).CHOICE) {
                                AppHelper.selected_Num.add(i + "");
                            }
                        }

                        if (AppHelper.selected_Num.size() != 0) {
                            BackUpSelectedContacts();
                        } else {
                            Toast.makeText(SelectContactsActivity.this, "No Contact Selected!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 50);
            }
        });

        // checkPermission returns true, so this branch runs on every create. The count query here
        // only decides between the empty message and the export.
        if (checkPermission()) {
            cursor2 = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "in_visible_group=1", null, null, null);
            // With no visible contacts, the empty message is shown, the controls come back and no
            // export runs.
            if (cursor2.getCount() <= 0) {
                no_txt.setVisibility(View.VISIBLE);
                if (lottie_circular_view != null) {
                    lottie_circular_view.setVisibility(View.GONE);
                    loading_gone();
                }
            } else {
                no_txt.setVisibility(View.GONE);
                get_current_contact();
            }
            // This cursor serves only the row count, so it is closed right away; the export task
            // opens its own.
            cursor2.close();
            // On API 24 and later, StrictMode's disableDeathOnFileUriExposure is called by
            // reflection so that file-scheme URIs passed in intents don't throw. A failed lookup
            // is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, R.string.external, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exports every visible contact's vCard off the main thread, keeping the loader up.
     * onPostExecute then parses the file and fills the list on the main thread.
     */
    public void get_current_contact() {
        new AsyncTask<Integer, Integer, String>() {
            // Runs on the main thread before the background work, so the controls are hidden while
            // the export runs.
            @Override
            public void onPreExecute() {
                if (lottie_circular_view != null) {
                    lottie_circular_view.setVisibility(View.VISIBLE);
                    loading_visible();
                }
            }

            @Override
            public String doInBackground(final Integer... args) {
                FileOutputStream stream = null;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault());
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    // The file name comes from a fixed resource, so each run overwrites the
                    // previous export at the same path.
                    vfile = getResources().getString(R.string.file_name) + ".vcf";
                    vcard_texts = new ArrayList<>();

                    cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "in_visible_group=1", null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        // Files go in the app's private files directory, under the trimmed app
                        // folder name plus contactsBackup_Delete; mkdirs also creates any missing
                        // parent folders.
                        myFolder = new File(getFilesDir(), AppHelper.app_folder_name.trim() + "/contactsBackup_Delete");
                        if (!myFolder.exists()) {
                            myFolder.mkdirs();
                        }
                        storage_path = myFolder + File.separator + vfile;
                        File file = new File(storage_path);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // append false truncates whatever an earlier run left in the file.
                        stream = new FileOutputStream(storage_path, false);

                        cursor.moveToFirst();
                        // Progress is meant to rise in about 90 steps. max is the row count
                        // divided by 90, and a step is published when i equals proc times max.
                        // With 900 rows max is 10, so steps 1, 2 and 3 fire at i = 10, 20 and 30.
                        // With fewer than 90 rows max is 0, and only step 1 fires, at i = 0.
                        int max = cursor.getCount() / 90;
                        for (int i = 0; i < cursor.getCount(); i++) {
                            // read is the list size before this row, so a list that grows past it
                            // means get() added this contact's text.
                            int read = vcard_texts.size();
                            get(cursor);
                            if (i == proc * max && proc != 101) {
                                publishProgress(proc);
                                proc++;
                            }
                            // The cursor moves before the write, because get() has already
                            // captured this row's text.
                            cursor.moveToNext();

                            // get() adds nothing for a contact whose vCard can't be read, so only an
                            // entry added for this row is written; the texts are written back to
                            // back so one file holds every contact's vCard.
                            if (vcard_texts.size() > read) {
                                String s = vcard_texts.get(read);
                                stream.write(s.getBytes());
                            }
                        }
                        // Closed here on success; the finally block closes them again on every
                        // path, including a failure midway through the loop.
                        stream.close();
                        cursor.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A null result tells onPostExecute that the export failed.
                    return null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                return ("task completed");
            }

            // Published steps arrive here on the main thread and cause no visible change.
            @Override
            public void onProgressUpdate(final Integer... args) {
            }

            @Override
            public void onPostExecute(final String result) {
                // A failed backup leaves no complete file, so there is no list to load from it.
                if (result == null) {
                    Toast.makeText(SelectContactsActivity.this, "Contacts could not be read", Toast.LENGTH_SHORT).show();
                    lottie_circular_view.setVisibility(View.GONE);
                    loading_gone();
                    return;
                }
                // openFile reads this static, so it must be set before get_after_contact runs.
                VCF_FILE_PATH = storage_path;
                get_after_contact();
                lottie_circular_view.setVisibility(View.GONE);
                loading_gone();
            }

            // Reads the vCard text of the contact at the cursor's current row
            private void get(Cursor cursor) {
                // The lookup key addresses the contact through the provider's vCard URI, and the
                // provider returns that contact's vCard text as a stream.
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
                try {
                    FileInputStream fis = getContentResolver().
                            openAssetFileDescriptor(uri, "r").createInputStream();

                    // The buffer is sized from available() and filled by one read; the bytes
                    // become a String in the platform default charset.
                    byte[] data = new byte[fis.available()];
                    fis.read(data);
                    fis.close();
                    String s = new String(data);
                    vcard_texts.add(s);
                } catch (Exception ex) {
                    // A contact that fails here is skipped, and the export loop goes on with the
                    // next row.
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Wires the search controls and the list, then parses the exported file. It is called only
     * from onPostExecute, after VCF_FILE_PATH is set.
     */
    public void get_after_contact() {
        search_edit = findViewById(R.id.search_edit);
        clear_btn = findViewById(R.id.clear_btn);
        search_contacts = findViewById(R.id.search_contacts);
        search_panel = findViewById(R.id.search_panel);
        search_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_panel.setVisibility(View.VISIBLE);
            }
        });
        // Clearing resets the filter to the full list and hides the search panel.
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                query = "";
                search(query);
                search_panel.setVisibility(View.GONE);
            }
        });

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the filtered list and its adapter through search.
                query = String.valueOf(s);
                search(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        openFile();
    }

    /**
     * The chosen vCards are gathered only to check that at least one exists; getUserInputForFile
     * reads each chosen contact's data again from the shown list.
     */
    public void BackUpSelectedContacts() {
        ArrayList<VCard> selected_cards = new ArrayList<>();
        for (int i = 0; i < ManipulationContactList.instance().contacts.size(); i++) {
            if (ManipulationContactList.instance().contacts.get(i).CHOICE) {
                selected_cards.add(ManipulationContactList.instance().contacts.get(i).VCARD);
            }
        }

        if (selected_cards.size() == 0) {
            DialogUtility.showDialog(this, getString(R.string.prompt_select_contact));
            return;
        }

        // Type 1 makes getExt return .txt during the name search.
        SAVE_TYPE = 1;

        startProcess();

    }

    public void startProcess() {
        getUserInputForFile();
    }

    public ArrayList<SavedFile> getSavedFileArrayList() {
        return savedFileArrayList;
    }

    /**
     * Takes the first "My Contacts N" name, counting up from 1, whose name plus extension is not
     * in the saved list. With "My Contacts 1.txt" and "My Contacts 2.txt" listed it stops at "My
     * Contacts 3"; with an empty list it takes "My Contacts 1".
     */
    public void getUserInputForFile() {
        final ArrayList<SavedFile> savedFiles = getSavedFileArrayList();
        int counter = 1;
        String mFileName;
        while (true) {
            mFileName = "My Contacts " + counter;
            boolean is_in_list = false;
            for (SavedFile file : savedFiles) {
                if (file.getFileName().equals(mFileName + getExt())) {
                    is_in_list = true;
                    break;
                }
            }
            counter++;
            if (!is_in_list)
                break;
        }
        if (!mFileName.equals("")) {
            // The handler is cleared first so the next screen sees only this selection.
            TempContactHandler.clear();
            for (int i = 0; i < ManipulationContactList.instance().contacts.size(); i++) {
                if (ManipulationContactList.instance().contacts.get(i).CHOICE) {
                    if (ManipulationContactList.instance().contacts.get(i).VCARD != null) {
                        // get_name_num returns the name and the second value as two entries; the
                        // guarded reads fall back to an empty string.
                        ArrayList<String> name_num = get_name_num(ManipulationContactList.instance().contacts.get(i).VCARD);
                        String cont_name = "";
                        try {
                            cont_name = name_num.get(0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        String cont_number = "";
                        try {
                            cont_number = name_num.get(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Only the first photo is used. If there are no photos or the first holds
                        // no data bytes, the contact gets a null bitmap, and decodeByteArray also
                        // gives null for bytes it can't decode.
                        List<Photo> photoList = ManipulationContactList.instance().contacts.get(i).VCARD.getPhotos();
                        Bitmap cont_bitmap = null;
                        if (photoList.size() > 0 && photoList.get(0).getData() != null) {
                            byte[] photoByteArray = photoList.get(0).getData();
                            cont_bitmap = BitmapFactory.decodeByteArray(photoByteArray, 0, photoByteArray.length);
                        }

                        TempContactHandler.addContact(cont_name, cont_number, cont_bitmap);
                    }
                }
            }

        } else {
            Toast.makeText(this, "Please enter file name!", Toast.LENGTH_SHORT).show();
        }
        // Moves on to MultiEditWidgetActivity and closes this screen and, if it is still open,
        // SelectThemeActivity, so back navigation skips both.
        Intent intent = new Intent(SelectContactsActivity.this, MultiEditWidgetActivity.class);
        startActivity(intent);
        finish();
        if (SelectThemeActivity.select_theme_activity != null) {
            SelectThemeActivity.select_theme_activity.finish();
        }
    }

    public String getExt() {
        if (SAVE_TYPE == 0) {
            return ".pdf";
        } else if (SAVE_TYPE == 1) {
            return ".txt";
        } else if (SAVE_TYPE == 2) {
            return ".vcf";
        } else {
            return ".any";
        }
    }

    /**
     * The title is the text between the last slash and the last dot, so a path ending in
     * /backup.vcf gives backup.
     */
    private void openFile() {
        String filePath = VCF_FILE_PATH;
        title = filePath.substring(filePath.lastIndexOf("/") + 1, VCF_FILE_PATH.lastIndexOf("."));
        getVCard(VCF_FILE_PATH);
    }

    /**
     * Parses every vCard in the file in one pass. A read or parse error is only logged and loads
     * nothing, and an empty file also loads nothing.
     */
    public void getVCard(String vcfFilePath) {
        List<VCard> vcards = null;

        try {
            File file = new File(vcfFilePath);
            vcards = Ezvcard.parse(file.toPath()).all();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (vcards != null && vcards.size() > 0) {
            loadContacts(vcards);
        }
    }

    public void loadContacts(List<VCard> vCards) {

        // Both caches are emptied before refilling, so each ID_ equals the item's position in the
        // master list.
        MasterContactList.instance().contacts.clear();
        ManipulationContactList.instance().contacts.clear();

        for (int i = 0; i < vCards.size(); i++) {
            ContactItem object = new ContactItem();
            // ID_ is the master-list index, which lets an item be found again after filtering has
            // changed positions.
            object.ID_ = i;
            object.VCARD = vCards.get(i);
            object.CHOICE = false;
            MasterContactList.instance().contacts.add(object);
        }

        // The shown list is the master list itself here, not a copy, so CHOICE changes land in
        // both until a search replaces it.
        ManipulationContactList.instance().contacts = MasterContactList.instance().contacts;

        CheckBox is_checked = findViewById(R.id.is_checked);
        is_checked.setChecked(false);
        is_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed tells a user tap apart from the setChecked calls in
                // checkSelectAllStatus, which also fire this listener. Without the check, a
                // recount that unticks the box would clear every entry.
                if (buttonView.isPressed()) {
                    setContactSelectAllStatus(isChecked);
                    // The refresh is posted, so it runs after the current callback returns.
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            contacts_adapter.notifyDataSetChanged();
                        }
                    });
                    checkSelectAllStatus();
                }
            }
        });

        // The adapter receives the shared list, so it sees the same CHOICE flags this activity
        // reads.
        contacts_adapter = new BackupContactsAdapter(this, ManipulationContactList.instance().contacts);
        rv.setAdapter(contacts_adapter);
    }

    /**
     * Only the shown entries change, so with a filter active, select-all affects just the matches.
     * The items are the same objects as in the master list, and each ID_ is also passed to the
     * adapter's master-list update.
     */
    public void setContactSelectAllStatus(boolean newStatus_) {
        for (int i = 0; i < ManipulationContactList.instance().contacts.size(); i++) {
            ManipulationContactList.instance().contacts.get(i).CHOICE = newStatus_;
            BackupContactsAdapter.updateChoiceOnMasterList(ManipulationContactList.instance().contacts.get(i).ID_, newStatus_);
        }
    }

    public void checkSelectAllStatus() {
        // Counts the chosen entries of the shown list, shows the number, stores it in total_number
        // and ticks select-all when every shown entry is chosen. An empty shown list gives 0 of 0,
        // which ticks the box.
        int count = 0;
        for (int i = 0; i < ManipulationContactList.instance().contacts.size(); i++) {
            if (ManipulationContactList.instance().contacts.get(i).CHOICE) {
                count++;
            }
        }
        TextView select_all = findViewById(R.id.select_all);
        select_all.setText("" + count);
        total_number = count;
        CheckBox is_checked = findViewById(R.id.is_checked);
        is_checked.setChecked(count == ManipulationContactList.instance().contacts.size());
    }

    /**
     * Matches given name plus family name against the query, ignoring case in the default locale.
     * An empty query matches every entry. The result holds the master list's own items, so choices
     * made in a filtered view stay in the master list.
     */
    public static ArrayList<ContactItem> filterContactsByName(String name) {
        ArrayList<ContactItem> filteredContacts = new ArrayList<>();
        for (int i = 0; i < MasterContactList.instance().contacts.size(); i++) {
            VCard vCard = MasterContactList.instance().contacts.get(i).VCARD;
            // A contact with no structured name has no name to match, so only an empty query lists it.
            String searchable_name = vCard.getStructuredName() == null ? "" : vCard.getStructuredName().getGiven() + " " + vCard.getStructuredName().getFamily();
            if (searchable_name.toLowerCase(Locale.getDefault()).contains(name.toLowerCase(Locale.getDefault()))) {
                filteredContacts.add(MasterContactList.instance().contacts.get(i));
            }
        }
        return filteredContacts;
    }

    public void search(String query) {
        try {
            // The shown list becomes a new filtered list, and the count and select-all box are
            // refreshed before a new adapter is set. Any error is only logged.
            ManipulationContactList.instance().contacts = filterContactsByName(query);
            checkSelectAllStatus();
            contacts_adapter = new BackupContactsAdapter(this, ManipulationContactList.instance().contacts);
            rv.setAdapter(contacts_adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A second search path beside the edit box in get_after_contact; both write query and call
     * search.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_converted_contacts, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing clears the filter and collapses the item; returning false lets the view
                // run its own close handling too.
                query = "";
                searchItem.collapseActionView();
                search(query);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query_) {
                // Submit only stores the text, since filtering already ran as each character was
                // typed.
                query = query_;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query_) {
                query = query_;
                search(query);
                return false;
            }
        });
        return true;
    }

    /**
     * The home arrow finishes the screen directly. The save item is consumed and does nothing
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        switch (id) {
            case R.id.action_save_contacts:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true in every case, so onCreate always queries contacts.
     */
    private boolean checkPermission() {
        return true;
    }

    /**
     * Returns two strings: a display name and a second value. The second value is the first phone
     * number, or the first e-mail when there is no phone or when the name fell back to the phone.
     * It also writes both into cont_name and cont_no. A null vCard gives two empty strings.
     */
    public ArrayList<String> get_name_num(VCard vCard) {
        ArrayList<String> arrayList = new ArrayList<>();
        cont_name = "";
        cont_no = "";

        if (vCard != null) {
            StructuredName structuredName = vCard.getStructuredName();
            // Parts are joined with spaces in the order prefix, given, middle, family, with the
            // suffix after a comma, and only the first of each list is used. Prefix Dr, given Ann,
            // family Lee and suffix Jr give "Dr Ann Lee, Jr".
            StringBuilder full_name1 = new StringBuilder("");
            if (structuredName != null) {
                String given_name = structuredName.getGiven();
                String family_name = structuredName.getFamily();

                String middle_name = "";
                List<String> mdl_name = structuredName.getAdditionalNames();
                if (mdl_name != null && mdl_name.size() > 0) {
                    middle_name = mdl_name.get(0);
                }

                String prefix_name = "";
                List<String> prfx_nam = structuredName.getPrefixes();
                if (prfx_nam != null && prfx_nam.size() > 0) {
                    prefix_name = prfx_nam.get(0);
                }

                String suffix_name = "";
                List<String> suffix_nam = structuredName.getSuffixes();
                if (suffix_nam != null && suffix_nam.size() > 0) {
                    suffix_name = suffix_nam.get(0);
                }

                if (prefix_name != null && !prefix_name.isEmpty()) {
                    full_name1.append(prefix_name);
                }
                if (given_name != null && !given_name.isEmpty()) {
                    if (full_name1.toString().length() > 0) {
                        full_name1.append(" " + given_name);
                    } else {
                        full_name1.append(given_name);
                    }
                }
                if (middle_name != null && !middle_name.isEmpty()) {
                    if (full_name1.toString().length() > 0) {
                        full_name1.append(" " + middle_name);
                    } else {
                        full_name1.append(middle_name);
                    }
                }
                if (family_name != null && !family_name.isEmpty()) {
                    if (full_name1.toString().length() > 0) {
                        full_name1.append(" " + family_name);
                    } else {
                        full_name1.append(family_name);
                    }
                }
                if (suffix_name != null && !suffix_name.isEmpty()) {
                    if (full_name1.toString().length() > 0) {
                        full_name1.append(", " + suffix_name);
                    } else {
                        full_name1.append(suffix_name);
                    }
                }
                cont_name = full_name1.toString();
            }
            // Null or blank numbers and e-mails are dropped, and the rest keep the vCard's order.
            ArrayList<TelephoneData> telephoneList = new ArrayList<>();
            List<Telephone> mobile_no = vCard.getTelephoneNumbers();
            if (mobile_no != null) {
                Iterator<Telephone> it = mobile_no.iterator();
                while (it.hasNext()) {
                    Telephone tel_num = it.next();
                    if (tel_num != null && tel_num.getText() != null && !tel_num.getText().isEmpty()) {
                        TelephoneData telephoneData = new TelephoneData();
                        telephoneData.TEL_NO = tel_num.getText();
                        telephoneData.TEL_TYPE = tel_num.getTypes();
                        telephoneList.add(telephoneData);
                    }
                }
            }

            ArrayList<EmailData> emailList = new ArrayList<>();
            if (vCard.getEmails() != null) {
                Iterator<Email> it = vCard.getEmails().iterator();
                while (it.hasNext()) {
                    Email email = it.next();
                    if (email != null && email.getValue() != null && !email.getValue().isEmpty()) {
                        EmailData emailData = new EmailData();
                        emailData.EMAIL = email.getValue();
                        emailData.EMAIL_TYPE = email.getTypes();
                        emailList.add(emailData);
                    }
                }
            }

            // Without a name, the first number (or e-mail) stands in as the display name
            if (telephoneList.size() > 0) {
                // With no name, a phone P and an e-mail E give [P, E]; with the name Ann they give
                // [Ann, P]. A structured name whose parts are all blank counts as no name here.
                if (full_name1.toString().length() <= 0) {
                    cont_name = telephoneList.get(0).TEL_NO;
                    if (emailList.size() > 0) {
                        cont_no = emailList.get(0).EMAIL;
                    }
                } else {
                    cont_no = telephoneList.get(0).TEL_NO;
                }
            } else if (emailList.size() > 0) {
                if (full_name1.toString().length() <= 0) {
                    cont_name = emailList.get(0).EMAIL;
                } else {
                    cont_no = emailList.get(0).EMAIL;
                }
            }
        }
        // The list always has two entries, so callers can read indexes 0 and 1.
        arrayList.add(cont_name);
        arrayList.add(cont_no);
        return arrayList;
    }

    /**
     * Hides save, search and select-all while the export runs, before any list exists for them to
     * work on.
     */
    public void loading_visible() {
        save_btn.setVisibility(View.GONE);
        search_lay.setVisibility(View.GONE);
        select_all_holder.setVisibility(View.GONE);
    }

    /**
     * Restores the controls once loading ends, whether the export succeeded, failed or found no
     * contacts.
     */
    public void loading_gone() {
        save_btn.setVisibility(View.VISIBLE);
        search_lay.setVisibility(View.VISIBLE);
        select_all_holder.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list redraws from the current CHOICE flags whenever the screen comes back to the
        // front.
        if (rv != null) {
            rv.post(new Runnable() {
                @Override
                public void run() {
                    if (contacts_adapter != null) {
                        contacts_adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // Ads are loaded again on every resume, and each time a new interstitial manager replaces
        // the previous one.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // A shown interstitial closes the screen through BackScreen and clears
        // is_show_interstitial_ad; a failed load sets it to true.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    /**
     * With a manager present, back asks it to show the interstitial; with none, the screen closes
     * at once. super.onBackPressed runs in both cases, and the exit has no transition animation.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAdManager != null)
            interstitialAdManager.ShowInterstitialAd(this);
        else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets is_show_open_ad, then finishes the screen with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
