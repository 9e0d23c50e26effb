/*
 * Router activity with no layout of its own: it loads referrer data from Application on create and
 * reloads it whenever a local "ACTION_UPDATE_DATA" broadcast arrives while resumed. On start it
 * sends the user to MainActivity if UserLocalStore reports a login, otherwise to Login with the
 * raw referrer data, or to NetworkActivity when no connection is available, and it finishes itself
 * in every case.
 */
package com.app.hub.encash.Login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.app.hub.encash.activities.MainActivity;
import com.app.hub.encash.activities.NetworkActivity;
import com.app.hub.encash.utils.Application;

public class Login_main extends Activity {
    UserLocalStore userLocalStore;

    /**
     * Cached copies of the referrer values, refreshed together by updateData.
     */
    boolean isReferrerDetected;
    String firstLaunch;
    String referrerDate;
    String referrerDataRaw;
    String referrerDataDecoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLocalStore = new UserLocalStore(this);
        updateData();
    }

    private void updateData() {
        isReferrerDetected = Application.isReferrerDetected(getApplicationContext());
        firstLaunch = Application.getFirstLaunch(getApplicationContext());
        referrerDate = Application.getReferrerDate(getApplicationContext());
        referrerDataRaw = Application.getReferrerDataRaw(getApplicationContext());
        referrerDataDecoded = Application.getReferrerDataDecoded(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver is live only
        // between those two callbacks.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mUpdateReceiver, new IntentFilter("ACTION_UPDATE_DATA")
        );
        super.onResume();
    }

    /**
     * onStart runs before onResume, so the referrerDataRaw passed to Login is the value loaded in
     * onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //isConnectionAvailable checks if the user has a consistent connection before moving forward
        if (CheckNetworkConnection.isConnectionAvailable(this)) {
            if (authenticate() == true) {
                //If a user is already logged in, opens the main page
                startActivity(new Intent(Login_main.this, MainActivity.class));
                // Finishing removes this router from the back stack.
                finish();
            } else {
                //If a user is not logged in, opens the login page
                Intent i = new Intent(Login_main.this, Login.class);
                i.putExtra("referrerDataRaw", referrerDataRaw);
                startActivity(i);

                finish();
            }
        }
        else {
            //Without a connection the network activity is opened
            startActivity(new Intent(Login_main.this, NetworkActivity.class));
            finish();
        }
    }

    private boolean authenticate() {
        //Returns if the user is logged in
        return userLocalStore.getUserLoggedIn();
    }

    /**
     * Held in a final field so the same instance is both registered and unregistered.
     */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateData();
        }
    };
}
