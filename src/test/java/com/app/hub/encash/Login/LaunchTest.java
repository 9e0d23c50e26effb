package com.app.hub.encash.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;

import com.app.hub.encash.AppTest;
import com.app.hub.encash.R;
import com.app.hub.encash.activities.MainActivity;
import com.app.hub.encash.activities.NetworkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Login_main routes the user; NetworkActivity waits for the network. */
public class LaunchTest extends AppTest {

    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void installReferrer(String referrer) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        step();
    }

    @Test
    public void newUserLandsOnLoginWithTheReferrerThatTheReceiverStored() {
        installReferrer("utm_source%3Dfriend");
        Login_main main = Robolectric.buildActivity(Login_main.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("utm_source%3Dfriend", login.getStringExtra("referrerDataRaw"));

        installReferrer("utm_source%3Dad");
        assertTrue(main.isReferrerDetected);
        assertEquals("utm_source%3Dad", main.referrerDataRaw);
        assertEquals("utm_source=ad", main.referrerDataDecoded);
    }

    @Test
    public void loggedInUserLandsOnMain() throws Exception {
        loggedInUser(0);
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(Login_main.class).setup().get()));
    }

    @Test
    public void withoutNetworkLandsOnNetworkScreenWhoseTryAgainWaitsForIt() throws Exception {
        NetworkInfo network = noNetwork();
        assertEquals(NetworkActivity.class.getName(), next(Robolectric.buildActivity(Login_main.class).setup().get()));

        NetworkActivity screen = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        screen.findViewById(R.id.bTryAgain).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        network(network);
        screen.findViewById(R.id.bTryAgain).performClick();
        assertEquals(Login.class.getName(), next(screen));

        loggedInUser(0);
        screen = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        screen.findViewById(R.id.bTryAgain).performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
    }
}
