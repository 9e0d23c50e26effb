/*
 * First step of password recovery: checks that the phone number and region code fields are filled,
 * confirms a network connection, then asks the server whether the number exists. A doneSuccess
 * code of 1 shows an error, while 0 triggers an SMS request to the region code joined with the
 * number. When that request reports done, the screen passes the number and region on to
 * OTP_Verification_Password and closes itself. All server work goes through ServerRequests with
 * GetUserCallBack listeners, so results arrive later in callbacks rather than as return values.
 */
package com.app.hub.encash.Login;

import android.app.Activity;
import android.content.Context;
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

import com.app.hub.encash.R;

public class ForgetPassword extends Activity implements View.OnClickListener {

    EditText forgetNumber, forgetRegion;
    Button continueButton;
    /**
     * Kept as a field because the nested SMS callback reads it after onClick has returned.
     */
    String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        //Assigning the various variables
        forgetNumber = (EditText) findViewById(R.id.etForgetNumber);
        forgetRegion = (EditText) findViewById(R.id.etForgetRegion);

        continueButton = (Button) findViewById(R.id.bContinue);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bContinue:

                //User's credentials
                number = forgetNumber.getText().toString();
                String code = forgetRegion.getText().toString();


                // Only one field is flagged per click: when both are empty the number field
                // shakes, and when only the number is filled the region field does; for example
                // number "" and region "91" takes the second branch.
                if (number.matches("") && code.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    forgetNumber.startAnimation(shake);
                    forgetNumber.getBackground().setColorFilter(getResources().
                            getColor(R.color.editTextFill), PorterDuff.Mode.SRC_ATOP);
                }
                else if (number.matches("") && !code.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    forgetNumber.startAnimation(shake);
                    forgetNumber.getBackground().setColorFilter(getResources().
                            getColor(R.color.editTextFill), PorterDuff.Mode.SRC_ATOP);
                }
                else if (!number.matches("") && code.matches("")) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    forgetRegion.startAnimation(shake);
                    forgetRegion.getBackground().setColorFilter(getResources().
                            getColor(R.color.editTextFill), PorterDuff.Mode.SRC_ATOP);
                }
                else if (!number.matches("") && !code.matches("")) {
                    if (CheckNetworkConnection.isConnectionAvailable(this)) {
                        User user = new User(number);
                        checkUser(user);
                    }
                    else {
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

    /**
     * Looks the number up on the server; only doneSuccess carries the answer for this request, so
     * the outer done hook is left empty.
     */
    private void checkUser(User user) {
        final ServerRequests serverRequests = new ServerRequests(this);
        serverRequests.checkUserRowsInBackground(user, new GetUserCallBack() {
            @Override
            public void done(User returnedUser) {

            }

            @Override
            public void doneSuccess(Integer success) {
                //If the number is not registered an error is displayed
                if (success == 1) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "Please double check your number and try again.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (success == 0) {
                    //If the user exists an OTP is requested
                    String mobile = forgetRegion.getText().toString() + forgetNumber.getText().toString();
                    serverRequests.requestSMSInBackground(mobile, new GetUserCallBack() {
                        @Override
                        public void done(User returnedUser) {
                            // Number and region travel as separate extras; the next screen joins
                            // them in the same order to rebuild the SMS target.
                            Intent i = new Intent(getApplicationContext(), OTP_Verification_Password.class);
                            i.putExtra("number", number);
                            i.putExtra("region", forgetRegion.getText().toString());
                            startActivity(i);
                            // Closing this screen means the back button from the OTP step does not
                            // return here.
                            finish();
                        }

                        @Override
                        public void doneSuccess(Integer success) {

                        }
                    });
                }
            }
        });
    }
}
