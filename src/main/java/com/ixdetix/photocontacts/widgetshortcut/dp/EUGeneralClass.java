/*
 * Reports whether the device has a connected active network, using the ConnectivityManager system
 * service; it keeps no state.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class EUGeneralClass {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline.
        return network_info != null && network_info.isConnected();
    }
}
