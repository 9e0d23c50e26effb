/*
 * Broadcast receiver that, on each delivered intent, reads the "mobilenumber" and "app_user_id"
 * string extras into local variables.
 */
package com.app.hub.encash.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CognalysVerification extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String mobileNumber = intent.getStringExtra("mobilenumber");
        String app_user_id = intent.getStringExtra("app_user_id");
    }
}
