/*
 * Tells whether the device has a connected network by asking the context's ConnectivityManager for
 * its active network.
 */
package com.midevex.multicam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {
    private final Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    /** True when the active network is connected. */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // When there is no active network the call returns null, which counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
