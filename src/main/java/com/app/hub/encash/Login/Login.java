/*
 * Shows the login form and checks it before any request goes out: an empty number or password
 * shakes that field, and with no network a Snackbar says so. Otherwise fetchUserInBackground asks
 * the server, and its answer reaches the GetUserCallBack on the main thread. A matching user is
 * written to UserLocalStore and marked as logged in before MainActivity opens and this screen
 * closes. The register and forgot-password links open their own screens.
 */
package com.app.hub.encash.Login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.hub.encash.R;
import com.app.hub.encash.activities.MainActivity;

//Login Activity
public class Login extends Activity implements View.OnClickListener {

    EditText etNumber, etPassword;
    Button bLogin;
    TextView tvRegisterLink, tvForgetPassword;
    UserLocalStore userLocalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //Assigning the various variables
        etNumber = (EditText) findViewById(R.id.etLoginNumber);
        etPassword = (EditText) findViewById(R.id.etLoginPassword);
        bLogin = (Button) findViewById(R.id.bLogin);
        tvRegisterLink = (TextView) findViewById(R.id.tvRegisterLink);
        tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);

        // One listener serves three views, and onClick tells them apart by view id.
        bLogin.setOnClickListener(this);
        tvRegisterLink.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bLogin:
                String number = etNumber.getText().toString();
                String password = etPassword.getText().toString();

                //To check if any of the field is empty
                if (number.matches("")) {
                    shake(etNumber);
                }
                else if (password.matches("")) {
                    shake(etPassword);
                }
                //isConnectionAvailable checks if the user has a consistent connection before moving forward
                else if (CheckNetworkConnection.isConnectionAvailable(this)) {
                    authenticate(new User(number, password));
                }
                else {
                    showMessage("No Network!");
                }
                break;
            case R.id.tvRegisterLink:
                //Register keeps what Login_main handed on, the referrer among it
                startActivity(new Intent(this, Register.class).putExtras(getIntent()));
                break;
            case R.id.tvForgetPassword:
                startActivity(new Intent(this, ForgetPassword.class));
                break;
        }
    }

    private void shake(EditText editText) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        editText.startAnimation(shake);
        // The red tint stays on the field after the shake; nothing here clears it, even once the
        // field is filled in.
        editText.getBackground().setColorFilter(getResources().getColor(R.color.red),
                PorterDuff.Mode.SRC_ATOP);
    }

    private void showMessage(String message) {
        // The keyboard is hidden only when a view has focus, since its window token is needed, so
        // the Snackbar at the bottom of the content view is not under it.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    //Checks the number and password with the server and logs the user in
    private void authenticate(User user) {
        // A new ServerRequests for each attempt; it only reads the server address, so there is no
        // state to share.
        ServerRequests serverRequests = new ServerRequests(this);
        serverRequests.fetchUserInBackground(user, new GetUserCallBack() {
            @Override
            public void done(User returnedUser) {
                // fetchUserInBackground passes null when the server's answer has no user_id, which
                // is how a wrong number or password arrives.
                if (returnedUser == null) {
                    showMessage("Incorrect user details");
                } else {
                    // The data is stored before the flag is set, so anything that sees loggedIn
                    // true also finds the user. finish() takes Login off the back stack, so Back
                    // from MainActivity does not return here.
                    userLocalStore.storeUserData(returnedUser);
                    userLocalStore.setUserLoggedIn(true);
                    startActivity(new Intent(Login.this, MainActivity.class));
                    finish();
                }
            }

            // fetchUserInBackground only ever calls done, so this stays empty.
            @Override
            public void doneSuccess(Integer success) {

            }
        });
    }
}
