/*
 * Saves the logged-in user's fields and a separate loggedIn flag in the private "userDetails"
 * preferences. Login calls storeUserData first and setUserLoggedIn(true) after. Any screen can
 * rebuild the user with getLoggedInUser and check getUserLoggedIn to decide whether a login is
 * still needed.
 */
package com.app.hub.encash.Login;

import android.content.Context;
import android.content.SharedPreferences;

//Keeps the logged in user on the device
public class UserLocalStore {

    public static final String SP_NAME = "userDetails";
    SharedPreferences userLocalDatabase;

    public UserLocalStore(Context context) {
        userLocalDatabase = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void storeUserData(User user) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        // The key names differ from the User fields in places (user_id is stored as "id", topUp as
        // "topUp"), and getLoggedInUser must read the same keys.
        spEditor.putInt("id", user.user_id);
        spEditor.putString("name", user.name);
        spEditor.putString("country_code", user.country_code);
        spEditor.putString("number", user.number);
        spEditor.putString("password", user.password);
        spEditor.putInt("wallet", user.wallet);
        spEditor.putInt("apps_tried", user.apps_tried);
        spEditor.putInt("total_money", user.total_money);
        spEditor.putInt("topUp", user.topUp);
        spEditor.putString("level", user.level);
        // commit writes synchronously, so the next activity reads the new values.
        spEditor.commit();
    }

    /**
     * Never null: with nothing stored it gives a User made of 0 and "" defaults.
     */
    public User getLoggedInUser() {
        return new User(userLocalDatabase.getInt("id", 0),
                userLocalDatabase.getString("name", ""),
                userLocalDatabase.getString("country_code", ""),
                userLocalDatabase.getString("number", ""),
                userLocalDatabase.getString("password", ""),
                userLocalDatabase.getInt("wallet", 0),
                userLocalDatabase.getInt("apps_tried", 0),
                userLocalDatabase.getInt("total_money", 0),
                userLocalDatabase.getInt("topUp", 0),
                userLocalDatabase.getString("level", ""));
    }

    public void setUserLoggedIn(boolean loggedIn) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putBoolean("loggedIn", loggedIn);
        spEditor.commit();
    }

    public boolean getUserLoggedIn() {
        // false until setUserLoggedIn has run at least once.
        return userLocalDatabase.getBoolean("loggedIn", false);
    }
}
