/*
 * Shows the logged-in user's wallet, apps tried, total earned, top-up and level, first from the
 * locally stored user and then from a server fetch. onCreate loads the cached user, and
 * onCreateView reads it to fill the text views, so onCreate must run first. onCreateView then
 * calls authenticate, whose asynchronous callback overwrites the figures and animates the wallet
 * count. The refresh button repeats that fetch, and tapping the level row opens LevelActivity with
 * the latest fetched values. setUserVisibleHint colours and fills the three circular progress bars
 * once the fragment is visible.
 */
package com.app.hub.encash.fragments;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hub.encash.Animations.CircleProgressBar;
import com.app.hub.encash.Login.CheckNetworkConnection;
import com.app.hub.encash.Login.GetUserCallBack;
import com.app.hub.encash.Login.ServerRequests;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.Login.UserLocalStore;
import com.app.hub.encash.R;
import com.app.hub.encash.activities.LevelActivity;

public class FragmentUpcoming extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    UserLocalStore userLocalStore;
    User user;

    CircleProgressBar totalearnedprogressbar, appstriedprogressbar, topupprogressbar;

    TextView wallet, appsTried, totalEarned, topUp, level;
    ImageView refreshIcon;
    ImageButton FABRefresh;
    /**
     * Hold the most recent server values; they stay 0 until the first fetch callback runs.
     */
    int tAppsTried, tTotalMoney, tTopUp, tWallet;

    /**
     * tLevel stays null until a fetch completes, so tapping the level row earlier sends a null
     * level name.
     */
    String tLevel, num;
    Button levelButton;
    Animation animRotate;

    RelativeLayout rlLevel;
    TextView soFar;

    public static FragmentUpcoming newInstance(String param1, String param2) {
        FragmentUpcoming fragment = new FragmentUpcoming();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A pager can call this before the view is created; isVisible() is false until the fragment is
     * added and its view is shown, so the progress bar fields are set inside this block.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {


            totalearnedprogressbar.setColor(getResources().getColor(R.color.circle1));

            appstriedprogressbar.setColor(getResources().getColor(R.color.circle2));

            topupprogressbar.setColor(getResources().getColor(R.color.circle3));

            // Sends every value from 0 to 100 in a row to each bar, ending with 100, so every bar
            // is always filled whatever the user's figures are.
            for (int i = 0; i <= 100; i++) {
                totalearnedprogressbar.setProgressWithAnimation(i);
                appstriedprogressbar.setProgressWithAnimation(i);
                topupprogressbar.setProgressWithAnimation(i);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The user read here is the one onCreateView displays and later sends to the server, both
        // on start and on refresh.
        userLocalStore = new UserLocalStore(getActivity());
        user = userLocalStore.getLoggedInUser();
    }


    /**
     * Fetches the user in the background and fills the views in the callback, which may run after
     * the fragment has been detached.
     */
    private void authenticate(User user) {

        ServerRequests serverRequests = new ServerRequests(getActivity());
        serverRequests.fetchUserInBackground(user, new GetUserCallBack() {
            @Override
            public void done(User returnedUser) {

                // getResources() and getActivity() need an attached fragment, so a late callback
                // changes nothing once it is removed.
                if (isAdded()) {

                    tAppsTried = returnedUser.apps_tried;
                    tTotalMoney = returnedUser.total_money;
                    tTopUp = returnedUser.topUp;
                    tWallet = returnedUser.wallet;
                    tLevel = returnedUser.level;

                    appsTried.setText("" + tAppsTried);

                    totalEarned.setText(getResources().getString(R.string.Rs) + " " + tTotalMoney);

                    topUp.setText("" + tTopUp);

                    wallet.setText(getResources().getString(R.string.Rs) + " " + tWallet + ".00");

                    level.setText("" + tLevel);

                    // The hint shows only when the fetched total earned is exactly zero.
                    if (tTotalMoney == 0) {

                        Toast.makeText(getActivity(), "Try apps to earn credits.", Toast.LENGTH_SHORT).show();

                    }

                    // This replaces the ".00" text set just above, because each animation frame
                    // rewrites the wallet view with the currency prefix and the bare integer.
                    animateTextView(0, tWallet, wallet);


                }
            }

            @Override
            public void doneSuccess(Integer success) {

            }
        });
    }

    /**
     * ofInt steps from initialValue to finalValue over 1.5 seconds. For example, 0 to 250 shows
     * rising whole numbers and ends on "250" after the prefix. Equal values show just that one
     * number.
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // This check runs on every frame, so an animation still playing after detach stops
                // writing to the view.
                if (isAdded()) {
                    textview.setText(getResources().getString(R.string.Rs) + " " + valueAnimator.getAnimatedValue().toString());

                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_upcoming, container, false);

        totalearnedprogressbar = (CircleProgressBar) view.findViewById(R.id.totalearnedprogressbar);
        appstriedprogressbar = (CircleProgressBar) view.findViewById(R.id.appstriedprogressbar);
        topupprogressbar = (CircleProgressBar) view.findViewById(R.id.topupprogressbar);


        // The rotation is loaded once here and replayed on each refresh tap in onClick.
        animRotate = AnimationUtils.loadAnimation(view.getContext().getApplicationContext(), R.anim.rotate);

        wallet = (TextView) view.findViewById(R.id.tvWallet);
        appsTried = (TextView) view.findViewById(R.id.tvAppsTried1);
        totalEarned = (TextView) view.findViewById(R.id.tvTotalEarned1);
        topUp = (TextView) view.findViewById(R.id.tvTopUp1);
        level = (TextView) view.findViewById(R.id.tvLevel);

        refreshIcon = (ImageView) view.findViewById(R.id.FABIvRefresh);
        FABRefresh = (ImageButton) view.findViewById(R.id.imageButton);

        rlLevel = (RelativeLayout) view.findViewById(R.id.rlLevel);

        // Both branches fill the views from the cached user, set up the same level-row listener
        // and call authenticate. The offline branch also shows the cached level and hides the
        // refresh button.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {

            wallet.setText(getResources().getString(R.string.Rs) + user.wallet);
            appsTried.setText(user.apps_tried + "");
            totalEarned.setText(getResources().getString(R.string.Rs) + " " + user.total_money);
            topUp.setText(user.topUp + "");

            num = user.number;

            FABRefresh.setOnClickListener(this);

            authenticate(user);

            rlLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The extras carry the last fetched apps-tried count and level name, not the
                    // cached user's values.
                    Intent intent = new Intent(getContext(), LevelActivity.class);
                    intent.putExtra("appsTried", tAppsTried);
                    intent.putExtra("levelName", tLevel);

                    startActivity(intent);

                }
            });

        } else {

            // NO NETWORK
            Toast.makeText(getActivity(), "No Network!", Toast.LENGTH_LONG).show();

            wallet.setText(getResources().getString(R.string.Rs) + " " + user.wallet);
            appsTried.setText(user.apps_tried + "");
            totalEarned.setText(getResources().getString(R.string.Rs) + " " + user.total_money);
            topUp.setText(user.topUp + "");
            level.setText(user.level);

            num = user.number;

            FABRefresh.setOnClickListener(this);
            // The click listener is still set, but the hidden button cannot be tapped until the
            // view is created again.
            FABRefresh.setVisibility(View.GONE);
            // The fetch is attempted even though no connection was detected.
            authenticate(user);

            rlLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getContext(), LevelActivity.class);
                    intent.putExtra("appsTried", tAppsTried);
                    intent.putExtra("levelName", tLevel);

                    startActivity(intent);

                }
            });
        }
        return view;
    }

    public FragmentUpcoming() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {

        // Only the refresh button's id is handled; clicks from any other view do nothing.
        switch (v.getId()) {

            case R.id.imageButton:

                // Whether the refetch runs or the no-network toast shows, the refresh icon rotates
                // anyway.
                if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {

                    authenticate(user);

                } else {
                    Toast.makeText(getActivity(), "No Network!", Toast.LENGTH_SHORT).show();
                }

                // Rotate the refresh icon
                refreshIcon.startAnimation(animRotate);



                break;
        }
    }
}
