/*
 * On the store's install broadcast it saves the "referrer" extra, the time and a detected flag in
 * Application's preferences in one commit. Then it sends a local ACTION_UPDATE_DATA broadcast so a
 * screen already open can reload.
 */
package com.app.hub.encash.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

//Stores the referrer that the store hands on at install, then tells Login_main to read it again
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // Without the extra nothing is stored and the detected flag keeps its old value.
        if (referrer == null) {
            return;
        }
        Application.getPreferences(context).edit()
                .putString(Application.KEY_RAW, referrer)
                .putString(Application.KEY_DATE, Application.now())
                .putBoolean(Application.KEY_DETECTED, true)
                .commit();
        // A local broadcast only reaches receivers registered in this process for this action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_UPDATE_DATA"));
    }
}
