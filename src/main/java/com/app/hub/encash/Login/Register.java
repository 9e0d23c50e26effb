/*
 * Sign-up screen: collects name, region code, number, password and a referral code, checks the
 * first four are filled, then asks the server whether the number is already taken. A doneSuccess
 * of 1 means the number is free, so an SMS is requested for region code plus number, and once that
 * reports done the details move to OTP_Verification, which performs the actual registration. A
 * doneSuccess of 0 shows "User Already Registered". The values are captured into fields at click
 * time because the nested callbacks run later, after the password box has been cleared.
 */
package com.app.hub.encash.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.hub.encash.R;

//Register Activity
public class Register extends Activity implements View.OnClickListener {

    EditText etName, etRegion, etNumber, etPassword, etReferralCode;
    Button bRegister;
    /**
     * Snapshots taken on each click; the async callbacks read these rather than the edit texts,
     * except for the SMS target.
     */
    String name, number, country_code, password, referralCode;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        //Assigning the various variables
        etName = (EditText) findViewById(R.id.etName);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etRegion = (EditText) findViewById(R.id.etRegion);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etReferralCode = (EditText) findViewById(R.id.etReferralCode);

        bRegister = (Button) findViewById(R.id.bRegister);
        bRegister.setOnClickListener(this);
        // Pan mode shifts the window so the focused field stays visible above the soft keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        bundle = getIntent().getExtras();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bRegister:

                //To obtain details of user
                name = etName.getText().toString();
                country_code = etRegion.getText().toString();
                number = etNumber.getText().toString();
                password = etPassword.getText().toString();
                referralCode = etReferralCode.getText().toString();

                //To check if any of the field is empty
                if (name.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    etName.startAnimation(shake);
                    etName.getBackground().setColorFilter(getResources().getColor(R.color.red),
                            PorterDuff.Mode.SRC_ATOP);
                }
                else if (country_code.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    etRegion.startAnimation(shake);
                    etRegion.getBackground().setColorFilter(getResources().getColor(R.color.red),
                            PorterDuff.Mode.SRC_ATOP);
                }
                else if (number.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    etNumber.startAnimation(shake);
                    etNumber.getBackground().setColorFilter(getResources().getColor(R.color.red),
                            PorterDuff.Mode.SRC_ATOP);
                }
                else if (password.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    etPassword.startAnimation(shake);
                    etPassword.getBackground().setColorFilter(getResources().getColor(R.color.red),
                            PorterDuff.Mode.SRC_ATOP);
                }

                //When all the credentials are present and then registers
                else if (!name.matches("") && !country_code.matches("") &&
                        !number.matches("") && !password.matches("")) {
                    //Creates a User Object
                    User user = new User(number, password);

                    //isConnectionAvailable checks if the user has a consistent connection before moving forward
                    if (CheckNetworkConnection.isConnectionAvailable(this)) {

                        //Check if user already exists in background
                        final ServerRequests serverRequests = new ServerRequests(this);
                        // Both requests share one ServerRequests instance, declared final so the
                        // inner callback can reuse it for the SMS call.
                        serverRequests.checkUserRowsInBackground(user, new GetUserCallBack() {
                            @Override
                            public void done(User returnedUser) {

                            }

                            @Override
                            public void doneSuccess(Integer success) {

                                //If the user is new an OTP is requested
                                if (success == 1){
                                    // Unlike the extras below, this string is rebuilt from the
                                    // edit texts when the response arrives, so edits made while
                                    // waiting change the SMS target but not the passed number.
                                    String mobile = etRegion.getText().toString() + etNumber.getText().toString();
                                    serverRequests.requestSMSInBackground(mobile, new GetUserCallBack() {
                                        @Override
                                        public void done(User returnedUser) {
                                            // The two branches differ only in the referral extra:
                                            // an empty field sends the literal "undefined",
                                            // otherwise the typed code.
                                            if (referralCode.matches("")) {
                                                Intent i = new Intent(getApplicationContext(), OTP_Verification.class);
                                                i.putExtra("name", name);
                                                i.putExtra("number", number);
                                                i.putExtra("country_code", country_code);
                                                i.putExtra("password", password);
                                                i.putExtra("referralCode", "undefined");
                                                startActivity(i);
                                                // Finishing here removes the sign-up form from the
                                                // back stack once the OTP screen opens.
                                                finish();
                                            }
                                            else if (!referralCode.matches("")) {
                                                Intent i = new Intent(getApplicationContext(), OTP_Verification.class);
                                                i.putExtra("name", name);
                                                i.putExtra("number", number);
                                                i.putExtra("country_code", country_code);
                                                i.putExtra("password", password);
                                                i.putExtra("referralCode", referralCode);
                                                startActivity(i);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void doneSuccess(Integer success) {

                                        }
                                    });
                                }
                                else if (success == 0) {
                                    //If user is already registered error is displayed
                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);

                                    Snackbar snackbar = Snackbar
                                            .make(findViewById(android.R.id.content), "User Already Registered", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            }
                        });

                        //Clears the password field after trying to signup
                        etPassword.setText("");
                    }
                    else {
                        // Offline path: nothing is sent, and the password box keeps its text since
                        // the clearing above is skipped.
                        InputMethodManager inputManager = (InputMethodManager) this.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        Snackbar snackbar = Snackbar
                                .make(findViewById(android.R.id.content), "No Network!", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
                break;
        }
    }
}
