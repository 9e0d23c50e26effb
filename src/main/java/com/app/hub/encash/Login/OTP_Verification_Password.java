/*
 * Verifies the one-time code sent during password recovery, reusing the registration OTP layout.
 * The number and region extras from ForgetPassword are joined into mobile, which goes to the
 * server with the typed code; a doneSuccess of 1 opens ResetPassword and closes this screen, and 0
 * shows a retry toast.
 */
package com.app.hub.encash.Login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.hub.encash.R;

public class OTP_Verification_Password extends Activity implements View.OnClickListener{

    EditText OTPNumber;
    Button OTPEnter;
    Bundle bundle;
    String OTP_check;
    String number, mobile, region;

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
        region = bundle.getString("region");
        // Region first then number, matching how ForgetPassword built the SMS target, e.g. "91" +
        // "9876543210".
        mobile = region + number;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bOTPEnter:
                OTP_check = OTPNumber.getText().toString();

                // An empty code is flagged locally and never sent to the server.
                if (OTP_check.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    OTPNumber.startAnimation(shake);
                    OTPNumber.getBackground().setColorFilter(getResources().
                            getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                } else if (!OTP_check.matches("")) {

                    //Check for OTP validation from server
                    ServerRequests serverRequests = new ServerRequests(this);
                    // checkOTPRowsInBackground answers through doneSuccess only, so done is left
                    // empty.
                    serverRequests.checkOTPRowsInBackground(mobile, OTP_check, new GetUserCallBack() {
                        @Override
                        public void done(User returnedUser) {

                        }

                        @Override
                        public void doneSuccess(Integer success) {
                            if (success == 1) {
                                // Only the bare number is forwarded, since ResetPassword updates
                                // the password by number alone, without the region code.
                                Intent intent = new Intent(getApplication(), ResetPassword.class);
                                intent.putExtra("number", number);
                                startActivity(intent);
                                // Finishing keeps the user from backing into a code that was
                                // already accepted.
                                finish();
                            }
                            else if (success == 0)
                                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }
}
