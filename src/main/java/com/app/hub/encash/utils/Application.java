/*
 * Application subclass that, on every start, saves itself as the process-wide context and records
 * the first-launch time once. It shares the "referrer" preferences file with
 * InstallReferrerReceiver, which writes the raw referrer, its time and a detected flag under the
 * keys here. The static getters read them back with "" or false when absent.
 */
package com.app.hub.encash.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//The app's Application: records the first launch and keeps what the install referrer brought
public class Application extends android.app.Application {

    /**
     * Package-private so InstallReferrerReceiver writes under the same file and keys.
     */
    static final String PREFS_NAME = "referrer";
    static final String KEY_DETECTED = "referrerDetected";
    static final String KEY_FIRST_LAUNCH = "firstLaunch";
    static final String KEY_DATE = "referrerDate";
    static final String KEY_RAW = "referrerDataRaw";

    private static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext, and VolleySingleton through it, depend on this being set before they are
        // used.
        sInstance = this;
        SharedPreferences preferences = getPreferences(this);
        // Written only when the key is absent, so later launches keep the first time.
        if (!preferences.contains(KEY_FIRST_LAUNCH)) {
            preferences.edit().putString(KEY_FIRST_LAUNCH, now()).commit();
        }
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static String now() {
        // Locale.US keeps the digits ASCII whatever the device language; the time is local to the
        // device.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static boolean isReferrerDetected(Context context) {
        return getPreferences(context).getBoolean(KEY_DETECTED, false);
    }

    public static String getFirstLaunch(Context context) {
        // "" when onCreate has not recorded a launch yet.
        return getPreferences(context).getString(KEY_FIRST_LAUNCH, "");
    }

    public static String getReferrerDate(Context context) {
        return getPreferences(context).getString(KEY_DATE, "");
    }

    public static String getReferrerDataRaw(Context context) {
        return getPreferences(context).getString(KEY_RAW, "");
    }

    //The referrer arrives URL-encoded
    public static String getReferrerDataDecoded(Context context) {
        try {
            // "a%3Db+c" decodes to "a=b c"; a plus becomes a space.
            return URLDecoder.decode(getReferrerDataRaw(context), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return getReferrerDataRaw(context);
        }
    }
}
