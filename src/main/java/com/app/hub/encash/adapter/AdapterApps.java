/*
 * Lists offers in a RecyclerView, with each row showing title, type, thumbnail and reward, and
 * opens SubActivity with the offer's details when a row is tapped. Each bound row also registers a
 * BroadcastReceiver for package installs. When the installed package matches the row's offer and
 * PackageManager confirms it is present, the row is removed from listApps and the user id and
 * offer id go to the server through ServerRequests. Receivers belong to the view holders: a holder
 * keeps at most one, replaces it on rebind and drops it in onViewRecycled. setAppList replaces the
 * whole list.
 */
package com.app.hub.encash.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.hub.encash.Login.GetUserCallBack;
import com.app.hub.encash.Login.ServerRequests;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.Login.UserLocalStore;
import com.app.hub.encash.R;
import com.app.hub.encash.activities.SubActivity;
import com.app.hub.encash.network.VolleySingleton;
import com.app.hub.encash.pojo.App_data;

import java.util.ArrayList;

public class AdapterApps extends RecyclerView.Adapter<AdapterApps.ViewHolderApps> {

     //Initialize array list to store the apps data
    private ArrayList<App_data> listApps = new ArrayList<>();

    //layoutInflaters to inflate the layouts
    private LayoutInflater layoutInflater;

    //To Access the signleton class and access the imageLoader class
    private VolleySingleton volleySingleton;

    //To hold the instances of the image
    private ImageLoader imageLoader;

    //Hold the instance of the context from the caller class
    private Context context;

    //Hold the public instances of PackageManager and UserDatabase
    private PackageManager pm;
    UserLocalStore userLocalStore;

    //Constructor for the adapter Apps
    public AdapterApps(Context context) {
        //Initialize the layout inflater
        this.layoutInflater = LayoutInflater.from(context);

        //Initialize the volleyingleton instance
        this.volleySingleton = VolleySingleton.getsInstance();

        //Initialize the imageLoader instance
        this.imageLoader = volleySingleton.getImageLoader();

        //Initialize public instances
        pm = context.getPackageManager();
        this.context = context;
        userLocalStore = new UserLocalStore(context);
    }

    /**
     * Removes the row from both the backing list and the view, and later positions shift down by
     * one; this is why the receiver looks its offer up with indexOf instead of using the bound
     * position.
     */
    public void delete(int position) {
        listApps.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    //To set the packages
    public void setAppList(ArrayList<App_data> listApps) {
        // The caller's list is kept by reference, not copied, so the adapter and the caller share
        // it.
        this.listApps = listApps;
        notifyDataSetChanged();

    }
    @Override
    public ViewHolderApps onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.apps_list, parent, false);
        ViewHolderApps viewHolder = new ViewHolderApps(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolderApps holder, final int position) {
        //Initialize the AppData class instance
        final App_data currentApp = listApps.get(position);

        //Populate te viewHolderApps
        holder.appTitle.setText(currentApp.getTitle());
        holder.appType.setText(currentApp.getType());
        String urlThumbnail = currentApp.getThumbnail();

        //If the thumbnail doesn't exist then log it
        if (urlThumbnail != null) {
            //Assign the app_icon to the imageView only when the image is downloaded over the network
            imageLoader.get(urlThumbnail, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader may call this first with a null bitmap while the
                    // download is running, then again when the image arrives.
                    holder.appThumbnail.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            Log.d("Tag Name", "Log Message");
        }

        //Set the color of the text depending on the category. If the current app is Earn=0, Ad=1
        if (currentApp.getCategory() == 0) {
            holder.appMoney.setTextColor(context.getResources().getColor(R.color.description));
            holder.appMoney.setText("Earn: " + context.getResources().getString(R.string.Rs) + " " + currentApp.getMoney());
        } else if (currentApp.getCategory() == 1) {
            holder.appMoney.setTextColor(context.getResources().getColor(R.color.AdsColor));
            holder.appMoney.setText("Ads");
        }

        //Keep listening for any new app installed...If the app of this offer gets installed, then redeem the user for it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // For a package: URI the scheme-specific part is the package name, e.g.
                // package:com.example.game gives com.example.game; the PackageManager check then
                // confirms the package is really there.
                boolean installed=currentApp.getPackage_name().equals(intent.getData().getSchemeSpecificPart()) && appInstalledOrNot(currentApp.getPackage_name());

                // The contains check means a repeated broadcast for an offer that was already
                // removed neither deletes another row nor reports again.
                if(installed==true && listApps.contains(currentApp)) {
                    delete(listApps.indexOf(currentApp));
                    User user= userLocalStore.getLoggedInUser();
                    // Pairs the logged-in user's id with this offer's id, the pair userAppUpdate
                    // sends.
                    User user2=new User(user.user_id,currentApp.getId());
                    holder.userAppUpdate(user2);
                }
            }
        };
        //A row listens for the offer it shows now, with one receiver
        if (holder.receiver != null) context.unregisterReceiver(holder.receiver);
        holder.receiver = myBroadcastReceiver;
        context.registerReceiver(myBroadcastReceiver, filter);
    }

    //A row that leaves the list stops listening
    @Override
    public void onViewRecycled(ViewHolderApps holder) {
        // Setting the field to null lets a later bind skip unregistering, which would throw for a
        // receiver that is no longer registered.
        if (holder.receiver != null) context.unregisterReceiver(holder.receiver);
        holder.receiver = null;
    }
    //Check if an app is installed or not
    public boolean appInstalledOrNot(String uri) {
        // PackageManager signals a missing package with NameNotFoundException, so here it simply
        // means false.
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public int getItemCount() {
        return listApps.size();
    }

    //Class for the view holder of the apps
    public class ViewHolderApps extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView appThumbnail;
        private TextView appTitle;
        private TextView appType;
        private TextView appMoney;
        private BroadcastReceiver receiver;

        public ViewHolderApps(View itemView) {
            super(itemView);
            // The holder is its own click listener, so getPosition inside onClick gives the offer
            // that is bound to this row now.
            itemView.setOnClickListener(this);
            //Initialize the App views
            appThumbnail = (ImageView) itemView.findViewById(R.id.app_Thumbnail);
            appTitle = (TextView) itemView.findViewById(R.id.app_name);
            appType = (TextView) itemView.findViewById(R.id.app_type);
            appMoney = (TextView) itemView.findViewById(R.id.app_money);
        }

        @Override
        public void onClick(View v) {
            //Initialize the intent to open the SubActivity for the selected app
            Intent intent = new Intent(v.getContext(), SubActivity.class);

            //Pass the packet of app data to the SubActivity and open the required app item
            intent.putExtra("title", listApps.get(getPosition()).getTitle());
            intent.putExtra("type", listApps.get(getPosition()).getType());
            intent.putExtra("synopsis", listApps.get(getPosition()).getSynopsis());
            intent.putExtra("link", listApps.get(getPosition()).getLink());
            intent.putExtra("thumbnail", listApps.get(getPosition()).getThumbnail());
            intent.putExtra("money", listApps.get(getPosition()).getMoney() + "");
            intent.putExtra("instructions", listApps.get(getPosition()).getInstructions() + "");
            intent.putExtra("rating", listApps.get(getPosition()).getRating() + "");
            intent.putExtra("category", listApps.get(getPosition()).getCategory());
            v.getContext().startActivity(intent);
        }
        /**
         * Sends the user and offer ids in the background through ServerRequests, built with the
         * adapter's context.
         */
        public void userAppUpdate(User user) {
            ServerRequests serverRequests = new ServerRequests(context);
            serverRequests.UserAppMappperInBackground(user, new GetUserCallBack() {
                @Override
                public void done(User returnedUser) {
                }

                @Override
                public void doneSuccess(Integer success) {
                }
            });
        }
    }
}
