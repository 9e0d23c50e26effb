/*
 * Base for Robolectric tests that drive the app against a server process run from
 * stubs/server/Server.java on port 8080. The process starts before the first test and keeps
 * running across tests, and a reader thread echoes its output and collects the SMS codes it
 * prints. Helpers post forms to it directly, make fresh numbers and registered or logged-in users,
 * switch the shadow network on and off, and step the main looper until the app's callbacks have
 * run. Tests read Snackbar text and type into fields as a user would.
 */
package com.app.hub.encash;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.hub.encash.Login.User;
import com.app.hub.encash.Login.UserLocalStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/** The app under Robolectric against the server stand-in of stubs/server, started once for all tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Must match the port given to Server.java below.
     */
    public static final String SERVER = "http://127.0.0.1:8080/";
    /**
     * Number to code, filled by the reader thread and read by tests, hence concurrent.
     */
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static Process server;
    /**
     * The last six digits of the clock times 1000 give each run its own block: millis ending
     * 123456 start at 123456000, so the first number is "9123456000".
     */
    private static long numbers = System.currentTimeMillis() % 1000000 * 1000;

    @Before
    public void startServer() throws Exception {
        // Runs before every test; after the first it returns at once unless stopServer ran.
        startServerOnce();
    }

    /** Lets the main thread run what is due in the next few milliseconds. */
    public static void step() {
        // About one frame of main-looper time, so posted callbacks and short animations run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    public static synchronized void startServerOnce() throws Exception {
        if (server != null) return;
        // The java launcher runs a single source file directly; errors are merged into the output
        // the reader echoes.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/Server.java", "8080")
                .redirectErrorStream(true).start();
        // Kills the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("server: " + line);
                    // Key is the text between "SMS to " and the last ':', value the text after the
                    // last space: "SMS to 9123456000: 4821" gives 9123456000 to 4821.
                    if (line.startsWith("SMS to ")) SMS.put(line.substring(7, line.lastIndexOf(':')), line.substring(line.lastIndexOf(' ') + 1));
                }
            } catch (Exception ignored) {
            }
        });
        // Daemon, so a blocked readLine does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Polls level.php every 100 ms until it answers. After 30 s the last failure is thrown.
        for (long deadline = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try {
                post("level.php");
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline) throw e;
            }
        }
    }

    /** Stops the server stand-in, as a lost network does; the next test starts it again. */
    public static synchronized void stopServer() throws Exception {
        // waitFor frees the port before the next start, and null makes startServerOnce start it
        // again.
        server.destroy();
        server.waitFor();
        server = null;
    }

    /** Asks the server stand-in directly, as a test's own check or set-up. */
    public static JSONObject post(String endpoint, Object... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] + "", "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + endpoint).openConnection();
        // Asking for output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes("UTF-8"));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
            // Only the first line is read; the answer must be one line of JSON.
            return new JSONObject(in.readLine());
        }
    }

    public static synchronized String newNumber() {
        // Synchronized so no two tests get the same number.
        return "9" + (numbers++);
    }

    /** Registers a user on the server, as OTP_Verification does, and gives back its number. */
    public static String registeredNumber(String password, int wallet) throws Exception {
        String number = newNumber();
        // The Register.php answer is not checked.
        post("Register.php", "name", "Asha", "country_code", "+91", "number", number, "password", password, "wallet", wallet, "referralCode", "undefined");
        return number;
    }

    /** Registers a user on the server and logs it in on the device, as Login does; returns it as the server has it. */
    public static User loggedInUser(int wallet) throws Exception {
        String number = registeredNumber("pw", wallet);
        JSONObject u = post("FetchUserData.php", "number", number, "password", "pw");
        // The country code is "+91" as registered, not read back from the answer.
        User user = new User(u.getInt("user_id"), u.getString("name"), "+91", number, "pw", u.getInt("wallet"),
                u.getInt("apps_tried"), u.getInt("total_money"), u.getInt("top_up"), u.getString("level"));
        // The same "userDetails" preferences that the app's UserLocalStore reads.
        UserLocalStore store = new UserLocalStore(RuntimeEnvironment.getApplication());
        store.storeUserData(user);
        store.setUserLoggedIn(true);
        return user;
    }

    /** Takes the network away; gives back what was there, for a test to bring it back. */
    public static NetworkInfo noNetwork() {
        NetworkInfo was = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network(null);
        return was;
    }

    public static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null, CheckNetworkConnection.isConnectionAvailable returns false.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Runs the main looper until the condition holds, as the app waits for the server's answer. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Steps the looper and checks every 20 ms; after 10 s fail throws AssertionError.
        for (long deadline = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            step();
            if (condition.call()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
        }
    }

    /** Gives the server time to answer a request that should not have been sent. */
    public static void settle() throws Exception {
        // Wall-clock sleep, since the reply arrives on Volley's threads, then one step to deliver
        // it.
        Thread.sleep(500);
        step();
    }

    public static String snackbar(Activity activity) {
        step();
        // null when no Snackbar is showing.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Types into a field as a user does: the field has the focus. */
    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // With focus set, Login.showMessage finds a focused view and hides the keyboard as on a
        // device.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    public static String text(View root, int id) {
        // Works for EditText too, since it is a TextView; any other view throws
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
