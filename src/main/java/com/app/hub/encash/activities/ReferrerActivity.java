/*
 * Shows the logged-in user's referral reward and referral code, fetched from the server, and lets
 * the user share the code. init loads the user from UserLocalStore, styles the views and hides all
 * content behind a spinner, then calls sendJsonRequest. The Volley reply either fills and reveals
 * the content and arms the share button, or removes the spinner and shows a retry Snackbar. The
 * request depends on userId, so the user has to be loaded before the request is sent.
 */
package com.app.hub.encash.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.Login.UserLocalStore;
import com.app.hub.encash.R;
import com.app.hub.encash.network.VolleySingleton;
import com.klinker.android.sliding.SlidingActivity;

import org.json.JSONException;
import org.json.JSONObject;

//An activity to display referral message and link
public class ReferrerActivity extends SlidingActivity {
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue=null;
    /**
     * Filled from UserLocalStore in init; being static, it is shared by every instance of this
     * activity and stays set after the activity finishes.
     */
    public static User user;
    private Button share;
    private CardView shareCard;
    private TextView referrerInfo;
    private TextView shareText;
    private TextView referralLink;
    private View line;
    private Typeface typeface;
    private ImageView back;
    private ProgressBar progressBar;
    UserLocalStore userLocalStore;
    int userId;

    /**
     * Base address of the referral endpoint; the user id is added to it as a query parameter.
     */
    private static String REFERREL_MONEY_URL ="http://rewards.example/PRIVATE_PATH_PLACEHOLDER/referrer.php";


    @Override
    public void init(Bundle savedInstanceState) {
        setContent(R.layout.activity_referrer);
        enableFullscreen();
        disableHeader();
        volleySingleton= VolleySingleton.getsInstance();
        requestQueue=volleySingleton.getRequestQueue();
        userLocalStore=new UserLocalStore(this);
        // This must come before userId is read from it below, and sendJsonRequest depends on
        // userId, so these steps keep this order.
        user=userLocalStore.getLoggedInUser();
        referrerInfo=(TextView)findViewById(R.id.tvInfo);
        referralLink=(TextView) findViewById(R.id.tvReferralLink);
        shareText=(TextView) findViewById(R.id.shareText);
        share=(Button) findViewById(R.id.bShare);
        line=findViewById(R.id.vLine);
        back=(ImageView) findViewById(R.id.ivBack);
        progressBar=(ProgressBar) findViewById(R.id.progressBarShare);
        typeface= Typeface.createFromAsset(getAssets(), "fonts/Geomanist_Regular.otf");
        referrerInfo.setTypeface(typeface);
        referralLink.setTypeface(typeface);
        shareText.setTypeface(typeface);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        userId=user.user_id;
        shareText.setText("Or share your referral code:");
        referrerInfo.setTextColor(getResources().getColor(R.color.white));
        referralLink.setTextColor(getResources().getColor(R.color.white));
        shareText.setTextColor(getResources().getColor(R.color.white));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init already runs on the UI thread, so runOnUiThread runs this block at once: the
        // spinner shows and all content stays hidden until the server answers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                referrerInfo.setVisibility(View.GONE);
                referralLink.setVisibility(View.GONE);
                shareText.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        });
        sendJsonRequest();

    }

    /**
     * The user id is the only parameter the server receives, e.g. userId 42 gives
     * REFERREL_MONEY_URL followed by "?userId=42".
     */
    public static String getRequestUrl(int userId){
        return REFERREL_MONEY_URL+"?userId="+userId;
    }

    public void sendJsonRequest() {
        // Posts with a null body, so the id travels only in the query string; Volley delivers both
        // callbacks on the main thread, which is why they change views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getRequestUrl(userId), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both keys must be present; if either is missing or has the wrong type, a
                    // JSONException skips everything below and the content stays hidden.
                    final int referrerMoney = response.getInt("referrerMoney");
                    final String userLink = response.getString("uniqueID");

                    referrerInfo.setText("Get " + getResources().getString(R.string.Rs) + referrerMoney + " for each friend who signs up and tries at least 5 offers.");
                    referralLink.setText(" " + userLink);
                    progressBar.setVisibility(View.GONE);
                    referrerInfo.setVisibility(View.VISIBLE);
                    referralLink.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.VISIBLE);
                    share.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    // The share handler is attached only after a successful reply because the
                    // message needs userLink; before that the button is hidden.
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareBody = "Check out Encash and get free mobile airtime for trying offers on your device: Use my referral code " + userLink + " Download-  https://play.google.com/store/apps/details?id=com.app.hub.encash";
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(sharingIntent, "Share Encash"));

                        }
                    });
                } catch (JSONException e) {
                    // On a bad reply only the spinner is removed, leaving a retry prompt over an
                    // empty screen; nothing here sends the request again.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(findViewById(android.R.id.content), "Please try again.", Snackbar.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors take the same path as a malformed reply.
                progressBar.setVisibility(View.GONE);
                Snackbar.make(findViewById(android.R.id.content), "Please try again.", Snackbar.LENGTH_LONG).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
}
