/*
 * Shows the user's offer history in a RecyclerView, with each row giving an offer's title, type,
 * amount and a status label. setAppList replaces the whole list, and each bind reads only the
 * App_data at its position. Unlike AdapterApps, these rows take no clicks and register no
 * receivers.
 */
package com.app.hub.encash.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hub.encash.Login.UserLocalStore;
import com.app.hub.encash.R;
import com.app.hub.encash.network.VolleySingleton;
import com.app.hub.encash.pojo.App_data;

import java.util.ArrayList;

public class AdapterDownload extends RecyclerView.Adapter<AdapterDownload.ViewHolderDownloadedApps> {
    //Initialize array list to store the apps data
    private ArrayList<App_data> listApps = new ArrayList<>();

    //layoutInflaters to inflate the layouts
    private LayoutInflater layoutInflater;

    //To Access the signleton class
    private VolleySingleton volleySingleton;

    //Hold the instance of the context from the caller class
    private Context context;

    //Hold the public instance of UserDatabase
    UserLocalStore userLocalStore;

    //Constructor for the adapter Download Apps
    public AdapterDownload(Context context) {
        //Initialize the layout inflater
        this.layoutInflater = LayoutInflater.from(context);

        //Initialize the volleySingleton instance
        this.volleySingleton=VolleySingleton.getsInstance();

        //Initialize the context public instance
        this.context=context;
        userLocalStore=new UserLocalStore(context);

    }

    //To set the packages
    public void setAppList(ArrayList<App_data> listApps){
        // Kept by reference, and every row is redrawn because the whole data set may have changed.
        this.listApps=listApps;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolderDownloadedApps onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the down_app_list layout; there is only one view type.
        View view = layoutInflater.inflate(R.layout.down_app_list, parent, false);
        ViewHolderDownloadedApps viewHolder = new ViewHolderDownloadedApps(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolderDownloadedApps holder, int position) {
        //Initialize the AppData class instance
        App_data currentApp = listApps.get(position);

        //Populate the viewHolderApps
        holder.appTitle.setText(currentApp.getTitle());
        holder.appType.setText(currentApp.getType());
        // Adding a space turns the amount into text, e.g. 25 shows as "25 ".
        holder.appMoney.setText(currentApp.getMoney()+" ");

        //Depending on the status display the status of the history page
        int status=currentApp.getStatus();
        if(status==0) {
            holder.appStatus.setText("Requested");
            holder.appStatus.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
        }
        else if(status==1) {
            holder.appStatus.setText("Earned");
            holder.appStatus.setTextColor(context.getResources().getColor(R.color.categoryColor));
        }
        else if(status==2) {
            holder.appStatus.setText("Added");
            holder.appStatus.setTextColor(context.getResources().getColor(R.color.categoryColor));
        }

    }

    @Override
    public int getItemCount() {
        return listApps.size();
    }

    //ViewHolder for the Downloaded apps
    public class ViewHolderDownloadedApps extends RecyclerView.ViewHolder {
        private TextView appTitle;
        private TextView appType;
        private TextView appSynopsis;
        private TextView appMoney;
        private TextView appStatus;

        public ViewHolderDownloadedApps(View itemView) {
            super(itemView);

            //Initialize the app views
            appTitle = (TextView) itemView.findViewById(R.id.app_name);
            appType = (TextView) itemView.findViewById(R.id.app_type);
            appMoney = (TextView) itemView.findViewById(R.id.app_money);
            appStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        }
    }
}
