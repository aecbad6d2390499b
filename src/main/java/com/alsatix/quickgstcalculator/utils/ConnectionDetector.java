/*
 * Reports whether any network on the device is currently in the CONNECTED state, using the
 * ConnectivityManager from the stored context.
 */
package com.alsatix.quickgstcalculator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        _context = context;
    }

    /**
     * Scans every NetworkInfo from getAllNetworkInfo and returns true at the first CONNECTED one.
     * It returns false when none is connected or no ConnectivityManager is available. A connected
     * network does not prove that a server can be reached.
     */
    public boolean isConnectingToInternet ()
    {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            for (NetworkInfo anInfo : info) {
                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
