/*
 * Answers whether the device has an active network that is connected.
 */
package com.app.hub.encash.Login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//Tells if the device has a network connection
public class CheckNetworkConnection {

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as no connection.
        return networkInfo != null && networkInfo.isConnected();
    }
}
