/*
 * Mutable data record with public fields, filled in different subsets by six constructors for
 * registration, full records with or without a level, number-based lookups and user-app pairs.
 * Fields a constructor does not set keep Java defaults: null for strings and 0 for ints.
 */
package com.app.hub.encash.Login;

public class User {

    public String name, password, number, referrerDataRaw, country_code;
    public String level;
    public int user_id, wallet, apps_tried, app_id, total_money, topUp;

    /**
     * Registration form: OTP_Verification passes the referral code into referrerDataRaw and a
     * wallet of 0.
     */
    public User(String name, String country_code, String number, String password, int wallet, String referrerDataRaw) {
        this.name = name;
        this.password = password;
        this.country_code = country_code;
        this.number = number;
        this.wallet = wallet;
        this.referrerDataRaw = referrerDataRaw;
    }

    public User(int id, String name, String country_code, String number, String password, int wallet, int apps_tried, int total_money, int top_up) {
        this.user_id = id;
        this.name = name;
        this.password = password;
        this.country_code = country_code;
        this.number = number;
        this.wallet = wallet;
        this.apps_tried = apps_tried;
        this.total_money = total_money;
        this.topUp = top_up;
    }

    /**
     * Same as the nine-argument constructor, plus the level string, which otherwise stays null.
     */
    public User(int id, String name, String country_code, String number, String password, int wallet, int apps_tried, int total_money, int top_up, String level) {
        this.user_id = id;
        this.name = name;
        this.password = password;
        this.country_code = country_code;
        this.number = number;
        this.wallet = wallet;
        this.apps_tried = apps_tried;
        this.total_money = total_money;
        this.topUp = top_up;
        this.level = level;
    }

    /**
     * Register builds this for the existence check; name and country_code become empty strings
     * rather than null.
     */
    public User(String number, String password) {
        this.number = number;
        this.password = password;
        this.name = "";
        this.country_code = "";
        this.wallet = 0;
        this.user_id = 0;
    }

    public User(int user_id, int app_id) {
        this.user_id = user_id;
        this.app_id = app_id;
    }

    /**
     * Used by ForgetPassword; name, password and country_code are empty strings, while level and
     * referrerDataRaw stay null.
     */
    public User(String number) {
        this.name = "";
        this.password = "";
        this.country_code = "";
        this.number = number;
        this.wallet = 0;
        this.apps_tried = 0;
        this.total_money = 0;
    }
}
