package com.app.hub.encash.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.hub.encash.AppTest;
import com.app.hub.encash.R;
import com.app.hub.encash.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {
    private Login login;

    private void logIn(String number, String password) {
        login = Robolectric.buildActivity(Login.class, new Intent().putExtra("referrerDataRaw", "utm_source%3Dfriend")).setup().get();
        type(login, R.id.etLoginNumber, number);
        type(login, R.id.etLoginPassword, password);
        login.findViewById(R.id.bLogin).performClick();
    }

    @Test
    public void rightNumberAndPasswordStoreTheUserAndOpenMain() throws Exception {
        String number = registeredNumber("secret", 40);
        logIn(number, "secret");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserLocalStore store = new UserLocalStore(login);
        assertTrue(store.getUserLoggedIn());
        User user = store.getLoggedInUser();
        assertEquals("Asha", user.name);
        assertEquals(40, user.wallet);
        assertEquals("Beginner", user.level);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
        String number = registeredNumber("pw", 0);
        logIn(number, "wrong");
        waitUntil(() -> snackbar(login) != null);
        assertEquals("Incorrect user details", snackbar(login));
        assertFalse(new UserLocalStore(login).getUserLoggedIn());
    }

    @Test
    public void anEmptyFieldOrNoNetworkSendsNothing() throws Exception {
        String number = registeredNumber("pw", 0);
        logIn(number, "");
        assertNotNull(login.findViewById(R.id.etLoginPassword).getAnimation());
        settle();
        assertNull(snackbar(login));

        noNetwork();
        logIn(number, "pw");
        assertEquals("No Network!", snackbar(login));
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void linksOpenRegisterWithTheReferrerAndForgetPassword() {
        logIn("", "");
        login.findViewById(R.id.tvRegisterLink).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(Register.class.getName(), register.getComponent().getClassName());
        assertEquals("utm_source%3Dfriend", register.getStringExtra("referrerDataRaw"));
        login.findViewById(R.id.tvForgetPassword).performClick();
        assertEquals(ForgetPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
