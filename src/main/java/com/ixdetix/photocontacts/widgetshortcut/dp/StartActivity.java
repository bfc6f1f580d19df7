/*
 * Home screen with three buttons: make a widget, the saved pictures in MyArtsActivity, and
 * PrivacyPolicyActivity. The make button opens SelectThemeActivity at once when PermissionClass
 * reports its permissions as granted. Otherwise it asks for them, and onRequestPermissionsResult
 * decides between the theme screen and the settings dialog. The banner ad is reloaded on every
 * resume.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.photocontacts.widgetshortcut.dp.appads.AdNetworkClass;

/**
 * Home screen: make a widget (after the permissions), the saved widgets, and the privacy policy.
 */
public class StartActivity extends AppCompatActivity {

    Button btn_make_widget, btn_my_widgets, btn_privacy_policy;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        btn_make_widget = findViewById(R.id.btn_make_widget);
        btn_my_widgets = findViewById(R.id.btn_my_widgets);
        btn_privacy_policy = findViewById(R.id.btn_privacy_policy);

        btn_make_widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // A PermissionClass is built on this activity before any of its static checks are
                // called; onRequestPermissionsResult does the same.
                new PermissionClass(StartActivity.this);
                if (PermissionClass.HasPermission()) {
                    SelectThemeScreen();
                } else {
                    // The answer comes back in onRequestPermissionsResult below.
                    PermissionClass.RequestPermissions();
                }
            }
        });
        btn_my_widgets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                startActivity(new Intent(StartActivity.this, MyArtsActivity.class));
            }
        });
        btn_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                startActivity(new Intent(StartActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    /**
     * Request code 1 is PermissionClass's. Once all are granted the theme screen opens; a denial
     * with no rationale left (denied for good) offers the app's settings page instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are only passed to the base class.
        if (requestCode == 1) {
            new PermissionClass(this);
            // Permissions are checked again as a whole rather than from grantResults, so the theme
            // screen opens only when every permission is now held.
            if (PermissionClass.HasPermission()) {
                SelectThemeScreen();
            } else if (grantResults.length > 0 && !PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    private void SelectThemeScreen() {
        startActivity(new Intent(this, SelectThemeActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new banner each time the screen comes back to the front.
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }
}
