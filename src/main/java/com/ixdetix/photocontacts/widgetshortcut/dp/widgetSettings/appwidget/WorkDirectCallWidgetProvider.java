/*
 * Builds a home-screen widget that shows up to six contacts for direct calling. It reads each
 * widget's saved numbers and picture from the widget_data preferences, keyed by widget id.
 * onUpdate runs updateWidget for each id. That method splits the stored numbers, shows one slot
 * per number, wires each slot to a broadcast carrying a tel: URI for WidgetClickReceiver, and
 * pushes the views. updatePhoto then loads the saved picture with Glide, scales it to a size
 * chosen from the contact count, and pushes the views again. onDeleted clears the per-widget keys
 * and deletes the picture files on a background task.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixdetix.photocontacts.widgetshortcut.dp.AppHelper;
import com.ixdetix.photocontacts.widgetshortcut.dp.R;
import com.ixdetix.photocontacts.widgetshortcut.dp.ViewArtActivity;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.Intents;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.WidgetClickReceiver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class WorkDirectCallWidgetProvider extends AppWidgetProvider {
    /**
     * Target picture size in pixels for updatePhoto. updateWidget overwrites both static fields
     * for counts 1 to 6, so all widgets share them. A count outside that range reuses whatever the
     * previous update set.
     */
    static int DEFAULT_HEIGHT = 600;
    static int DEFAULT_WIDTH = 700;

    /**
     * Rebuilds one widget on each call, so every visibility and click target is set here. A widget
     * with no stored phone_ entry gets only the default picture and no click targets.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("widget_data", Context.MODE_PRIVATE);
        String phoneNumbers = sharedPreferences.getString("phone_" + appWidgetId, null);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_multi);
        remoteViews.setViewVisibility(R.id.defaultPicture, View.VISIBLE);

        if (phoneNumbers != null) {
            // Numbers are joined by a literal separator, so "111!widgetshortcut!222" yields
            // ["111","222"], length 2. That shows slots 1 and 2, sets the size to 650x400, and
            // makes taps dial tel:111 and tel:222. An empty stored string yields one empty entry,
            // which shows slot 1 but gives it no click target.
            String[] numbersArray = phoneNumbers.split("!widgetshortcut!");


            // Each count picks its slot visibility and picture size. Counts above three also
            // reveal the more_than_three row that holds slots 4 to 6.
            if (numbersArray.length == 1) {
                remoteViews.setViewVisibility(R.id.contact_1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_2, View.GONE);
                remoteViews.setViewVisibility(R.id.contact_3, View.GONE);
                remoteViews.setViewVisibility(R.id.more_than_three, View.GONE);
                DEFAULT_WIDTH=600;
                DEFAULT_HEIGHT=700;
            }
            if (numbersArray.length == 2) {
                remoteViews.setViewVisibility(R.id.contact_1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_3, View.GONE);
                remoteViews.setViewVisibility(R.id.more_than_three, View.GONE);
                DEFAULT_WIDTH=650;
                DEFAULT_HEIGHT=400;
            }
            if (numbersArray.length == 3) {
                remoteViews.setViewVisibility(R.id.contact_1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.more_than_three, View.GONE);
                DEFAULT_WIDTH=900;
                DEFAULT_HEIGHT=390;
            }
            if (numbersArray.length == 4) {
                remoteViews.setViewVisibility(R.id.contact_1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.more_than_three, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_4, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_5, View.GONE);
                remoteViews.setViewVisibility(R.id.contact_6, View.GONE);
                DEFAULT_WIDTH=700;
                DEFAULT_HEIGHT=600;
            }
            if (numbersArray.length == 5) {
                remoteViews.setViewVisibility(R.id.contact_1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.more_than_three, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_4, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_5, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_6, View.GONE);
                DEFAULT_WIDTH=700;
                DEFAULT_HEIGHT=600;
            }
            if (numbersArray.length == 6) {// list jst 6 els,
                // contact_1,2,3,(4),5,6
                remoteViews.setViewVisibility(R.id.contact_1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.more_than_three, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_4, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_5, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.contact_6, View.VISIBLE);
                DEFAULT_WIDTH=700;
                DEFAULT_HEIGHT=600;
            }

            // Each guarded block below wires one slot. The length check keeps the read inside the
            // array, and the empty check leaves a slot without a target when its entry is blank.
            if (numbersArray.length > 0) {
                String number=numbersArray[0];
                if (number!=null && !number.equals("")){
                    // Uri.encode escapes characters such as '+' or '#' so the whole number
                    // survives as the tel: URI's data.
                    Uri phoneUri = Uri.parse("tel:" + Uri.encode(numbersArray[0]));
                    Intent intent = new Intent(Intents.ACTION_WIDGET_CLICK, phoneUri);
                    // The explicit class sends the tap to WidgetClickReceiver in this app rather
                    // than to any component that matches the action.
                    intent.setClass(context, WidgetClickReceiver.class);

                    PendingIntent pendingIntent;

                    // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE
                    // is passed there; older versions accept 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // All six slots use appWidgetId as the request code. They still map to
                        // separate PendingIntents when their numbers differ, because intent
                        // matching compares the tel: data.
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
                    }


                    remoteViews.setOnClickPendingIntent(R.id.contact_1,pendingIntent);
                }
            }

            if (numbersArray.length > 1) {
                String number=numbersArray[1];
                if (number!=null && !number.equals("")){
                    Uri phoneUri = Uri.parse("tel:" + Uri.encode(numbersArray[1]));
                    Intent intent = new Intent(Intents.ACTION_WIDGET_CLICK, phoneUri);
                    intent.setClass(context, WidgetClickReceiver.class);

                    PendingIntent pendingIntent;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
                    }


                    remoteViews.setOnClickPendingIntent(R.id.contact_2,pendingIntent);
                }
            }
            if (numbersArray.length > 2) {
                String number=numbersArray[2];
                if (number!=null && !number.equals("")){
                    Uri phoneUri = Uri.parse("tel:" + Uri.encode(numbersArray[2]));
                    Intent intent = new Intent(Intents.ACTION_WIDGET_CLICK, phoneUri);
                    intent.setClass(context, WidgetClickReceiver.class);

                    PendingIntent pendingIntent;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
                    }


                    remoteViews.setOnClickPendingIntent(R.id.contact_3,pendingIntent);
                }
            }
            if (numbersArray.length > 3) {
                String number=numbersArray[3];
                if (number!=null && !number.equals("")){
                    Uri phoneUri = Uri.parse("tel:" + Uri.encode(numbersArray[3]));
                    Intent intent = new Intent(Intents.ACTION_WIDGET_CLICK, phoneUri);
                    intent.setClass(context, WidgetClickReceiver.class);

                    PendingIntent pendingIntent;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
                    }


                    remoteViews.setOnClickPendingIntent(R.id.contact_4,pendingIntent);
                }
            }
            if (numbersArray.length > 4) {
                String number=numbersArray[4];
                if (number!=null && !number.equals("")){
                    Uri phoneUri = Uri.parse("tel:" + Uri.encode(numbersArray[4]));
                    Intent intent = new Intent(Intents.ACTION_WIDGET_CLICK, phoneUri);
                    intent.setClass(context, WidgetClickReceiver.class);

                    PendingIntent pendingIntent;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
                    }


                    remoteViews.setOnClickPendingIntent(R.id.contact_5,pendingIntent);
                }
            }
            if (numbersArray.length > 5) {
                String number=numbersArray[5];
                if (number!=null && !number.equals("")){
                    Uri phoneUri = Uri.parse("tel:" + Uri.encode(numbersArray[5]));
                    Intent intent = new Intent(Intents.ACTION_WIDGET_CLICK, phoneUri);
                    intent.setClass(context, WidgetClickReceiver.class);

                    PendingIntent pendingIntent;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
                    }


                    remoteViews.setOnClickPendingIntent(R.id.contact_6,pendingIntent);
                }
            }

        }
        // Width and height are passed by value, so this load keeps the size chosen here even if
        // another widget's update changes the static fields before Glide finishes.
        updatePhoto(context,remoteViews,appWidgetManager,appWidgetId,DEFAULT_WIDTH,DEFAULT_HEIGHT);
        // Pushes the views straight away with the default picture. When Glide delivers the bitmap,
        // the callback pushes the same RemoteViews again with the image set.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        // interaction btw app n widget
        if (AppHelper.Active_work_update) {
            AppHelper.Active_work_update = false;
            ViewArtActivity.accept(appWidgetId);
        }
    }

    private static void updatePhoto(Context context, final RemoteViews remoteViews, final AppWidgetManager appWidgetManager, final int appWidgetId, final int width, final int height) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("widget_data", Context.MODE_PRIVATE);
        String imagePicUri = sharedPreferences.getString("pic_" + appWidgetId, null);
        // With no pic_ entry nothing is loaded and the default picture stays visible.
        if (imagePicUri != null) {
            Glide.with(context)
                    .asBitmap()
                    .load(imagePicUri)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Scaling to the fixed size does not keep the source aspect ratio; for
                            // example, a 1000x1000 photo on a two-contact widget becomes 650x400.
                            Bitmap resizedBitmap = Bitmap.createScaledBitmap(resource, width, height, true);
                            remoteViews.setImageViewBitmap(R.id.defaultPicture, resizedBitmap);
                            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                        }

                        // Left empty, so a cleared Glide load does not reset the picture already
                        // sent to the widget.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is rebuilt in array order, and all of them share the static size fields.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Paths are gathered first so that every delete can run in one background task after the
        // preferences are cleared.
        List<URI> picturePathsToRemove = new ArrayList<>();
        for (int appWidgetId : appWidgetIds) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("widget_data", Context.MODE_PRIVATE);
            String imagePath = sharedPreferences.getString("pic_" + appWidgetId, null);
            if (imagePath != null) {
                // pic_ holds a plain file path (see accept), so it is turned into a file: URI.
                try {
                    // File.toURI gives an absolute file: URI, which RemovePictureTask turns back
                    // into a File.
                    URI imageUri = new File(imagePath).toURI();
                    picturePathsToRemove.add(imageUri);
                } catch (IllegalArgumentException e) {
                }
            }
            // Every key stored for this id is removed, including txt_clr and bg_clr, which have no
            // underscore before the id. apply writes asynchronously.
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.remove("name_" + appWidgetId);
            editor.remove("phone_" + appWidgetId);
            editor.remove("phone_type_" + appWidgetId);
            editor.remove("pic_" + appWidgetId);
            editor.remove("txt_clr" + appWidgetId);
            editor.remove("bg_clr" + appWidgetId);
            editor.apply();
        }

        if (picturePathsToRemove.isEmpty()) {
            // No pictures to remove, exit early
            return;
        }

        // The array form matches the varargs parameter of execute.
        URI[] urisToRemove = picturePathsToRemove.toArray(new URI[picturePathsToRemove.size()]);

        // Execute AsyncTask to remove pictures from file system
        new RemovePictureTask().execute(urisToRemove);
    }

    // AsyncTask to remove pictures from the file system in the background
    private class RemovePictureTask extends AsyncTask<URI, Void, Void> {

        /**
         * Runs on a background thread. Missing files are skipped and the result of delete is not
         * checked, so a failed delete leaves the file in place without any error.
         */
        @Override
        protected Void doInBackground(URI... uris) {
            // Remove pictures from the file system
            for (URI uri : uris) {
                File imageFile = new File(uri);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            }
            return null;
        }
    }
}
