/*
 * Last step of registration: receives name, number, country_code, password and referralCode
 * extras, verifies the typed one-time code against the server for country_code followed by number,
 * and on a doneSuccess of 1 stores a new user. The stored User starts with a wallet of 0 and
 * carries the referral code in its referrerDataRaw slot. A doneSuccess of 0 only shows a retry
 * toast, leaving the screen open for another attempt.
 */
package com.app.hub.encash.Login;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.hub.encash.R;

public class OTP_Verification extends Activity implements View.OnClickListener {

    EditText OTPNumber;
    Button OTPEnter;
    Bundle bundle;
    String OTP_check;
    /**
     * Filled once in onCreate from the intent extras and read by the click handler and callbacks.
     */
    String number, name, country_code, password, referralCode, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        //Assigning the various variables
        OTPNumber = (EditText) findViewById(R.id.etOTPNumber);
        OTPEnter = (Button) findViewById(R.id.bOTPEnter);
        OTPEnter.setOnClickListener(this);

        //Receiving the user's number
        bundle = getIntent().getExtras();
        number = bundle.getString("number");
        name = bundle.getString("name");
        country_code = bundle.getString("country_code");
        password = bundle.getString("password");
        referralCode = bundle.getString("referralCode");
        // Built in the same order as the SMS target in Register, region code then number, so the
        // server checks the code against the number that received it.
        mobile = country_code + number;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bOTPEnter:
                OTP_check = OTPNumber.getText().toString();

                // An empty entry turns the field red and shakes it without contacting the server.
                if (OTP_check.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    OTPNumber.startAnimation(shake);
                    OTPNumber.getBackground().setColorFilter(getResources().
                            getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                }
                else if (!OTP_check.matches("")) {

                    //Check for OTP validation from server
                    ServerRequests serverRequests = new ServerRequests(this);
                    serverRequests.checkOTPRowsInBackground(mobile, OTP_check, new GetUserCallBack() {
                        @Override
                        public void done(User returnedUser) {

                        }

                        @Override
                        public void doneSuccess(Integer success) {
                            if (success == 0)
                                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                            else if (success == 1) {
                                // referralCode is whatever Register passed, which is "undefined"
                                // when its referral field was empty.
                                User user = new User(name, country_code, number, password, 0, referralCode);
                                registerUser(user);
                            }
                        }
                    });
                }
                break;
        }
    }

    //registers a user in the background
    private void registerUser(User user) {
        ServerRequests serverRequests = new ServerRequests(this);
        serverRequests.storeUserDataInBackground(user, new GetUserCallBack() {
            @Override
            public void done(User returnedUser) {

                // Shown only after the store request reports done; finish then closes the screen.
                Toast.makeText(getApplicationContext(), "You are successfully registered", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void doneSuccess(Integer returnedDoneSuccess) {

            }
        });
    }
}
