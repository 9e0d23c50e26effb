/*
 * Shown when there is no network; its button rechecks connectivity and, once the connection is
 * back, goes to the main screen for a logged-in user or to the login screen otherwise. The login
 * flag stored in UserLocalStore decides the route.
 */
package com.app.hub.encash.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.hub.encash.Login.CheckNetworkConnection;
import com.app.hub.encash.Login.Login;
import com.app.hub.encash.Login.UserLocalStore;
import com.app.hub.encash.R;

public class NetworkActivity extends Activity implements View.OnClickListener{

    Button tryAgain;
    UserLocalStore userLocalStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);

        tryAgain = (Button)findViewById(R.id.bTryAgain);
        tryAgain.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.bTryAgain:

                // With no connection the tap does nothing and the user stays here to try again.
                if(CheckNetworkConnection.isConnectionAvailable(this))
                {
                    if(authenticate())
                    {
                        startActivity(new Intent(this, MainActivity.class));
                        // finish drops this screen from the back stack, so Back does not return to
                        // it after routing.
                        finish();
                    }
                    else {
                        startActivity(new Intent(this, Login.class));
                        finish();
                    }
                }
                break;
            default:

                break;
        }
    }

    private boolean authenticate() {
        return userLocalStore.getUserLoggedIn();
    }
}
