/*
 * Asks the connectivity service for the active network and reports true only when one exists and
 * is connected.
 */
package com.zallebex.quran.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is up (needs ACCESS_NETWORK_STATE).
 */
public class ConnectionDetector {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives false instead of a null dereference.
        if (cm == null)
            return false;
        // Null when no network is active, as in airplane mode.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
