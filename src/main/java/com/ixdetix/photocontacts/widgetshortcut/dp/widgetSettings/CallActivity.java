/*
 * Places a phone call to the tel: URI it was started with and closes. With CALL_PHONE already
 * granted it calls and finishes in onCreate. Otherwise it stays open for the permission prompt and
 * finishes in onRequestPermissionsResult, calling only if the permission was granted.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Started by WidgetClickReceiver with tel: data: places the call, asking for CALL_PHONE first when
 * it is not granted, and finishes.
 */
public class CallActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_CALL_PHONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Granted already: the call starts and the activity finishes without showing anything.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Call();
            finish();
        } else {
            // The activity stays open until the answer comes back.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CALL_PHONE) {
            // An empty result means the prompt was cancelled, which is treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Call();
            }
            // The activity finishes whether the permission was granted or not.
            finish();
        }
    }

    private void Call() {
        // The number comes from the starting intent's data URI, unchanged.
        startActivity(new Intent(Intent.ACTION_CALL, getIntent().getData()));
    }
}
