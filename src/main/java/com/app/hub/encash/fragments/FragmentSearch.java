/*
 * Shows the apps the server records as downloaded by the logged-in user, in a two-column grid.
 * onCreate gets the shared Volley queue and the stored user. onCreateView binds the views,
 * attaches AdapterDownload and queues the first request, and pull-to-refresh repeats it.
 * parseJSONResponse turns the response into App_data items that carry a status value and switches
 * the empty text and image. onResponse then hands the list to the adapter and hides the progress
 * bar. Nothing is filtered against installed packages.
 */
package com.app.hub.encash.fragments;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.app.hub.encash.adapter.AdapterDownload;
import com.app.hub.encash.extras.Keys.EndpointApp;
import com.app.hub.encash.network.VolleySingleton;
import com.app.hub.encash.pojo.App_data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String URL_DOWNLOADED_APPS = "http://api.example/SECRET_PATH/downloadedApps.php";
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue = null;

    private ArrayList<App_data> listApps = new ArrayList<>();

    private String mParam1;
    private String mParam2;
    public static FragmentSearch newInstance(String param1, String param2) {
        FragmentSearch fragment = new FragmentSearch();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For example, user id 7 gives URL_DOWNLOADED_APPS followed by ?user_id=7.
     */
    public static String getRequestUrl(int user_id) {
        return URL_DOWNLOADED_APPS + "?user_id="+user_id ;
    }

    public FragmentSearch() {

    }
    TextView empty;
    ImageView downloadEmpty;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // requestQueue and user must be set here because onCreateView calls sendJsonRequest right
        // away, and that call reads both.
        volleySingleton = VolleySingleton.getsInstance();
        requestQueue = volleySingleton.getRequestQueue();
        userLocalStore = new UserLocalStore(getActivity());
        user = userLocalStore.getLoggedInUser();
    }
    UserLocalStore userLocalStore;
    /**
     * Static and separate from FragmentBoxOffice.user; each onCreate here overwrites it for every
     * instance of this class.
     */
    public static User user;
    private RecyclerView applist;
    private AdapterDownload adapterDownload;
    private List<ApplicationInfo> list ;
    /**
     * Each call queues a new GET. On success the parsed list replaces listApps and the adapter
     * contents; on error a retry toast shows and the adapter keeps its old items. The progress bar
     * is hidden in both cases.
     */
    public void sendJsonRequest(){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getRequestUrl(user.user_id), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listApps = parseJSONResponse(response);
                adapterDownload.setAppList(listApps);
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
        // Stops the pull-to-refresh spinner after a fixed three seconds, whether or not the
        // response has arrived.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * Copies seven fields per app, including status but not package name, thumbnail, category or
     * rating. A null or empty response gives an empty list; a JSONException stops parsing and
     * keeps the items already added.
     */
    private ArrayList<App_data> parseJSONResponse(JSONObject response) {
        ArrayList<App_data> listApps = new ArrayList<>();

        if(response != null && response.length() > 0){
            try {
                // The array key is written as a literal here; it has the same value as
                // EndpointApp.KEY_APP.
                JSONArray arrayApps = response.getJSONArray("app");
                for (int i=0; i<arrayApps.length(); i++){
                    JSONObject currentApp = arrayApps.getJSONObject(i);
                    int id = currentApp.getInt(EndpointApp.KEY_ID);
                    String title = currentApp.getString(EndpointApp.KEY_TITLE);
                    String type = currentApp.getString(EndpointApp.KEY_TYPE);
                    String link = currentApp.getString(EndpointApp.KEY_LINK);
                    String synopsis = currentApp.getString(EndpointApp.KEY_SYNOPSIS);
                    int money = currentApp.getInt(EndpointApp.KEY_MONEY);
                    int status = currentApp.getInt(EndpointApp.KEY_STATUS);
                        App_data app = new App_data();
                        app.setId(id);
                        app.setTitle(title);
                        app.setType(type);
                        app.setLink(link);
                        app.setSynopsis(synopsis);
                        app.setMoney(money);
                        app.setStatus(status);
                        listApps.add(app);
                }
            } catch (JSONException e) {

            }
        }
        // With zero items the placeholder text and image appear. Any item clears them: for
        // example, a response with three apps sets empty to an empty string and removes the image
        // bitmap.
        int n =listApps.size();
        if (n<=0){
            empty.setText("Downloaded apps appear here.");
            downloadEmpty.setImageResource(R.drawable.downloadempty);
        }
        else if (n>0){
            empty.setText("");
            downloadEmpty.setImageBitmap(null);
        }
        return listApps;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_search, container, false);
        empty = (TextView)view.findViewById(R.id.tvDownloaded);
        downloadEmpty = (ImageView)view.findViewById(R.id.ivDownloadEmpty);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Runs at once, since onCreateView is on the main thread, so the bar shows before the
        // request goes out.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
            // Both branches set up the grid and send the request. Offline, a No Network toast
            // comes first, and any failure of the request then reaches the error listener.
            if (CheckNetworkConnection.isConnectionAvailable(getActivity())){
                mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
                applist = (RecyclerView) view.findViewById(R.id.down_app_list);
                // The grid places two items side by side in each row.
                applist.setLayoutManager(new GridLayoutManager(getActivity(),2));
                adapterDownload = new AdapterDownload(getActivity());
                applist.setAdapter(adapterDownload);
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
            }else {
                Toast.makeText(getActivity(),"No Network!",Toast.LENGTH_LONG).show();
                mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
                applist = (RecyclerView) view.findViewById(R.id.down_app_list);
                applist.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                adapterDownload = new AdapterDownload(getActivity());
                applist.setAdapter(adapterDownload);
                if (adapterDownload.getItemCount()<=0){
                    Toast.makeText(getActivity(),"Yes1",Toast.LENGTH_LONG).show();
                }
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
            }

                return view;
    }

}
