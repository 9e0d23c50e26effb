package com.app.hub.encash.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.hub.encash.AppTest;
import com.app.hub.encash.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** ForgetPassword, OTP_Verification_Password and ResetPassword. */
public class PasswordTest extends AppTest {
    private ForgetPassword forget;

    private void forget(String number) {
        forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(forget, R.id.etForgetRegion, "+91");
        type(forget, R.id.etForgetNumber, number);
        forget.findViewById(R.id.bContinue).performClick();
    }

    private static void reset(ResetPassword reset, String password, String again) {
        type(reset, R.id.etResetPassword, password);
        type(reset, R.id.etResetPasswordVerify, again);
        reset.findViewById(R.id.bFinish).performClick();
    }

    @Test
    public void anUnknownNumberIsRefused() throws Exception {
        forget(newNumber());
        waitUntil(() -> snackbar(forget) != null);
        assertEquals("Please double check your number and try again.", snackbar(forget));
    }

    @Test
    public void aKnownNumberGetsACodeThenANewPasswordThatLogsIn() throws Exception {
        String number = loggedInUser(0).number;
        forget(number);
        waitUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent otp = shadowOf(forget).getNextStartedActivity();
        assertEquals(OTP_Verification_Password.class.getName(), otp.getComponent().getClassName());

        OTP_Verification_Password verification = Robolectric.buildActivity(OTP_Verification_Password.class, otp).setup().get();
        type(verification, R.id.etOTPNumber, SMS.get("+91" + number));
        verification.findViewById(R.id.bOTPEnter).performClick();
        waitUntil(() -> shadowOf(verification).peekNextStartedActivity() != null);
        Intent next = shadowOf(verification).getNextStartedActivity();
        assertEquals(ResetPassword.class.getName(), next.getComponent().getClassName());

        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, next).setup().get();
        reset(reset, "new1", "new2");
        assertEquals("Passwords must match.", snackbar(reset));
        assertFalse(reset.isFinishing());

        reset(reset, "new1", "new1");
        waitUntil(() -> "Password Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(number, post("FetchUserData.php", "number", number, "password", "new1").getString("number"));
        assertFalse(post("FetchUserData.php", "number", number, "password", "pw").has("number"));
    }
}
