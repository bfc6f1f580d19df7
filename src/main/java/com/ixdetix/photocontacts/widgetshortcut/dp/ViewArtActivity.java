/*
 * Displays the saved image at AppHelper.imgpath and offers three actions: pin a home-screen widget
 * for it, delete it, or leave the screen. SetView must run first, since it publishes the activity
 * and derives the phone number and colours into static fields that the static helpers set_widget,
 * deleteFile and accept read. Deletion branches by API level: up to Android 11 deleteFile tries
 * the plain file, a stored document tree and the media provider in turn; later versions resolve a
 * MediaStore id and delete through the content resolver, asking the user via deleteConsentLauncher
 * when needed. Each deletion the code sees succeed ends by closing the screen.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.ixdetix.photocontacts.widgetshortcut.dp.appads.AdNetworkClass;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.WidgetClickReceiver;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.appwidget.WorkDirectCallWidgetProvider;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ViewArtActivity extends AppCompatActivity {
    /**
     * Set in SetView to the live instance; the static methods below use it for context, toasts and
     * closing, so they need the activity to have been created.
     */
    public static ViewArtActivity view_art_activity;
    ImageView img_my_art;
    LinearLayout rel_share, rel_delete, rel_home;
    /**
     * Path of the image being deleted, stored by delete_img on Android 12 and later.
     */
    String str_file;
    Animation push_animation;
    /**
     * Phone number taken from the image file name in SetView and written per widget by accept.
     */
    public static String telephone_no = "";
    /**
     * Colours resolved from resources in SetView and stored with each pinned widget by accept.
     */
    public static int text_color, bg_color;
    /**
     * The add-widget dialog, kept in a field so its button handlers can dismiss it.
     */
    Dialog dialog;
    ImageView back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup lives in SetView, which runs once per creation.
        SetView();
    }
    private void SetView() {
        setContentView(R.layout.activity_view_art);
        push_animation= AnimationUtils.loadAnimation(this,R.anim.view_push);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the press animation on the tapped view before leaving.
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });
        // Must be assigned before any button can reach the static helpers that read it.
        view_art_activity = ViewArtActivity.this;
        // Replaces the process VM policy with a builder default, which enables no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        img_my_art = findViewById(R.id.view_img_story);
        rel_share = findViewById(R.id.view_rel_share);
        rel_delete = findViewById(R.id.view_rel_delete);
        rel_home = findViewById(R.id.view_rel_home);
        // decodeFile returns null when the path can't be decoded, which leaves the image view
        // empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(AppHelper.imgpath);
        img_my_art.setImageBitmap(myBitmap);
        rel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Above API 31 the pin request is sent straight away; on 31 and below the
                // confirmation dialog is shown first.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    ViewArtActivity.set_widget("name");
                } else {
                    open_add_widget_dialog();

                }
            }
        });
        rel_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DeleteProcess();
            }
        });
        rel_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HomeScreen();
            }
        });
        // Takes the text after the last slash, keeps what precedes the first underscore and strips
        // square brackets; e.g. ".../[12345]_card.png" gives "[12345]", then "12345". A name
        // without an underscore keeps the whole file name.
        telephone_no = AppHelper.imgpath.substring(AppHelper.imgpath.lastIndexOf("/") + 1).split("_")[0].replaceAll("\\[", "").replaceAll("]", "");
        text_color = getResources().getColor(R.color.main_color);
        bg_color = getResources().getColor(R.color.white);
    }
    private void DeleteProcess(){
        // A confirmation dialog; only its Delete button starts deletion.
        final Dialog conform_dialog = new Dialog(ViewArtActivity.this,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.app_dialog);
        final Button btnYes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btnNo = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView dialog_header= conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView dialog_message= conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        dialog_header.setText("Conform Delete");
        dialog_message.setText("Are you sure you want to delete this image?.");
        btnYes.setText("Delete");
        btnNo.setText("Cancel");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each way of deleting closes the screen itself once the file is gone; a delete that
                // waits for the user's consent keeps it open for the answer.
                try {
                    // The path is trimmed before the existence check in DeleteArtFile.
                    DeleteArtFile(AppHelper.imgpath.trim());
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The dialog closes right after the delete call returns, whether or not the file
                // went.
                conform_dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }
    public void DeleteArtFile(String path) {
        File file = new File(path);
        // A missing file does nothing: no toast, and the screen stays open.
        if (file.exists()) {
            delete_img(file.getAbsolutePath());
        }
    }

    public void delete_img(String str_file) {
        // Up to API 30 the static fallback chain is used; later versions go through MediaStore and
        // the consent flow.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            deleteFile(view_art_activity, new File(str_file));
        } else {
            this.str_file = str_file;
            // If no media row matches the path, id stays 0 and the URI below ends in 0.
            long id = getFilePathToMediaID(str_file, this);
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id);
            delete(deleteConsentLauncher, contentUri);
        }


    }

    /**
     * Tries, in order, a plain delete, then the stored SAF tree, then the media provider. Each
     * step runs only if the ones before it failed. The scan, toast and closing of the screen
     * happen only on success; a failure is told in a toast.
     */
    public static void deleteFile(Context context, File file) {
        boolean fileDelete = false;

        try {
            // An exception from File.delete is swallowed and counts as failure, moving on to the
            // next step.
            fileDelete = file.delete();
        } catch (Exception e) {
        }

        // This step needs a tree URI saved earlier; getDocumentFile returns null when none is
        // stored or the path can't be mapped, and the step then changes nothing.
        if (!fileDelete && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
// Storage Access Framework
            DocumentFile document = getDocumentFile(context, file, false, false);
            if (document != null) {
                fileDelete = document.delete();
            }
        }

        if (!fileDelete) {
// Media Content Provider
            final ContentResolver resolver = context.getContentResolver();
            try {
                // getUriFromFile may insert a new media row when none exists, so a URI can come
                // back even for a file the media index doesn't list.
                Uri uri = getUriFromFile(context, file.getAbsolutePath());
                if (uri != null) {
                    resolver.delete(uri, null, null);
                }
                // Success is judged by the file being gone, not by the row count delete returns.
                fileDelete = !file.exists();
            } catch (Exception e) {
            }
        }

        if (fileDelete) {
            scanFile(context, new String[]{file.getPath()});
            // Toast and closing use the static view_art_activity rather than the context argument.
            Toast.makeText(view_art_activity, "File Delete Successfully", Toast.LENGTH_SHORT).show();
            view_art_activity.onBackPressed();
        } else {
            Toast.makeText(view_art_activity, "File Not Deleted", Toast.LENGTH_SHORT).show();
        }
    }

    public static void scanFile(Context context, String[] path) {
        // Re-scanning the deleted path lets the media index update for it; the application context
        // is passed.
        MediaScannerConnection.scanFile(context.getApplicationContext(), path, null, null);
    }

    private static DocumentFile getDocumentFile(Context context, File file, boolean isDirectory, boolean createDirectories) {
        // Without a stored tree URI there is no document access at all.
        Uri treeUri = getTreeUri(context);
        if (treeUri == null) {
            return null;
        }

        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        // getTreeUri above initialises Hawk, which this read depends on, so the order of these two
        // calls matters.
        String savedSDCardPath = getSavedSdcardPath(context);
        String relativePath = null;
        if (savedSDCardPath != null) {
            // A match anywhere in the path counts, and the relative path is cut at the saved
            // path's length; e.g. saved "/storage/sd" and file "/storage/sd/DCIM/a.jpg" give
            // "/DCIM/a.jpg".
            if (file.getPath().indexOf(savedSDCardPath) != -1) {
                relativePath = file.getAbsolutePath().substring(savedSDCardPath.length());
            }
        } else {
            // With no saved path, every storage root is tested and the last match in set iteration
            // order sets the relative path.
            for (File storageRoot : getStorageRoots(context)) {
                if (storageRoot != null) {
                    if (file.getPath().indexOf(storageRoot.getPath()) != -1) {
                        relativePath = file.getAbsolutePath().substring(storageRoot.getPath().length());
                    }
                }
            }
        }

        if (relativePath == null) {
            return null;
        }

        // Strips the leading separator so the split yields no empty first segment, e.g.
        // "/DCIM/a.jpg" becomes "DCIM/a.jpg", parts ["DCIM", "a.jpg"].
        if (relativePath.startsWith(File.separator)) {
            relativePath = relativePath.substring(1);
        }

        String[] parts = relativePath.split("/");
        for (int i = 0; i < parts.length; i++) {
            // Walks the tree one segment at a time; each findFile searches the current directory's
            // children.
            DocumentFile nextDocument = document.findFile(parts[i]);
            if (nextDocument != null) {
                document = nextDocument;
            } else if (i < parts.length - 1) {
                if (!createDirectories) {
                    return null;
                }
                document = document.createDirectory(parts[i]);
            } else {
                // A missing last segment is created, as a file with MIME type "image" or as a
                // directory, so the walk returns a document rather than null.
                if (!isDirectory) {
                    document = document.createFile("image", parts[i]);
                } else {
                    document = document.createDirectory(parts[i]);
                }
            }
        }

        return document;
    }

    private static Uri getTreeUri(Context context) {
        // Hawk is initialised on each call before reading.
        Hawk.init(context).build();
        // The tree URI is stored as a string under a key taken from string resources.
        String treeUriString = Hawk.get(context.getString(R.string.preference_internal_uri_extsdcard_photos), null);
        if (treeUriString == null) {
            return null;
        }

        return Uri.parse(treeUriString);
    }

    private static Uri getUriFromFile(Context context, String filePath) {
        ContentResolver resolver = context.getContentResolver();
        // Looks up the file by its DATA path in the external files collection, newest first.
        Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), new String[]{BaseColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", new String[]{filePath}, MediaStore.MediaColumns.DATE_ADDED + " desc");
        if (cursor == null) {
            return null;
        }

        cursor.moveToFirst();
        // No row: a new media row is inserted with this path and its URI returned, which can be
        // null if the insert fails.
        if (cursor.isAfterLast()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            return resolver.insert(MediaStore.Files.getContentUri("external"), values);
        } else {
            // The id is read as an int and appended to the external files collection URI.
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(imageId)).build();
            cursor.close();
            return uri;
        }
    }

    private static String getSavedSdcardPath(Context context) {
        // Needs Hawk to be initialised already; getDocumentFile ensures that by calling getTreeUri
        // first.
        return Hawk.get("sd_card_path", null);
    }

    public static HashSet<File> getStorageRoots(Context context) {
        // A HashSet, so app directories on the same volume yield one root.
        HashSet<File> storageRoots = new HashSet<>();
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null) {
                // Cuts app-specific dirs back to their volume root, e.g.
                // "/storage/emulated/0/Android/data/…/files/external" gives "/storage/emulated/0";
                // null entries and paths without "/Android/data" are skipped.
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index >= 0) {
                    storageRoots.add(new File(file.getAbsolutePath().substring(0, index)));
                }
            }
        }
        return storageRoots;
    }

    public long getFilePathToMediaID(String filePath, Context context) {
        long id = 0;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Images.Media.DATA;
        String[] selectionArgs = {filePath};
        Cursor cursor = cr.query(uri, new String[]{MediaStore.MediaColumns._ID}, selection + "=?", selectionArgs, null);
        if (cursor != null) {
            // Takes the last matching row's id; it stays 0 when the cursor is null or empty.
            while (cursor.moveToNext()) {
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Tries a direct delete first. If that throws SecurityException, API 30+ builds a system
     * delete request, and API 29 uses the action carried by RecoverableSecurityException. If
     * neither yields an intent, nothing further happens. The outcome arrives in
     * deleteConsentLauncher.
     */
    public void delete(ActivityResultLauncher<IntentSenderRequest> deleteConsentLauncher, Uri myUri) {
        PendingIntent pi = null;
        final ContentResolver resolver = getContentResolver();
        try {
            resolver.delete(myUri, null, null);
            // Reached only when the delete didn't throw; closes the screen with no toast.
            onBackPressed();
        } catch (SecurityException e) {
            // Only SecurityException is caught here; any other exception from delete propagates to
            // the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final ArrayList<Uri> uris  = new ArrayList<Uri>();
                uris.add(myUri);
                pi = MediaStore.createDeleteRequest(resolver, uris);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                RecoverableSecurityException e1 = (RecoverableSecurityException) e;
                pi = e1.getUserAction().getActionIntent();
            }
            if (pi != null) {
                IntentSender sender = pi.getIntentSender();
                // Starts the system prompt; the user's answer arrives in deleteConsentLauncher's
                // callback.
                deleteConsentLauncher.launch(new IntentSenderRequest.Builder(sender).build());
            }
        }
    }

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    private ActivityResultLauncher<IntentSenderRequest>
            deleteConsentLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // RESULT_OK is taken as success and closes the screen; any other code,
                            // including a dismissed prompt, shows the failure toast and keeps it
                            // open.
                            if (result.getResultCode() == AppCompatActivity.RESULT_OK) {
                                Toast.makeText(ViewArtActivity.this, "File Delete Successfully", Toast.LENGTH_SHORT).show();
                                onBackPressed();

                            } else {
                                Toast.makeText(ViewArtActivity.this, "File Not Deleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen the same way as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void open_add_widget_dialog() {
        // The dialog is rebuilt on every tap, replacing the previous one in the field.
        dialog = new Dialog(ViewArtActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_widget_dialog);
        final TextView no_btn = dialog.findViewById(R.id.No_btn);
        final TextView save_btn = dialog.findViewById(R.id.save_btn);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                dialog.dismiss();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                ViewArtActivity.set_widget("name");
                dialog.dismiss();
                // The toast appears as soon as the pin request is sent, before any launcher
                // confirmation.
                Toast.makeText(ViewArtActivity.this, "Successfully Widget Add to Home screen..!", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    public static void set_widget(String contact_name) {
        // The flag is set before the version and launcher checks, so it changes even when no pin
        // request is made.
        AppHelper.Active_work_update = true;
        // Pinning needs API 26 and a launcher that supports it; otherwise the method does nothing
        // more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AppWidgetManager appWidgetManager = view_art_activity.getSystemService(AppWidgetManager.class);
            ComponentName componentName = new ComponentName(view_art_activity, WorkDirectCallWidgetProvider.class);
            Bundle mybundle = new Bundle();
            // Every shown caller passes "name", which goes into the pin request's extras bundle.
            mybundle.putString("ggg", contact_name);
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(view_art_activity, WidgetClickReceiver.class);
                PendingIntent successCallback = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12 a PendingIntent must state its mutability; mutable lets the
                    // system add the new widget's id to the callback broadcast.
                    successCallback = PendingIntent.getBroadcast(view_art_activity, 0, pinnedWidgetCallbackIntent, PendingIntent.FLAG_MUTABLE);

                } else {
                    // Request code 0 with the same intent means every request reuses one
                    // PendingIntent, whose extras FLAG_UPDATE_CURRENT refreshes.
                    successCallback = PendingIntent.getBroadcast(view_art_activity, 0, pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }
                appWidgetManager.requestPinAppWidget(componentName, mybundle, successCallback);

            }
        }


    }

    /**
     * Stores the number, colours and image path under keys suffixed with the widget id, e.g. id 42
     * gives "phone_42", "txt_clr42", "bg_clr42" and "pic_42", then refreshes that widget; it reads
     * the statics set in SetView, so view_art_activity must be set.
     */
    public static void accept(int appWidgetId) {
        Log.e("Cursor", "Cursor: " + appWidgetId);
        SharedPreferences.Editor edit = view_art_activity.getSharedPreferences("widget_data", MODE_PRIVATE).edit();
        edit.putString("phone_" + appWidgetId, telephone_no);
        edit.putInt("txt_clr" + appWidgetId, text_color);
        edit.putInt("bg_clr" + appWidgetId, bg_color);
        if (AppHelper.imgpath != null) {
            edit.putString("pic_" + appWidgetId, AppHelper.imgpath);
        }
        edit.putString("pic_" + appWidgetId, AppHelper.imgpath);
        // commit writes synchronously, so the values are stored before updateWidget runs.
        edit.commit();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(view_art_activity);
        WorkDirectCallWidgetProvider.updateWidget(view_art_activity, appWidgetManager, appWidgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Passes the widget id back as this activity's result.
        view_art_activity.setResult(RESULT_OK, resultValue);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The banner is loaded again on each resume.
        AdMobConsent();
    }
    private void AdMobConsent() {
        // Delegates straight to LoadBannerAd.
        LoadBannerAd();
    }
    private void LoadBannerAd() {
        // Fills the ad_layout container of this screen's layout.
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }
    @Override
    public void onBackPressed() {
        // Delete success, the back button and the up arrow all come through here, so each sets the
        // open-ad flag before finishing.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

    private void HomeScreen() {
        // Leaves without onBackPressed, so the open-ad flag isn't set; also finishes
        // MyArtsActivity when its static instance is set.
        if (MyArtsActivity.my_arts_activity != null)
            MyArtsActivity.my_arts_activity.finish();
        finish();
    }
}
