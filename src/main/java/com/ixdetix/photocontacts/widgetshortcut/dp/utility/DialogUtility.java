package com.ixdetix.photocontacts.widgetshortcut.dp.utility;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtility {

    /**
     * A plain message dialog with an OK button that closes it.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
