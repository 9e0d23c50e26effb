package com.app.hub.encash.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.hub.encash.AppTest;
import com.app.hub.encash.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register, then OTP_Verification with the code the server sent. */
public class RegisterTest extends AppTest {
    private Register register;

    private void register(String name, String number, String referralCode) {
        register = Robolectric.buildActivity(Register.class).setup().get();
        type(register, R.id.etName, name);
        type(register, R.id.etRegion, "+91");
        type(register, R.id.etPassword, "pw");
        type(register, R.id.etReferralCode, referralCode);
        type(register, R.id.etNumber, number);
        register.findViewById(R.id.bRegister).performClick();
    }

    @Test
    public void anEmptyFieldShakesAndSendsNothing() throws Exception {
        String number = newNumber();
        register("", number, "");
        assertNotNull(register.findViewById(R.id.etName).getAnimation());
        settle();
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(SMS.get("+91" + number));
    }

    @Test
    public void aRegisteredNumberIsRefused() throws Exception {
        String number = loggedInUser(0).number;
        register("Asha", number, "");
        waitUntil(() -> snackbar(register) != null);
        assertEquals("User Already Registered", snackbar(register));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aNewNumberGetsACodeAndOnlyThatCodeRegistersIt() throws Exception {
        String number = newNumber();
        register("Asha", number, "");
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent otp = shadowOf(register).getNextStartedActivity();
        assertEquals(OTP_Verification.class.getName(), otp.getComponent().getClassName());
        assertEquals("Asha", otp.getStringExtra("name"));
        assertEquals(number, otp.getStringExtra("number"));
        assertEquals("+91", otp.getStringExtra("country_code"));
        assertEquals("pw", otp.getStringExtra("password"));
        assertEquals("undefined", otp.getStringExtra("referralCode"));
        String code = SMS.get("+91" + number);

        OTP_Verification verification = Robolectric.buildActivity(OTP_Verification.class, otp).setup().get();
        EditText field = verification.findViewById(R.id.etOTPNumber);
        field.setText(code.equals("0000") ? "1111" : "0000");
        verification.findViewById(R.id.bOTPEnter).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());

        field.setText(code);
        verification.findViewById(R.id.bOTPEnter).performClick();
        waitUntil(() -> "You are successfully registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(verification.isFinishing());
        assertEquals("Asha", post("FetchUserData.php", "number", number, "password", "pw").getString("name"));
    }
}
