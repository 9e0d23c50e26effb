/*
 * Shows the full details of one offer, as passed in intent extras by AdapterApps, and lets the
 * user open its download link or share it. init reads the extras, builds a link that includes the
 * logged-in user's id, wires the download and share icons, enables the up button and then calls
 * displayApp to fill the views. Every value shown comes from the bundle, so the keys and types
 * written by the caller must match the getters used here. The up button and finish() close the
 * screen.
 */
package com.app.hub.encash.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.Login.UserLocalStore;
import com.app.hub.encash.R;
import com.app.hub.encash.network.VolleySingleton;
import com.klinker.android.sliding.SlidingActivity;

public class SubActivity extends SlidingActivity {
    //Initialize the toolbar instance
    private Toolbar toolbar;

    //Initialize the subActivity views
    TextView title;
    TextView type;
    TextView synopsis;
    TextView instructions;
    TextView rating;
    TextView money;
    TextView textEarn;

    //Draw the thumbnail from the json Url
    String urlThumbnail;

    //Imitialize other data variables
    Bundle bundle;
    private ImageLoader imageLoader;
    private VolleySingleton volleySingleton;
    FloatingActionButton floatingActionButtonDownload;
    ImageView shareApp;
    /**
     * Offer kind from the extras, 0 for an earning offer and 1 for an ad; displayApp chooses its
     * labels from it.
     */
    int category;
    /**
     * Download address for the current user, built once in init and opened by the download button.
     */
    String fullLink;

    //Keep the public instance of USerDataBase to check on the instance of UserDatabase to track the id of user across the app
    UserLocalStore userLocalStore;
    @Override
    public void init(Bundle savedInstanceState) {
        setContent(R.layout.activity_sub);
        setPrimaryColors(
                getResources().getColor(R.color.primaryColor),
                getResources().getColor(R.color.primaryColorDark)
        );
        enableFullscreen();
        disableHeader();

        //Initialize the bundle
        bundle = getIntent().getExtras();

        //Initialize text views
        title = (TextView) findViewById(R.id.tvTitle);
        type = (TextView) findViewById(R.id.tvType);
        synopsis = (TextView) findViewById(R.id.tvSynopsis);
        instructions = (TextView) findViewById(R.id.tvInstructions);
        rating = (TextView) findViewById(R.id.tvStars);
        money = (TextView) findViewById(R.id.tvMoney);
        textEarn=(TextView) findViewById(R.id.Earn);
        floatingActionButtonDownload = (FloatingActionButton) findViewById(R.id.bLink);
        shareApp = (ImageView) findViewById(R.id.imageView5);
        userLocalStore = new UserLocalStore(this);
        User user = userLocalStore.getLoggedInUser();
        //Append the user_id in the link to download the offer
        fullLink = bundle.getString("link") + user.user_id;

        floatingActionButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(fullLink));
                v.getContext().startActivity(intent);
            }
        });
        // Long presses on the two icons only show a toast naming the action, as a label for the
        // icon.
        floatingActionButtonDownload.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "Download", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        floatingActionButtonDownload.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accentColor)));

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Values are read from the extras at tap time, e.g. title "X" and money "10" give
                // "Install X from Encash and earn", then the Rs string, then " 10 in free airtime
                // on your mobile." and the store link.
                String app_name = bundle.getString("title");
                String money = bundle.getString("money");
                String shareBody = "Install " + app_name + " from Encash and earn " + getApplicationContext().getResources().getString(R.string.Rs) + " " + money + " in free airtime on your mobile. https://play.google.com/store/apps/details?id=com.app.hub.encash";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share this app."));
            }
        });
        shareApp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "Share", Toast.LENGTH_LONG).show();
                return true;
            }
        });

        //Initialize the image loader
        volleySingleton = VolleySingleton.getsInstance();
        // Taken from the singleton, the same source AdapterApps uses for its thumbnails.
        imageLoader = volleySingleton.getImageLoader();

        //Enable the home/up button in the action bar
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Call the displayApp() method to populate the views
        displayApp();
    }

    /**
     * Copies the extras into the views and needs the views and imageLoader from init to be set up
     * first.
     */
    private void displayApp(){
        //Set the texts of the views to their respective values using bundle
        title.setText(bundle.getString("title"));
        type.setText(bundle.getString("type"));
        synopsis.setText(bundle.getString("synopsis"));
        instructions.setText(bundle.getString("instructions"));
        rating.setText(bundle.getString("rating"));
        urlThumbnail = bundle.getString("thumbnail");
        category=bundle.getInt("category");
        // Category 0 shows the reward amount and 1 shows a fixed "+1" for ads; any other value
        // leaves both labels as the layout set them.
        if(category==0) {
            textEarn.setText("EARN ");
            money.setText(getApplicationContext().getResources().getString(R.string.Rs) + " " + bundle.getString("money"));
        }
        else if (category==1){
            textEarn.setText("ADs ");
            money.setText("+1");
        }


        //If the thumbnail doesn't exist then log it
        if (urlThumbnail != null)
        {
            //Request the thumbnail over the network
            imageLoader.get(urlThumbnail, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                }
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
        else {
            Log.d("Tag Name","Log Message");
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sub, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close this activity when the Home/Up button is pressed.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // finish() closes the screen, and the item is still passed to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
