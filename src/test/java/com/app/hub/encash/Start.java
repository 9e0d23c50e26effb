package com.app.hub.encash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.hub.encash.Login.Login_main;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start: the server stand-in from stubs/server, then the launcher, Login_main, put up in the
 * app's host here, Robolectric, as Android would; prints the screen the user lands on.
 * Run it with: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent next = shadowOf(Robolectric.buildActivity(Login_main.class, new Intent(Intent.ACTION_MAIN)).setup().get())
                .getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }
}
