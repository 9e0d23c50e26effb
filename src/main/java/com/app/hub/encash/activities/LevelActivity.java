/*
 * Shows the user's current level by fetching the whole level table from the server and picking the
 * row whose range holds the number of apps the user has tried. init reads appsTried from the
 * launching intent, hides the text views behind a progress bar and then calls sendJsonRequest. The
 * response listener fills in and reveals the views. The error listener only hides the progress bar
 * and asks the user to try again. appsTried is the state both methods share, so it must be set
 * before the request is sent.
 */
package com.app.hub.encash.activities;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.hub.encash.R;
import com.app.hub.encash.network.VolleySingleton;
import com.klinker.android.sliding.SlidingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelActivity extends SlidingActivity {

    /**
     * Endpoint posted to with no body; the reply is parsed as an object holding a "level" array.
     */
    private static String LEVEL_URL = "http://app-server.example/PRIVATE_PATH_PLACEHOLDER/level.php";
    private Typeface typeface;
    private ImageView back;
    private TextView textLevelNumber,textLevelName,textLevelBound,textLevelNote;
    private ProgressBar progressBar;
    private Bundle bundle;
    private int appsTried,levelBound,moneyOffered;
    private String levelName;
    private RequestQueue requestQueue = null;
    private VolleySingleton volleySingleton;


    @Override
    public void init(Bundle savedInstanceState) {
        setContent(R.layout.activity_level);
        enableFullscreen();
        disableHeader();
        volleySingleton = VolleySingleton.getsInstance();
        requestQueue = volleySingleton.getRequestQueue();

        typeface = Typeface.createFromAsset(getAssets(),"fonts/Geomanist_Regular.otf");
        textLevelNumber = (TextView) findViewById(R.id.tvLevelNumber);
        textLevelName = (TextView)findViewById(R.id.tvLevelName);
        textLevelBound = (TextView)findViewById(R.id.tvlevelBound);
        textLevelNote = (TextView)findViewById(R.id.tvlevelNote);
        back = (ImageView)findViewById(R.id.ivBack);
        progressBar = (ProgressBar)findViewById(R.id.progressBarLevel);


        textLevelNumber.setTypeface(typeface);
        textLevelName.setTypeface(typeface);
        textLevelBound.setTypeface(typeface);
        textLevelNote.setTypeface(typeface);


        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);


        // getExtras returns null when the intent carries no extras, so the launcher must supply
        // them; a missing appsTried key reads as 0.
        bundle = getIntent().getExtras();

        appsTried = bundle.getInt("appsTried");
        levelName = bundle.getString("levelName");

        // Views start hidden with only the progress bar showing and are revealed only when a
        // matching level arrives, so with no match or a parse error the progress bar keeps
        // spinning.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                textLevelNumber.setVisibility(View.GONE);
                textLevelName.setVisibility(View.GONE);
                textLevelBound.setVisibility(View.GONE);
                textLevelNote.setVisibility(View.GONE);
            }
        });
        sendJsonRequest();




        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




    }

    public void sendJsonRequest() {
        // Volley delivers both listeners on the main thread, which is why they can change views
        // directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, LEVEL_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONArray arrayLevel = response.getJSONArray("level");

                        // No row breaks the loop, so if ranges overlap, the last matching row is
                        // what stays on screen.
                        for (int i = 0; i < arrayLevel.length(); i++) {
                            JSONObject currentLevel = arrayLevel.getJSONObject(i);
                            currentLevel.getInt("id");
                            int levelNumber = currentLevel.getInt("level_number");
                            int lowerBound = currentLevel.getInt("lower_bound");
                            int upperBound = currentLevel.getInt("upper_bound");
                            int levelMoney = currentLevel.getInt("money");
                            String levelName = currentLevel.getString("level_name");

                            // Ranges are half-open: with lower_bound 10 and upper_bound 20,
                            // appsTried values 10 to 19 match and 20 belongs to the next level.
                            if(appsTried>=lowerBound && appsTried<upperBound)
                            {
                                textLevelNumber.setText(levelNumber+"");
                                textLevelName.setText(levelName);

                                // Offers still needed to reach upper_bound, e.g. upperBound 20 and
                                // appsTried 13 give 7.
                                int appsLeft = upperBound-appsTried;

                                textLevelBound.setText("Try "+appsLeft+" more offers to increase level and earn "+LevelActivity.this.getResources().getString(R.string.Rs)+levelMoney+".");

                                progressBar.setVisibility(View.GONE);
                                textLevelNumber.setVisibility(View.VISIBLE);
                                textLevelName.setVisibility(View.VISIBLE);
                                textLevelBound.setVisibility(View.VISIBLE);
                                textLevelNote.setVisibility(View.VISIBLE);

                            }

                        }

                    } catch (JSONException e) {
                        // A missing key or wrong type ends parsing here; only the stack trace is
                        // logged and the views stay hidden.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the level views stay hidden; only the progress
                // bar is removed.
                progressBar.setVisibility(View.GONE);
                Snackbar.make(findViewById(android.R.id.content), "Please try again.", Snackbar.LENGTH_LONG).show();
            }
        });
        requestQueue.add(request);
    }
}
