/*
 * Handles widget taps by reading the on-tap preference, then either opening the dialer prefilled
 * with the tapped number or starting CallActivity with that number as data.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class WidgetClickReceiver extends BroadcastReceiver {
    public static final String PREF_ON_TAP_KEY = "pref_onTap";
    public static final String PREF_ON_TAP_DIAL_VALUE = "0";
    public static final String PREF_ON_TAP_CALL_VALUE = "1";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to dialing when the preference has never been set.
        String onTap = PreferenceManager.
                getDefaultSharedPreferences(context).
                getString(PREF_ON_TAP_KEY, PREF_ON_TAP_DIAL_VALUE);
        // A stored value that is neither "0" nor "1" matches no case, so the tap does nothing.
        switch (onTap) {
            case PREF_ON_TAP_DIAL_VALUE: {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, intent.getData());
                // NEW_TASK is required because startActivity is called from a receiver's context
                // rather than from an activity.
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialIntent);
                break;
            }
            case PREF_ON_TAP_CALL_VALUE: {
                Intent callIntent = new Intent(context, CallActivity.class);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(intent.getData());
                context.startActivity(callIntent);
                break;
            }
        }
    }
}
