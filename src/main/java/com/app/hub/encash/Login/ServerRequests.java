/*
 * Sends each request as a form POST to serverAddress plus a PHP endpoint through the shared Volley
 * queue. post builds the form from name and value pairs and parses the reply as JSON. An Answer
 * then turns the JSON into a GetUserCallBack call. success passes the "success" field on, done
 * maps success 1 to done(null), and the fetch and wallet requests build their own answers. If the
 * request fails or the reply is not JSON, only a stack trace is printed and the callback is never
 * called.
 */
package com.app.hub.encash.Login;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hub.encash.R;
import com.app.hub.encash.network.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

//Talks to the server in the background; each answer reaches its GetUserCallBack on the main thread
public class ServerRequests {

    /**
     * Read once from the server_address string resource; every endpoint name is appended to it.
     */
    private final String serverAddress;

    public ServerRequests(Context context) {
        serverAddress = context.getString(R.string.server_address);
    }

    //What to do with the server's JSON answer
    private interface Answer {
        void answer(JSONObject json);
    }

    //Posts the fields (name, value, name, value, ...) to one endpoint of the server
    private void post(String endpoint, final Answer answer, String... fields) {
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        StringRequest request = new StringRequest(Request.Method.POST, serverAddress + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Volley delivers this on the main thread, so callbacks may touch views.
                    answer.answer(new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        //A request that changes the server's data must not be sent twice
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getsInstance().getRequestQueue().add(request);
    }

    //Hands on the server's "success" field
    private Answer success(final GetUserCallBack callBack) {
        return new Answer() {
            @Override
            public void answer(JSONObject json) {
                // optInt gives 0 when "success" is missing or not a number, so a malformed answer
                // looks like a refusal.
                callBack.doneSuccess(json.optInt("success"));
            }
        };
    }

    //done(null) once the server has done it, else the server's "success" field
    private Answer done(final GetUserCallBack callBack) {
        return new Answer() {
            @Override
            public void answer(JSONObject json) {
                // {"success":1} gives done(null); {"success":0} or no field gives doneSuccess(0).
                if (json.optInt("success") == 1) {
                    callBack.done(null);
                } else {
                    callBack.doneSuccess(json.optInt("success"));
                }
            }
        };
    }

    //1 when the number is not registered yet, 0 when it is
    public void checkUserRowsInBackground(User user, GetUserCallBack callBack) {
        post("CheckUser.php", success(callBack), "number", user.number);
    }

    public void requestSMSInBackground(String mobile, GetUserCallBack callBack) {
        post("RequestSMS.php", done(callBack), "mobile", mobile);
    }

    //1 when the code is the one sent to the mobile, else 0
    public void checkOTPRowsInBackground(String mobile, String otp, GetUserCallBack callBack) {
        post("CheckOTP.php", success(callBack), "mobile", mobile, "otp", otp);
    }

    public void storeUserDataInBackground(User user, GetUserCallBack callBack) {
        // wallet is an int and goes out as text, for example 5 becomes "5".
        post("Register.php", done(callBack), "name", user.name, "country_code", user.country_code,
                "number", user.number, "password", user.password, "wallet", user.wallet + "",
                "referralCode", user.referrerDataRaw);
    }

    //The whole user, or null when the number and password don't match
    public void fetchUserInBackground(User user, final GetUserCallBack callBack) {
        post("FetchUserData.php", new Answer() {
            @Override
            public void answer(JSONObject json) {
                // Any answer without user_id, such as an error object, counts as a failed login.
                if (!json.has("user_id")) {
                    callBack.done(null);
                    return;
                }
                // opt getters give 0 or "" for missing fields, so a partial answer still yields a
                // User.
                callBack.done(new User(json.optInt("user_id"), json.optString("name"), json.optString("country_code"),
                        json.optString("number"), json.optString("password"), json.optInt("wallet"),
                        json.optInt("apps_tried"), json.optInt("total_money"), json.optInt("top_up"),
                        json.optString("level")));
            }
        }, "number", user.number, "password", user.password);
    }

    public void updateUserPasswordInBackground(String number, String password, GetUserCallBack callBack) {
        post("UpdatePassword.php", done(callBack), "number", number, "password", password);
    }

    public void getUserWalletInBackground(String number, final GetUserCallBack callBack) {
        post("GetWallet.php", new Answer() {
            @Override
            public void answer(JSONObject json) {
                // A missing wallet reads as 0, which cannot be told apart from an empty wallet.
                callBack.doneSuccess(json.optInt("wallet"));
            }
        }, "number", number);
    }

    //Records that the user tried the offer
    public void UserAppMappperInBackground(User user, GetUserCallBack callBack) {
        post("UserApp.php", success(callBack), "user_id", user.user_id + "", "app_id", user.app_id + "");
    }

    public void amountRequestInBackground(int id, String number, int money, int wallet, String carrier, String SIM, GetUserCallBack callBack) {
        post("AmountRequest.php", done(callBack), "id", id + "", "number", number, "money", money + "",
                "wallet", wallet + "", "carrier", carrier, "SIM", SIM);
    }
}
