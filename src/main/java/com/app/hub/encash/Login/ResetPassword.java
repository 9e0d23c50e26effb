/*
 * Final step of password recovery: takes the number passed by OTP_Verification_Password, asks for
 * a new password twice and, when both entries are filled, identical and a connection is available,
 * sends the number and password to the server. When the update reports done, a toast confirms it
 * and the screen closes. Every failed check leaves the input in place and signals through a
 * shaking field or a snackbar, without contacting the server.
 */
package com.app.hub.encash.Login;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.hub.encash.R;

public class ResetPassword extends Activity implements View.OnClickListener {

    Bundle bundle;
    Button finish;
    EditText password, verifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Kept so the click handler can read the "number" extra each time the button is pressed.
        bundle = getIntent().getExtras();

        password = (EditText) findViewById(R.id.etResetPassword);
        verifyPassword = (EditText) findViewById(R.id.etResetPasswordVerify);
        finish = (Button) findViewById(R.id.bFinish);
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bFinish:

                //Receiving all the relevant variables
                String sPassword = password.getText().toString();
                String sVerifyPassword = verifyPassword.getText().toString();
                // The number arrives without a region code, as OTP_Verification_Password forwards
                // it.
                String updateNumber = bundle.getString("number");

                //Checks that both fields are filled
                if (sPassword.matches("") && sVerifyPassword.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    password.startAnimation(shake);
                    password.getBackground().setColorFilter(getResources().
                            getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                }
                else if (sPassword.matches("") && !sVerifyPassword.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    password.startAnimation(shake);
                    password.getBackground().setColorFilter(getResources().
                            getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                }
                else if (!sPassword.matches("") && sVerifyPassword.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    verifyPassword.startAnimation(shake);
                    verifyPassword.getBackground().setColorFilter(getResources().
                            getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                }
                else if (!sPassword.matches("") && !sVerifyPassword.matches("")) {
                    // String.equals is exact and case-sensitive, so "Secret1" and "secret1" count
                    // as different and show the mismatch snackbar.
                    if (!sPassword.equals(sVerifyPassword)) {
                        // Keyboard is hidden before each snackbar so the message is not covered.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        Snackbar snackbar = Snackbar
                                .make(findViewById(android.R.id.content), "Passwords must match.", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                    else if (CheckNetworkConnection.isConnectionAvailable(ResetPassword.this)) {

                        //To reset the password
                        resetPassword(updateNumber, sPassword);
                    }
                    else {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        Snackbar snackbar = Snackbar
                                .make(findViewById(android.R.id.content), "No Network!", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }

                break;
        }
    }

    //The background asynchronous task of server to update the password
    private void resetPassword(String number, String password) {
        ServerRequests serverRequests = new ServerRequests(this);
        serverRequests.updateUserPasswordInBackground(number, password, new GetUserCallBack() {
            @Override
            public void done(User returnedUser) {
                // Only done is acted on; the confirmation and finish happen once the server
                // request completes.
                Toast.makeText(getApplicationContext(), "Password Updated", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void doneSuccess(Integer success) {

            }
        });
    }
}
