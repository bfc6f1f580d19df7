/*
 * Builds and refreshes home-screen widgets that show up to six tappable contact slots over a
 * photo, reading each widget's numbers and photo path from the "widget_data" preferences keyed by
 * widget id. updateWidget splits the saved number string, shows the slots that match the count,
 * wires each slot to a broadcast for WidgetClickReceiver carrying a tel: URI, and hands off to
 * updatePhoto, which loads the picture with Glide and pushes the views again once the bitmap
 * arrives. onDeleted clears a removed widget's keys and deletes its photo files on a background
 * task.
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
import com.ixdetix.photocontacts.widgetshortcut.dp.MultiEditWidgetActivity;
import com.ixdetix.photocontacts.widgetshortcut.dp.R;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.Intents;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.WidgetClickReceiver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link AppWidgetProvider} for multi contact direct call widget.
 */
public class MultiDirectCallWidgetProvider extends AppWidgetProvider {
    /**
     * Target photo size in pixels. These fields are static, so all widgets share them, and each
     * updateWidget call with one to six numbers rewrites them; any other count keeps the last
     * values set.
     */
    static int DEFAULT_WIDTH = 700;
    static int DEFAULT_HEIGHT = 600;

    /**
     * Public and static, so a single widget can be refreshed outside onUpdate. It builds a fresh
     * RemoteViews from the multi layout on every call, so anything not set here comes from the
     * layout's defaults.
     */
    public static void updateWidget(final Context context,
                                    final AppWidgetManager appWidgetManager,
                                    final int appWidgetId) {

        SharedPreferences sp = context.getSharedPreferences(
                "widget_data",
                Context.MODE_PRIVATE);
        // A null value means nothing was saved for this id; the widget is then pushed with no slot
        // changes and no click handlers.
        String phoneNo = sp.getString(
                "phone_" + appWidgetId, null);
        final RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_multi);
        views.setViewVisibility(R.id.defaultPicture, View.VISIBLE);
        if (phoneNo != null) {
            // Numbers are joined by a literal separator, so "111!widgetshortcut!222" gives two
            // entries. split drops trailing empty pieces, and an empty string yields one empty
            // entry, which shows slot 1 with no handler.
            String[] num = phoneNo.split("!widgetshortcut!");

            // Each count shows that many slots and picks a photo size, and counts four to six also
            // show the more_than_three row. A count above six matches no branch, so the layout's
            // visibility and the previous size remain, and only the first six numbers get
            // handlers.
            if(num.length==1)
            {
                views.setViewVisibility(R.id.contact_1,View.VISIBLE);
                views.setViewVisibility(R.id.contact_2,View.GONE);
                views.setViewVisibility(R.id.contact_3,View.GONE);
                views.setViewVisibility(R.id.more_than_three,View.GONE);
                // One contact uses the portrait size 600x700, two and three use wide, short sizes,
                // and four to six use 700x600.
                DEFAULT_WIDTH=600;
                DEFAULT_HEIGHT=700;
            }
            if(num.length==2){

                views.setViewVisibility(R.id.contact_1,View.VISIBLE);
                views.setViewVisibility(R.id.contact_2,View.VISIBLE);
                views.setViewVisibility(R.id.contact_3,View.GONE);
                views.setViewVisibility(R.id.more_than_three,View.GONE);
                DEFAULT_WIDTH=650;
                DEFAULT_HEIGHT=400;
            }
            if(num.length==3){

                views.setViewVisibility(R.id.contact_1,View.VISIBLE);
                views.setViewVisibility(R.id.contact_2,View.VISIBLE);
                views.setViewVisibility(R.id.contact_3,View.VISIBLE);
                views.setViewVisibility(R.id.more_than_three,View.GONE);
                DEFAULT_WIDTH=900;
                DEFAULT_HEIGHT=390;
            }
            if(num.length==4){

                views.setViewVisibility(R.id.contact_1,View.VISIBLE);
                views.setViewVisibility(R.id.contact_2,View.VISIBLE);
                views.setViewVisibility(R.id.contact_3,View.VISIBLE);
                views.setViewVisibility(R.id.more_than_three,View.VISIBLE);
                views.setViewVisibility(R.id.contact_4,View.VISIBLE);
                views.setViewVisibility(R.id.contact_5,View.GONE);
                views.setViewVisibility(R.id.contact_6,View.GONE);
                DEFAULT_WIDTH=700;
                DEFAULT_HEIGHT=600;
            }
            if(num.length==5)
            {
                views.setViewVisibility(R.id.contact_1,View.VISIBLE);
                views.setViewVisibility(R.id.contact_2,View.VISIBLE);
                views.setViewVisibility(R.id.contact_3,View.VISIBLE);
                views.setViewVisibility(R.id.more_than_three,View.VISIBLE);
                views.setViewVisibility(R.id.contact_4,View.VISIBLE);
                views.setViewVisibility(R.id.contact_5,View.VISIBLE);
                views.setViewVisibility(R.id.contact_6,View.GONE);
                DEFAULT_WIDTH=700;
                DEFAULT_HEIGHT=600;
            }
            if(num.length==6)
            {
                views.setViewVisibility(R.id.contact_1,View.VISIBLE);
                views.setViewVisibility(R.id.contact_2,View.VISIBLE);
                views.setViewVisibility(R.id.contact_3,View.VISIBLE);
                views.setViewVisibility(R.id.more_than_three,View.VISIBLE);
                views.setViewVisibility(R.id.contact_4,View.VISIBLE);
                views.setViewVisibility(R.id.contact_5,View.VISIBLE);
                views.setViewVisibility(R.id.contact_6,View.VISIBLE);
                DEFAULT_WIDTH=700;
                DEFAULT_HEIGHT=600;
            }


            // The six blocks below differ only in index and slot id; an empty entry is skipped,
            // which leaves that slot without a click handler.
            if(num.length>0) {
                String num1 = num[0];
                if (num1 != null && !num1.equals("")) {
                    // Uri.encode percent-escapes characters such as + and #, so they reach the
                    // receiver as part of the number instead of being read as URI syntax.
                    Uri number = Uri.parse("tel:" + Uri.encode(num[0]));
                    Intent intent1 = new Intent(Intents.ACTION_WIDGET_CLICK, number);
                    intent1.setClass(context, WidgetClickReceiver.class);
                    // All six pending intents use the widget id as their request code, and they
                    // stay distinct because intent matching compares their different data URIs.
                    // Android 12 and later require a mutability flag, so FLAG_MUTABLE is passed
                    // there and no flags are passed on earlier versions.
                    views.setOnClickPendingIntent(R.id.contact_1, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, intent1, PendingIntent.FLAG_MUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, intent1, 0));
                }
            }
            if(num.length>1) {
                String num2 = num[1];
                if (num2 != null && !num2.equals("")) {
                    Uri number2 = Uri.parse("tel:" + Uri.encode(num[1]));
                    Intent intent2 = new Intent(Intents.ACTION_WIDGET_CLICK, number2);
                    intent2.setClass(context, WidgetClickReceiver.class);
                    views.setOnClickPendingIntent(R.id.contact_2, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, intent2, PendingIntent.FLAG_MUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, intent2, 0));
                }
            }
            if(num.length>2) {
                String num3 = num[2];
                if (num3 != null && !num3.equals("")) {
                    Uri number3 = Uri.parse("tel:" + Uri.encode(num[2]));
                    Intent intent3 = new Intent(Intents.ACTION_WIDGET_CLICK, number3);
                    intent3.setClass(context, WidgetClickReceiver.class);
                    views.setOnClickPendingIntent(R.id.contact_3, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, intent3, PendingIntent.FLAG_MUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, intent3, 0));
                }
            }
            if(num.length>3) {
                String num4 = num[3];
                if (num4 != null && !num4.equals("")) {
                    Uri number4 = Uri.parse("tel:" + Uri.encode(num[3]));
                    Intent intent4 = new Intent(Intents.ACTION_WIDGET_CLICK, number4);
                    intent4.setClass(context, WidgetClickReceiver.class);
                    views.setOnClickPendingIntent(R.id.contact_4, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, intent4, PendingIntent.FLAG_MUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, intent4, 0));
                }
            }
            if(num.length>4) {
                String num5 = num[4];
                if (num5 != null && !num5.equals("")) {
                    Uri number5 = Uri.parse("tel:" + Uri.encode(num[4]));
                    Intent intent5 = new Intent(Intents.ACTION_WIDGET_CLICK, number5);
                    intent5.setClass(context, WidgetClickReceiver.class);
                    views.setOnClickPendingIntent(R.id.contact_5, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, intent5, PendingIntent.FLAG_MUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, intent5, 0));
                }
            }
            if(num.length>5) {
                String num6 = num[5];
                if (num6 != null && !num6.equals("")) {
                    Uri number6 = Uri.parse("tel:" + Uri.encode(num[5]));
                    Intent intent6 = new Intent(Intents.ACTION_WIDGET_CLICK, number6);
                    intent6.setClass(context, WidgetClickReceiver.class);
                    views.setOnClickPendingIntent(R.id.contact_6, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, appWidgetId, intent6, PendingIntent.FLAG_MUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, intent6, 0));
                }
            }
        }
        // Glide may deliver the bitmap after this method returns, so updatePhoto pushes the views
        // again itself once the picture is scaled.
        updatePhoto(context, views, appWidgetManager, appWidgetId, DEFAULT_WIDTH, DEFAULT_HEIGHT);

        // Pushes the slots and handlers now, so the widget works before the photo arrives.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        // One-shot flag: it is cleared before accept is called, so later updates skip accept until
        // something sets the flag again.
        if (AppHelper.Active_update) {

            AppHelper.Active_update = false;
            MultiEditWidgetActivity.accept(appWidgetId);
        }
    }


    /**
     * Loads the picture saved under pic_ for this widget, scales it to width by height, and pushes
     * the same RemoteViews again. With no saved picture, the layout's own image stays.
     */
    private static void updatePhoto(Context context,
                                    RemoteViews widget, AppWidgetManager appWidgetManager, int appWidgetId, int width, int height)
    {
        SharedPreferences sp = context.getSharedPreferences(
                "widget_data",
                Context.MODE_PRIVATE);
        String imageUri = sp.getString(
                "pic_" + appWidgetId, null);
        if (imageUri != null && !imageUri.equals("")) {
            Glide.with(context).asBitmap()

                    .load(imageUri)

                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bt, @Nullable Transition<? super Bitmap> transition) {
                            // Scaling ignores aspect ratio, so a 1000x1000 photo for three
                            // contacts becomes 900x390.
                            Bitmap scaledPic = Bitmap.createScaledBitmap(bt, width, height, true);
                            widget.setImageViewBitmap(R.id.defaultPicture, scaledPic);
                            // The views still hold the slot setup from updateWidget, so this push
                            // keeps the click handlers along with the new bitmap.
                            appWidgetManager.updateAppWidget(appWidgetId, widget);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }


                    });
        }

    }
    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Clears each removed widget's saved keys and collects its photo file so the file can be
     * deleted off the main thread.
     */
    public void onDeleted(Context context,
                          int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);

        // Files are gathered across all deleted ids, so one background task deletes them all.
        List<URI> imagesToDelete = new ArrayList<>();

        for (int appWidgetId : appWidgetIds) {
            SharedPreferences sp = context.getSharedPreferences(
                    "widget_data",
                    Context.MODE_PRIVATE);

            String path = sp.getString(
                    "pic_" + appWidgetId, null);

            if (path != null) {
                // pic_ holds a plain file path (see accept), so it is turned into a file: URI.
                try {
                    imagesToDelete.add(new File(path).toURI());
                }
                catch (IllegalArgumentException e) {}
            }

            // Key names must match exactly the ones the writer used. The colour keys have no
            // underscore before the id, so widget 7 uses txt_clr7 but phone_7.
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("name_" + appWidgetId);
            editor.remove("phone_" + appWidgetId);
            editor.remove("phone_type_" + appWidgetId);
            editor.remove("pic_" + appWidgetId);
            editor.remove("txt_clr" + appWidgetId);
            editor.remove("bg_clr" + appWidgetId);
            // apply writes to disk asynchronously, so onDeleted returns without waiting for the
            // write.
            editor.apply();
        }

        if (!imagesToDelete.isEmpty()) {
            URI[] uris = new URI[imagesToDelete.size()];
            uris = imagesToDelete.toArray(uris);
            // File deletion is disk work, so it runs on AsyncTask's background thread instead of
            // the thread handling the broadcast.
            new RemovePictureTask().execute(uris);
        }
    }

    /**
     * Deletes each given file URI that still exists; missing files are skipped, so a URI listed
     * twice does no harm.
     */
    private class RemovePictureTask extends AsyncTask<URI, Void, Void> {
        @Override
        protected Void doInBackground(URI... uris) {
            for (URI uri : uris) {
                File file = new File(uri);
                if (file.exists()) {
                    file.delete();
                }
            }
            return null;
        }
    }

}
