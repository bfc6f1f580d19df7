/*
 * Lets the user style a call widget for one to six contacts taken from
 * TempContactHandler.tempContacts, render the styled card to a PNG, and ask the launcher to pin a
 * MultiDirectCallWidgetProvider widget. onCreate fills each slot with a name and either the
 * contact's photo or the name's first character, and joins the first phone numbers into
 * telephone_no. It also wires the sliders, color bars and font list, which restyle final_layout as
 * they change. Tapping a slot opens an image picker; the chosen image goes through a square uCrop,
 * and setResultOk loads it into the slot recorded in crop_slot. Saving runs SaveImageTask, which
 * draws final_layout, writes it to the public Pictures folder and calls set_widget. The static
 * accept then stores telephone_no, both colors and the image path in widget_data preferences under
 * a widget id, using the static fields and multi_edit_widget_activity that this instance fills in.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.adapter.FontAdapter;
import com.ixdetix.photocontacts.widgetshortcut.dp.appads.AdNetworkClass;
import com.ixdetix.photocontacts.widgetshortcut.dp.appads.MyInterstitialAdsManager;
import com.ixdetix.photocontacts.widgetshortcut.dp.utils.RecyclerItemClickListener;
import com.ixdetix.photocontacts.widgetshortcut.dp.utils.TempContactHandler;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.WidgetClickReceiver;
import com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings.appwidget.MultiDirectCallWidgetProvider;
import com.bumptech.glide.Glide;
import com.divyanshu.colorseekbar.ColorSeekBar;
import com.flask.colorpicker.Utils;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.OnValueChangedListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class MultiEditWidgetActivity extends AppCompatActivity {
    /**
     * Public and static so accept can read it without an instance; accept stores it only when it
     * is non-null.
     */
    public static Uri IMAGE_URI;
    String file_name, dirPath, showcase_seen;
    CardView final_layout;
    private int currentBgColor = Color.WHITE;
    private float color_opacity = 1.0f;
    AlphaSlider bg_color_alpha_slider;
    LinearLayout more_than_three;
    ImageView for_3_img,for_6_img,contact_image_1,contact_image_2,back_btn,contact_image_3,contact_image_4,contact_image_5,contact_image_6;
    SeekBar txt_size_seek_bar,bg_corner_seek_bar;
    RelativeLayout select_img_1,select_img_2,select_img_3,select_img_4,select_img_5,select_img_6;
    TextView text_icon_6,text_icon_5,text_icon_4,text_icon_3,text_icon_2,text_icon_1,Name_tv_6,Name_tv_5,Name_tv_4,Name_tv_3,Name_tv_2,Name_tv_1;
    /**
     * Slot number from 1 to 6 that the next crop result fills; it starts at 1 and each select_img
     * listener overwrites it.
     */
    int crop_slot =1;
    ShowcaseView show_case_view;
    TextView save_contact_2;
    Bitmap drawing;
    ProgressDialog pDialog;
    SaveImageTask save_image_task;
    /**
     * Widget id from the launching intent, or AppWidgetManager.INVALID_APPWIDGET_ID when the
     * intent carries none.
     */
    public static int mAppWidgetId;
    /**
     * Set to the latest instance in onCreate; the static set_widget, accept and
     * open_add_widget_dialog use it as their Context, so onCreate must have run before they are
     * called.
     */
    public static MultiEditWidgetActivity multi_edit_widget_activity;
    /**
     * Phone numbers joined by "!widgetshortcut!"; onCreate rebuilds it for each contact present,
     * and accept and the file name in SaveImageTask read it.
     */
    public static String telephone_no = "";
    /**
     * Colors accept saves for the widget; bg_color holds the picked color without the opacity
     * factor that the card preview applies.
     */
    public static int text_color,bg_color;
    FontAdapter fontAdapter;
    String[] array_fonts,array_typeface;
    RecyclerView rv_font_list;
    ColorSeekBar Text_color_seek_bar,BG_color_seek_bar;
    /**
     * Absolute path of the last saved PNG, set by SaveImageTask.doInBackground and written by
     * accept as the widget picture.
     */
    public static String bg_final_img_path;
    Dialog dialog;
    LinearLayout contact_2_layout,contact_3_layout;
    LinearLayout contact_4_layout,contact_5_layout,contact_6_layout;

    MyInterstitialAdsManager interstitialAdManager;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_edit_widget);
        // One shared animation instance plays on every tapped button, dialog button and font item.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });

        //get and load theme
        RelativeLayout theme_rel_layout = findViewById(R.id.mainrel);

        // add the selected theme layout to the screen
        int theme = AppHelper.select_theme;
        // Themes 1 to 10 each add their own layout behind the editor; any other value of
        // AppHelper.select_theme adds nothing. Inflating with the parent but attachToRoot false
        // gives the view RelativeLayout params before addView attaches it.
        if (theme == 1) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_1, theme_rel_layout, false));
        } else if (theme == 2) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_2, theme_rel_layout, false));
        } else if (theme == 3) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_3, theme_rel_layout, false));
        } else if (theme == 4) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_4, theme_rel_layout, false));
        } else if (theme == 5) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_5, theme_rel_layout, false));
        } else if (theme == 6) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_6, theme_rel_layout, false));
        } else if (theme == 7) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_7, theme_rel_layout, false));
        } else if (theme == 8) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_8, theme_rel_layout, false));
        } else if (theme == 9) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_9, theme_rel_layout, false));
        } else if (theme == 10) {
            theme_rel_layout.addView(getLayoutInflater().inflate(R.layout.theme_10, theme_rel_layout, false));
        }

        // These defaults are reset each time the screen opens, so a widget saved without touching
        // the color bars gets a white background and main_color text.
        bg_color =getResources().getColor(R.color.white);
        text_color = getResources().getColor(R.color.main_color);

        multi_edit_widget_activity = this;
        Intent intent = getIntent();
        // The id is only read here; the shown code does not use it again.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        text_icon_6 = findViewById(R.id.text_icon_6);
        text_icon_5 = findViewById(R.id.text_icon_5);
        text_icon_4 = findViewById(R.id.text_icon_4);
        text_icon_3 = findViewById(R.id.text_icon_3);
        text_icon_2 = findViewById(R.id.text_icon_2);
        text_icon_1 = findViewById(R.id.text_icon_1);
        Name_tv_6 = findViewById(R.id.Name_tv_6);
        Name_tv_5 = findViewById(R.id.Name_tv_5);
        Name_tv_4 = findViewById(R.id.Name_tv_4);
        Name_tv_3 = findViewById(R.id.Name_tv_3);
        Name_tv_2 = findViewById(R.id.Name_tv_2);
        Name_tv_1 = findViewById(R.id.Name_tv_1);
        Text_color_seek_bar = findViewById(R.id.Text_color_seek_bar);
        BG_color_seek_bar = findViewById(R.id.BG_color_seek_bar);
        save_contact_2 = findViewById(R.id.save_contact_2);
        more_than_three = findViewById(R.id.more_than_three);
        for_6_img = findViewById(R.id.for_6_img);
        for_3_img = findViewById(R.id.for_3_img);
        contact_image_6 = findViewById(R.id.contact_image_6);
        contact_image_5 = findViewById(R.id.contact_image_5);
        contact_image_4 = findViewById(R.id.contact_image_4);
        contact_image_3 = findViewById(R.id.contact_image_3);
        contact_image_2 = findViewById(R.id.contact_image_2);
        contact_image_1 = findViewById(R.id.contact_image_1);
        bg_color_alpha_slider = findViewById(R.id.edit_text_color_alpha_slider);
        txt_size_seek_bar = findViewById(R.id.txt_size_seek_bar);
        bg_corner_seek_bar = findViewById(R.id.bg_corner_seek_bar);
        final_layout = findViewById(R.id.final_layout);
        rv_font_list = findViewById(R.id.rv_font_list);
        select_img_1 = findViewById(R.id.select_img_1);
        select_img_2 = findViewById(R.id.select_img_2);
        select_img_3 = findViewById(R.id.select_img_3);
        select_img_4 = findViewById(R.id.select_img_4);
        select_img_5 = findViewById(R.id.select_img_5);
        select_img_6 = findViewById(R.id.select_img_6);
        contact_2_layout = findViewById(R.id.contact_2_layout);
        contact_3_layout = findViewById(R.id.contact_3_layout);
        contact_4_layout = findViewById(R.id.contact_4_layout);
        contact_5_layout = findViewById(R.id.contact_5_layout);
        contact_6_layout = findViewById(R.id.contact_6_layout);

        select_img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // The first-run tutorial points at the first contact, so tapping slot 1 closes it.
                // show_case_view stays null when the tutorial was already seen, which the null
                // check covers.
                try {
                    if (show_case_view != null) {
                        show_case_view.hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // crop_slot records which slot (1..6) the next cropped image fills. It must be
                // set before the picker opens because setResultOk reads it after the crop returns.
                crop_slot = 1;
                pickImageGallery();

            }
        });
        // Slots 2 to 6 work like slot 1, without the tutorial check; only the slot number differs.
        select_img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                crop_slot = 2;
                pickImageGallery();

            }
        });
        select_img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                crop_slot = 3;
                pickImageGallery();

            }
        });
        select_img_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                crop_slot = 4;
                pickImageGallery();

            }
        });
        select_img_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                crop_slot = 5;
                pickImageGallery();

            }
        });
        select_img_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                crop_slot = 6;
                pickImageGallery();

            }
        });

        bg_corner_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // CardView.setRadius takes pixels, so the seek bar progress is the corner radius
                // in px; for example, progress 20 gives 20px corners.
                final_layout.setRadius(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        txt_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // set text size
                Name_tv_1.setTextSize(i);
                Name_tv_2.setTextSize(i);
                Name_tv_3.setTextSize(i);
                Name_tv_4.setTextSize(i);
                Name_tv_5.setTextSize(i);
                Name_tv_6.setTextSize(i);
                text_icon_1.setTextSize(i+18);
                text_icon_2.setTextSize(i+18);
                text_icon_3.setTextSize(i+18);
                text_icon_4.setTextSize(i+18);
                text_icon_5.setTextSize(i+18);
                text_icon_6.setTextSize(i+18);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bg_color_alpha_slider.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float v) {
                color_opacity = v;
                // The opacity and the background color are combined every time, so changing either
                // one keeps the other. currentBgColor starts as opaque white.
                final_layout.setCardBackgroundColor(Utils.adjustAlpha(color_opacity, currentBgColor));
            }
        });


        Text_color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                // All twelve text views share one color, and the static text_color keeps it for
                // accept.
                Name_tv_1.setTextColor(color);
                Name_tv_2.setTextColor(color);
                Name_tv_3.setTextColor(color);
                Name_tv_4.setTextColor(color);
                Name_tv_5.setTextColor(color);
                Name_tv_6.setTextColor(color);
                text_icon_1.setTextColor(color);
                text_icon_2.setTextColor(color);
                text_icon_3.setTextColor(color);
                text_icon_4.setTextColor(color);
                text_icon_5.setTextColor(color);
                text_icon_6.setTextColor(color);
                text_color = color;
            }
        });

        BG_color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                // Stored before the opacity is applied, so the alpha slider can later scale this
                // same color again.
                currentBgColor = color;
                final_layout.setCardBackgroundColor(Utils.adjustAlpha(color_opacity, currentBgColor));
                bg_color = color;
            }
        });

        //id-1
        String name_1 = TempContactHandler.tempContacts.get(0).name;
        // The list must hold at least one contact with at least one number, or get(0) throws. Only
        // the first number of each contact is used.
        String number_1 = TempContactHandler.tempContacts.get(0).phno.get(0);
        Bitmap bmp_img_data = TempContactHandler.tempContacts.get(0).bmp_data;
        // With a single contact the string keeps a trailing separator, for example
        // "111!widgetshortcut!".
        telephone_no = number_1+ "!widgetshortcut!";
        Name_tv_1.setText(name_1);
        if (bmp_img_data != null) {
            Glide.with(this).load(bmp_img_data).into(contact_image_1);
            text_icon_1.setVisibility(View.GONE);
    } else {
            // split("") breaks the name into single characters, so element 0 is the first
            // character: "Anna" gives "A". An empty name yields [""], so the initial stays empty.
            text_icon_1.setText(Name_tv_1.getText().toString().split("")[0]);

        }

        // if Contact Count > 3
        if (TempContactHandler.tempContacts.size() >= 4) {
            // Four or more contacts show the second row and the six-slot image; otherwise only the
            // three-slot image is shown.
            more_than_three.setVisibility(View.VISIBLE);
            for_6_img.setVisibility(View.VISIBLE);
            for_3_img.setVisibility(View.GONE);
        } else {
            more_than_three.setVisibility(View.GONE);
            for_6_img.setVisibility(View.GONE);
            for_3_img.setVisibility(View.VISIBLE);
        }

        // Declared outside the branch so slots 3 to 6 can rebuild telephone_no with it; it is ""
        // when the contact is absent.
        String number_2;
        //id-2
        if (TempContactHandler.tempContacts.size() >= 2) {
            String name_2 = TempContactHandler.tempContacts.get(1).name;
            number_2 = TempContactHandler.tempContacts.get(1).phno.get(0);
            // Each present slot rebuilds the whole string, so with two contacts "111" and "222"
            // the result is "111!widgetshortcut!222", with no trailing separator.
            telephone_no = number_1+ "!widgetshortcut!" + number_2 ;
            Name_tv_2.setText(name_2);
            // check null or not
            Bitmap bmp_img_data1 = TempContactHandler.tempContacts.get(1).bmp_data;
            if (bmp_img_data1 != null) {
                Glide.with(this).load(bmp_img_data1).into(contact_image_2);
                text_icon_2.setVisibility(View.GONE);
            } else {
                text_icon_2.setText(Name_tv_2.getText().toString().split("")[0]);

            }
        } else {
            // A missing contact hides its whole slot layout, so the rendered card shows only the
            // slots that are filled.
            contact_2_layout.setVisibility(View.GONE);
            number_2 = "";
        }
        String number_3;
        //id-3
        if (TempContactHandler.tempContacts.size() >= 3) {
            String name_3 = TempContactHandler.tempContacts.get(2).name;
            number_3 = TempContactHandler.tempContacts.get(2).phno.get(0);
            telephone_no = number_1+ "!widgetshortcut!" + number_2 + "!widgetshortcut!" + number_3;
            Name_tv_3.setText(name_3);
            // check null or not
            Bitmap bmp_img_data1 = TempContactHandler.tempContacts.get(2).bmp_data;
            if (bmp_img_data1 != null) {
                Glide.with(this).load(bmp_img_data1).into(contact_image_3);
                text_icon_3.setVisibility(View.GONE);
            } else {
                text_icon_3.setText(Name_tv_3.getText().toString().split("")[0]);

            }

        } else {
            contact_3_layout.setVisibility(View.GONE);
            number_3 = "";
        }
        String number_4;
        //id-4
        if (TempContactHandler.tempContacts.size() >= 4) {
            String name_4 = TempContactHandler.tempContacts.get(3).name;
            number_4 = TempContactHandler.tempContacts.get(3).phno.get(0);
            telephone_no = number_1+ "!widgetshortcut!" + number_2 + "!widgetshortcut!" + number_3 + "!widgetshortcut!" + number_4;
            Name_tv_4.setText(name_4);
            // check null or not
            Bitmap bmp_img_data1 = TempContactHandler.tempContacts.get(3).bmp_data;
            if (bmp_img_data1 != null) {
                Glide.with(this).load(bmp_img_data1).into(contact_image_4);
                text_icon_4.setVisibility(View.GONE);
            } else {
                text_icon_4.setText(Name_tv_4.getText().toString().split("")[0]);

            }
        } else {
            contact_4_layout.setVisibility(View.GONE);
            number_4 = "";
        }
        String number_5;
        //id-5
        if (TempContactHandler.tempContacts.size() >= 5) {
            String name_5 = TempContactHandler.tempContacts.get(4).name;
            number_5 = TempContactHandler.tempContacts.get(4).phno.get(0);
            telephone_no = number_1+ "!widgetshortcut!" + number_2 + "!widgetshortcut!" + number_3 + "!widgetshortcut!" + number_4 + "!widgetshortcut!" + number_5;
            Name_tv_5.setText(name_5);
            // check null or not
            Bitmap bmp_img_data1 = TempContactHandler.tempContacts.get(4).bmp_data;
            if (bmp_img_data1 != null) {
                Glide.with(this).load(bmp_img_data1).into(contact_image_5);
                text_icon_5.setVisibility(View.GONE);
            } else {
                text_icon_5.setText(Name_tv_5.getText().toString().split("")[0]);

            }
        } else {
            contact_5_layout.setVisibility(View.GONE);
            number_5 = "";
        }
        //id-6
        if (TempContactHandler.tempContacts.size() >= 6) {
            String name_6 = TempContactHandler.tempContacts.get(5).name;
            String number_6 = TempContactHandler.tempContacts.get(5).phno.get(0);
            // With six contacts every number is joined, for example
            // "1!widgetshortcut!2!widgetshortcut!3!widgetshortcut!4!widgetshortcut!5!widgetshortcut!6".
            telephone_no = number_1+ "!widgetshortcut!" + number_2 + "!widgetshortcut!" + number_3 + "!widgetshortcut!" + number_4 + "!widgetshortcut!" + number_5 + "!widgetshortcut!" + number_6;
            Name_tv_6.setText(name_6);
            // check null or not
            Bitmap bmp_img_data1 = TempContactHandler.tempContacts.get(5).bmp_data;
            if (bmp_img_data1 != null) {
                Glide.with(this).load(bmp_img_data1).into(contact_image_6);
                text_icon_6.setVisibility(View.GONE);
            } else {
                text_icon_6.setText(Name_tv_6.getText().toString().split("")[0]);

            }
        } else {
            // No number_6 is needed here because no later slot reads it.
            contact_6_layout.setVisibility(View.GONE);
        }

        save_contact_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // An AsyncTask instance can execute only once, so each tap creates a new task.
                save_image_task = new SaveImageTask();
                save_image_task.execute();

            }
        });

        // load the font list
        FillFontsArray();


        // The stored value is read before it is overwritten just below, so only the very first
        // visit sees "" and gets the tutorial.
        SharedPreferences shared = getSharedPreferences("MyPref", MODE_PRIVATE);
        showcase_seen = shared.getString("key_name", "");

        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).edit();

        // commit writes the marker synchronously, so every later open reads "hello" and skips the
        // tutorial.
        editor.putString("key_name", "hello");
        editor.commit();

        Log.d("showcase_seen", "" + showcase_seen);
        if (showcase_seen.equals("")) {
            ViewTarget target = new ViewTarget(R.id.contact_1_layout, this);
            show_case_view = new ShowcaseView.Builder(this)
                    .setTarget(target)
                    .setContentTitle("Set Image.")
                    .setContentText("To change and replace contact image click here...")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .hideOnTouchOutside()
                    .build();
        }
    }

    private void pickImageGallery() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypes = {"image/jpeg", "image/png"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);

    }

    /**
     * The picker result (code 1) goes to cropImage, and uCrop's result (UCrop.REQUEST_CROP) goes
     * to handleUCropResult. crop_slot is read only after the crop, so the slot chosen before
     * picking decides where the image lands.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {

            case 1:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = result.getData();
                    assert selectedImage != null;

                    cropImage(selectedImage);


                } else {
                    setResultCancelled();
                }
                break;

            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    handleUCropResult(result);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // UCrop.getError extracts the error from the result intent for the log; the
                    // slot is left unchanged.
                    Log.e("TAG", "Crop error: " + UCrop.getError(result));
                    setResultCancelled();
                } else {
                    setResultCancelled();
                }
                break;
            case UCrop.RESULT_ERROR:
                Log.e("TAG", "Crop error: " + UCrop.getError(result));
                setResultCancelled();
                break;
            default:
                setResultCancelled();
                break;
        }
    }

    private void cropImage(Uri sourceUri) {
        // File.getName keeps only the last path segment of the display name, so "a/b.jpg" becomes
        // "b.jpg". The checks below then reject names that would not be a plain file inside the
        // cache folder.
        String fileName = new File(queryName(getContentResolver(), sourceUri)).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            setResultCancelled();
            return;
        }
        // Each crop gets its own file, so a new crop of the same picture is not taken for the
        // earlier one that the image loader has cached.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + "_" + fileName));

        UCrop.Options options = new UCrop.Options();
        // Quality 100 and a 1:1 ratio give a square image that fills the square contact slots
        // without distortion.
        options.setCompressionQuality(100);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.ripple_color));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.ripple_color));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.ripple_color));

        //set Aspect Ratio
        options.withAspectRatio(1, 1);

        // uCrop returns to onActivityResult with request code UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, destinationUri).withOptions(options).start(this);

    }

    private void handleUCropResult(Intent data) {
        // A missing result intent is treated like a cancel, so the slot keeps its current image.
        if (data == null) {
            setResultCancelled();
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        setResultOk(resultUri);

    }

    /**
     * Loads the cropped file into the image view of crop_slot and hides that slot's initial; a
     * value outside 1 to 6 changes nothing.
     */
    private void setResultOk(Uri imagePath) {

        if (crop_slot == 1) {
            Glide.with(this).load(imagePath).into(contact_image_1);
            text_icon_1.setVisibility(View.GONE);

        } else if (crop_slot == 2) {
            Glide.with(this).load(imagePath).into(contact_image_2);
            text_icon_2.setVisibility(View.GONE);
        } else if (crop_slot == 3) {
        Glide.with(this).load(imagePath).into(contact_image_3);
        text_icon_3.setVisibility(View.GONE);

        } else if (crop_slot == 4) {
            Glide.with(this).load(imagePath).into(contact_image_4);
            text_icon_4.setVisibility(View.GONE);
        } else if (crop_slot == 5) {
            Glide.with(this).load(imagePath).into(contact_image_5);
            text_icon_5.setVisibility(View.GONE);
        } else if (crop_slot == 6) {
            Glide.with(this).load(imagePath).into(contact_image_6);
            text_icon_6.setVisibility(View.GONE);
        }

    }

    /**
     * Has no body, so a cancelled or failed pick or crop leaves every slot as it was.
     */
    private void setResultCancelled() {

    }

    /**
     * Reads the DISPLAY_NAME column of the first row the resolver returns for the URI and closes
     * the cursor before returning the name.
     */
    private static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor = resolver.query(uri, null, null, null, null);
        assert returnCursor != null;
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    /**
     * Sets AppHelper.Active_update, then, on API 26 and up, asks the launcher to pin a
     * MultiDirectCallWidgetProvider widget if pinning is supported; below API 26 only the flag
     * changes. When the pin succeeds, the system sends the callback broadcast to
     * WidgetClickReceiver.
     */
    public static void set_widget(String contact_name) {
        AppHelper.Active_update = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager;
            PendingIntent successCallback = null;

            appWidgetManager = multi_edit_widget_activity.getSystemService(AppWidgetManager.class);
            ComponentName myProvider = new ComponentName(multi_edit_widget_activity, MultiDirectCallWidgetProvider.class);

            Bundle extras = new Bundle();
            extras.putString("ggg", contact_name);

            if (appWidgetManager.isRequestPinAppWidgetSupported()) {

                Intent pi = new Intent(multi_edit_widget_activity, WidgetClickReceiver.class);
                // From Android 12 a PendingIntent must state its mutability; FLAG_MUTABLE lets the
                // system add the new widget's id to the callback broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    successCallback = PendingIntent.getBroadcast(multi_edit_widget_activity, 0, pi, PendingIntent.FLAG_MUTABLE);
                } else {
                    successCallback = PendingIntent.getBroadcast(multi_edit_widget_activity, 0, pi, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                appWidgetManager.requestPinAppWidget(myProvider, extras, successCallback);
            }
        }
    }
    /**
     * Saves the current edits into widget_data preferences under keys suffixed with widgetId, asks
     * MultiDirectCallWidgetProvider.updateWidget to redraw that widget, and sets RESULT_OK with
     * the id on the activity.
     */
    public static void accept(int widgetId) {
        //Get Shared preference
        SharedPreferences prefs = multi_edit_widget_activity.getSharedPreferences("widget_data", MODE_PRIVATE);
        //Save widget data
        SharedPreferences.Editor editor = prefs.edit();

        // Keys append the id directly; for widget 42 this key is "phone_42".
        editor.putString("phone_" + widgetId, telephone_no);

        // These keys have no underscore before the id, for example "txt_clr42" and "bg_clr42", and
        // any reader must use the same spelling.
        editor.putInt("txt_clr" + widgetId, text_color);
        editor.putInt("bg_clr" + widgetId, bg_color);

        if (IMAGE_URI != null) {
            editor.putString("pic_" + widgetId, IMAGE_URI.toString());
        }
        // This put runs after the optional one above, so the committed pic_ entry is
        // bg_final_img_path, the file written by SaveImageTask.
        editor.putString("pic_" + widgetId, bg_final_img_path);
        // commit finishes before updateWidget runs, so the provider reads the new values when it
        // redraws.
        editor.commit();
        // UPDATE WIDGET
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(multi_edit_widget_activity);
        MultiDirectCallWidgetProvider.updateWidget(multi_edit_widget_activity, appWidgetManager, widgetId);
        Toast.makeText(multi_edit_widget_activity, "Widget add successfully", Toast.LENGTH_SHORT).show();
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Returns the configured widget id to whoever started this activity for a result.
        multi_edit_widget_activity.setResult(RESULT_OK, resultValue);
    }

    // THIS CLASS GET AND CREATE NEW FILE
    public class SaveImageTask extends AsyncTask<String, Void, String> {



        /**
         * Shows a non-cancelable progress dialog, then snapshots final_layout, which must already
         * be laid out so its width and height are non-zero.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MultiEditWidgetActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // The layout is drawn here, on the UI thread, and only the file is written in the
            // background.
            drawing = SavedImage(final_layout);

        }

        @Override
        protected String doInBackground(String... args) {
            // Builds a name from telephone_no, the current time and the contact count. For "111",
            // time 1000 and one contact, time_value is "1000_1_.png" and file_name is
            // "111_1000_1_.png_.png".
            Calendar cal = Calendar.getInstance();

            int tempSize = TempContactHandler.tempContacts.size();

            String time_value = String.valueOf(cal.getTimeInMillis()) + "_" +tempSize+ "_" +  ".png";
            file_name = telephone_no +"_"+time_value+ "_" +  ".png";


            // store() is what sets dirPath, so it must run before the path line below. A picture
            // that could not be written is not pinned.
            if (!store(drawing, file_name)) {
                return null;
            }
            bg_final_img_path = dirPath + "/" + file_name;

            return bg_final_img_path;
        }

        /**
         * A null result means store failed; only a successful save pins the widget.
         */
        @Override
        protected void onPostExecute(String file_url) {
            if (file_url == null) {
                pDialog.dismiss();
                Toast.makeText(MultiEditWidgetActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Above API 31 (S) the pin request starts at once; on older versions the user first
            // confirms in open_add_widget_dialog.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S){
                set_widget("name");
            }
            else {
                open_add_widget_dialog();
            }


            // Dismissed after set_widget or the dialog starts, so the progress dialog covers only
            // the saving step.
            pDialog.dismiss();
        }
    }

    // ask before adding the widget, with a dialog box
    public void open_add_widget_dialog() {
        // Builds the confirmation dialog; "No" only closes it, and the save button calls
        // set_widget before closing and showing a toast. The static activity reference is its
        // Context.
        dialog = new Dialog(MultiEditWidgetActivity.multi_edit_widget_activity, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_widget_dialog);
        TextView No_btn, save_btn;
        No_btn = dialog.findViewById(R.id.No_btn);
        save_btn = dialog.findViewById(R.id.save_btn);

        No_btn.setOnClickListener(new View.OnClickListener() {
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
                set_widget("name");
                dialog.dismiss();
                Toast.makeText(MultiEditWidgetActivity.this, "Successfully Widget Add to Home screen..!", Toast.LENGTH_SHORT).show();

            }
        });

        dialog.show();
    }

    /**
     * Images go to the public Pictures/Contact_Widget/<app name> folder; MyArtsActivity lists it.
     */
    static File artFolder(Context context) {
        // The app name string is part of the path, so changing R.string.app_name sends new images
        // to a different folder.
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
                        + File.separator
                        + "Contact_Widget"
                        + "/"
                        + context.getString(R.string.app_name)
        );
    }

    /**
     * Writes the bitmap as PNG into artFolder and returns false if any step throws. The return
     * value of mkdirs is not checked, so a folder that cannot be created shows up as an exception
     * when the stream opens.
     */
    public boolean store(Bitmap bm, String fileName) {
        File mediaStorage = artFolder(this);

        if (!mediaStorage.exists()) {
            mediaStorage.mkdirs();
        }

        // Set before writing, so dirPath holds the folder even when the write fails;
        // doInBackground uses it only after a true result.
        dirPath = mediaStorage.getAbsolutePath();
        File file = new File(mediaStorage, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //Save composite View to save Image
    private Bitmap SavedImage(View view) {
        // ARGB_8888 keeps transparency, so the rounded corners and the opacity set on the card
        // carry into the saved PNG. createBitmap throws if the view has zero width or height.
        Bitmap bitmap=Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Lists the file names under assets/font and turns each into an asset path such as
     * "font/x.ttf". The adapter and the click handler share array_typeface, so a list position
     * always maps to the same font.
     */
    public void FillFontsArray() {

        array_fonts = new String[32];
        AssetManager am = getAssets();
        try {
            // The result of list replaces the 32-slot array created above, so the array length
            // follows the number of font assets.
            array_fonts = am.list("font");
        } catch (Exception e) {
            e.printStackTrace();
        }
        array_typeface = new String[array_fonts.length];
        for (int i = 0; i < array_fonts.length; i++) {
            array_typeface[i] = "font/" + array_fonts[i];
        }

        rv_font_list.setHasFixedSize(true);
        rv_font_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontAdapter = new FontAdapter(this, array_typeface);
        rv_font_list.setAdapter(fontAdapter);

        rv_font_list.addOnItemTouchListener(
                new RecyclerItemClickListener(this, rv_font_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        view.startAnimation(push_animation);
                        // The typeface is loaded from assets again on each tap and applied to all
                        // six names and six initials.
                        Typeface font = Typeface.createFromAsset(getAssets(), array_typeface[position]);
                        Name_tv_1.setTypeface(font);
                        Name_tv_2.setTypeface(font);
                        Name_tv_3.setTypeface(font);
                        Name_tv_4.setTypeface(font);
                        Name_tv_5.setTypeface(font);
                        Name_tv_6.setTypeface(font);
                        text_icon_1.setTypeface(font);
                        text_icon_2.setTypeface(font);
                        text_icon_3.setTypeface(font);
                        text_icon_4.setTypeface(font);
                        text_icon_5.setTypeface(font);
                        text_icon_6.setTypeface(font);

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );

    }

    @Override
    public void onResume() {
        super.onResume();

        // Banner and interstitial are set up again on every resume, replacing the previous
        // interstitial manager.
        AdMobConsent();
    }

    private void AdMobConsent() {

        LoadBannerAd();
        LoadInterstitialAd();

    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(MultiEditWidgetActivity.this, ad_layout);
    }

    private void LoadInterstitialAd() {
        // When the manager reports a successful interstitial, the screen closes through
        // BackScreen; a failure callback does nothing.
        interstitialAdManager = new MyInterstitialAdsManager(MultiEditWidgetActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();

            }

            @Override
            public void onFailedInterstitialAd() {

            }
        };
    }

    @Override
    public void onBackPressed() {
        // When a manager exists, the interstitial is requested; otherwise BackScreen finishes at
        // once. super.onBackPressed runs in both cases.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(MultiEditWidgetActivity.this);
        } else {
            BackScreen();
        }

        super.onBackPressed();

        overridePendingTransition(0, 0);
    }

    /**
     * Sets EUGeneralHelper.is_show_open_ad, finishes the activity and disables the exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;

        finish();

        overridePendingTransition(0, 0);
    }

}
