/*
 * Shows a list of offered apps fetched from the server for the logged-in user, leaving out any
 * whose package is already installed on the device. onCreate gets the shared Volley queue and the
 * stored user. onCreateView binds the views, attaches AdapterApps and queues the first request,
 * and pull-to-refresh repeats it. Each response goes through parseJSONResponse, which builds the
 * App_data list and also switches the empty-wall text and image. The adapter then receives the
 * list and the progress bar hides. The installed-application list is read during parsing, so it
 * has to be set before any response is handled.
 */
package com.app.hub.encash.fragments;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.hub.encash.Login.CheckNetworkConnection;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.Login.UserLocalStore;
import com.app.hub.encash.R;
import com.app.hub.encash.adapter.AdapterApps;
import com.app.hub.encash.extras.Keys.EndpointApp;
import com.app.hub.encash.network.VolleySingleton;
import com.app.hub.encash.pojo.App_data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBoxOffice extends Fragment {

    /**
     * Argument keys under which newInstance stores its two strings; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String URL_APPS = "http://api.example/SECRET_PATH/app.php";
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue = null;

    private ArrayList<App_data> listApps = new ArrayList<>();

    private String mParam1;
    private String mParam2;

    /**
     * Packs both parameters into the argument Bundle, so they are available again in onCreate when
     * the framework recreates the fragment.
     */
    public static FragmentBoxOffice newInstance(String param1, String param2) {
        FragmentBoxOffice fragment = new FragmentBoxOffice();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    /**
     * Appends the user id as a query parameter; for example, user id 42 gives URL_APPS followed by
     * ?user_id=42.
     */
    public static String getRequestUrl(int user_id){
        return  URL_APPS + "?user_id="+user_id ;
    }

    public FragmentBoxOffice() {

    }
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The queue and the logged-in user are set here, before onCreateView, because
        // sendJsonRequest reads requestQueue and user.user_id as soon as the view is built.
        volleySingleton = VolleySingleton.getsInstance();
        requestQueue = volleySingleton.getRequestQueue();
        userLocalStore = new UserLocalStore(getActivity());
        user = userLocalStore.getLoggedInUser();
        progressDialog = new ProgressDialog(getActivity());
    }
    UserLocalStore userLocalStore;
    /**
     * Static, so all instances of this fragment share one user, and each onCreate overwrites it
     * with what UserLocalStore returns.
     */
    public static User user;
    private RecyclerView applist;
    private AdapterApps adapterApps;
    private PackageManager packageManager;
    /**
     * Installed applications, filled in onCreateView after the first request is queued;
     * parseJSONResponse compares each offered package name against it.
     */
    private List<ApplicationInfo> list ;
    /**
     * Queues a GET for the current user's apps. On success the parsed list replaces listApps and
     * the adapter's data. On failure only a retry toast appears and the adapter keeps its previous
     * list. Either way the progress bar is hidden.
     */
    public void sendJsonRequest(){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getRequestUrl(user.user_id), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listApps = parseJSONResponse(response);
                adapterApps.setAppList(listApps);
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(),"Please try again.",Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(request);
        // The refresh spinner is cleared on a fixed 3000 ms timer, not when the response arrives,
        // so it can stop before or after the list updates.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }
    /**
     * Per-app marker: reset to 0 for each offered app and set to 1 when its package name matches
     * an installed one; a match adds nothing to the list.
     */
    int flag= 0;
    /**
     * Builds a fresh list from the response's app array, copying all twelve fields of each app
     * that is not installed. A null or empty response yields an empty list. A missing field or a
     * wrong type throws JSONException, which ends the loop and keeps the apps already added.
     */
    private ArrayList<App_data> parseJSONResponse(JSONObject response) {
        ArrayList<App_data> listApps = new ArrayList<>();

        if(response != null && response.length() > 0){
            try {
                JSONArray arrayApps = response.getJSONArray("app");
                for (int i=0; i<arrayApps.length(); i++){
                    JSONObject currentApp = arrayApps.getJSONObject(i);
                    int id = currentApp.getInt(EndpointApp.KEY_ID);
                    String title = currentApp.getString(EndpointApp.KEY_TITLE);
                    String type = currentApp.getString(EndpointApp.KEY_TYPE);
                    String link = currentApp.getString(EndpointApp.KEY_LINK);
                    String synopsis = currentApp.getString(EndpointApp.KEY_SYNOPSIS);
                    String thumbnail = currentApp.getString(EndpointApp.KEY_THUMBNAIL);
                    String package_name = currentApp.getString(EndpointApp.KEY_PACKAGE_NAME);
                    int money = currentApp.getInt(EndpointApp.KEY_MONEY);
                    int isActive = currentApp.getInt(EndpointApp.KEY_ISACTIVE);
                    int category = currentApp.getInt(EndpointApp.KEY_CATEGORY);
                    String instructions = currentApp.getString(EndpointApp.KEY_INSTRUCTIONS);
                    String rating = currentApp.getString(EndpointApp.KEY_RATING);
                    // Skip apps that are already installed on the device
                    flag = 0;
                    // Scans every installed application for each offered app, so the cost grows
                    // with offered times installed.
                    for (ApplicationInfo packageInfo : list) {
                         if (package_name.equals(packageInfo.packageName)) {
                             flag = 1;
                             break;
                        }
                    }
                    if (flag ==1){

                    }
                    else {
                        App_data app = new App_data();
                        app.setId(id);
                        app.setTitle(title);
                        app.setType(type);
                        app.setLink(link);
                        app.setSynopsis(synopsis);
                        app.setThumbnail(thumbnail);
                        app.setPackage_name(package_name);
                        app.setMoney(money);
                        app.setIsActive(isActive);
                        app.setCategory(category);
                        app.setInstructions(instructions);
                        app.setRating(rating);
                        listApps.add(app);
                    }
                }
            } catch (JSONException e) {

            }
        }
        // The empty-wall views are set here from the filtered count, not the server's count. For
        // example, five offered apps that are all installed leave n at 0, so the empty message and
        // image appear.
        int n =listApps.size();
        if (n<=0){
            wallEmpty.setText("Wow! You are really fast!");
            wallEmpty1.setText("More apps coming soon..");
            wallEmptyImage.setImageResource(R.drawable.wallempty);
        }
        else if (n>0){
            wallEmpty.setText("");
            wallEmpty1.setText("");
            wallEmptyImage.setImageBitmap(null);
        }
        return listApps;
    }
    TextView wallEmpty;
    TextView wallEmpty1;
    ImageView wallEmptyImage;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_box_office,container,false);
        wallEmpty = (TextView)view.findViewById(R.id.tvWall);
        wallEmpty1 = (TextView)view.findViewById(R.id.tvWall1);
        wallEmptyImage = (ImageView)view.findViewById(R.id.ivWallEmpty);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // onCreateView already runs on the main thread, so this runnable runs at once and the
        // progress bar shows before the request is sent.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // Both branches build the same list and send the request. Offline, the only difference is
        // the No Network toast; any failed request then reaches the error listener.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
            applist = (RecyclerView) view.findViewById(R.id.apps_list);
            adapterApps = new AdapterApps(getActivity());
            applist.setLayoutManager(new LinearLayoutManager(getActivity()));
            applist.setAdapter(adapterApps);
            // The request is queued before the refresh listener and the installed-app list are set
            // up; the listener only matters for later swipes.
            sendJsonRequest();
            mSwipeRefreshLayout.setColorSchemeResources(R.color.primaryColor);
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            sendJsonRequest();
                        }
                    }
            );
            // Only packageName from each ApplicationInfo is read later, in parseJSONResponse.
            packageManager = view.getContext().getPackageManager();
            list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        }
        else {
            Toast.makeText(getActivity(),"No Network!",Toast.LENGTH_LONG).show();
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
            applist = (RecyclerView) view.findViewById(R.id.apps_list);
            adapterApps = new AdapterApps(getActivity());
            applist.setLayoutManager(new LinearLayoutManager(getActivity()));
            applist.setAdapter(adapterApps);
            sendJsonRequest();
            mSwipeRefreshLayout.setColorSchemeResources(R.color.primaryColor);
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            sendJsonRequest();
                        }
                    }
            );
            packageManager = view.getContext().getPackageManager();
            list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        }
            return view;
    }

    //The rows stop listening for installs when the list goes
    @Override
    public void onDestroyView() {
        applist.setAdapter(null);
        super.onDestroyView();
    }

}
