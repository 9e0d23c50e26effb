/*
 * Lets a logged-in user spend wallet credit on a mobile recharge. init looks up the stored user's
 * phone number and calls walletCheck. walletCheck fetches the balance, fills the amount spinner
 * with multiples of 10 up to it, fills the carrier spinner and only then reveals the form. Spinner
 * picks land in item and carrierString, and the prepaid/postpaid toggle sets prePostFlag. The
 * recharge button checks these, asks for confirmation and passes them with currentWallet to
 * requestAmount. After a request finishes the wallet is fetched again, so the amount choices
 * follow the new balance.
 */
package com.app.hub.encash.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.hub.encash.Login.CheckNetworkConnection;
import com.app.hub.encash.Login.GetUserCallBack;
import com.app.hub.encash.Login.ServerRequests;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.Login.UserLocalStore;
import com.app.hub.encash.R;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.klinker.android.sliding.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

import su.levenetc.android.textsurface.Text;
import su.levenetc.android.textsurface.TextBuilder;
import su.levenetc.android.textsurface.TextSurface;
import su.levenetc.android.textsurface.animations.Alpha;
import su.levenetc.android.textsurface.animations.Delay;
import su.levenetc.android.textsurface.animations.Sequential;
import su.levenetc.android.textsurface.animations.Slide;
import su.levenetc.android.textsurface.contants.Align;

public class RechargeActivity extends SlidingActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{


    Spinner spinnerCarrier,spinnerMoney;
    EditText etRechargeMobile;
    ImageView prepaid,postpaid,back;
    FloatingActionButton fabRecharge;
    TextView textPrepaid,textPostpaid,textAmount,textCarrier;
    ProgressBar progressBar;
    private Toolbar toolbar;
    FABProgressCircle fabProgressCircle;
    TextSurface textSurface;
    Text textRequest;
    TextInputLayout textInputLayoutNumber;
    /**
     * prePostFlag is 0 for prepaid and 1 for postpaid; item holds the amount parsed from the
     * amount spinner and is 0 until a selection arrives.
     */
    int prePostFlag = 0,item,user_id;
    String rechargeNumber,carrierString,num;
    User user;
    UserLocalStore userLocalStore;
    /**
     * Balance from the most recent walletCheck reply; it is sent with each recharge request.
     */
    int currentWallet;

    @Override
    public void init(Bundle savedInstanceState) {

        setContent(R.layout.activity_recharge);
        enableFullscreen();
        disableHeader();

        etRechargeMobile = (EditText)findViewById(R.id.etRechargeMobile);
        spinnerMoney = (Spinner)findViewById(R.id.sMoney);
        spinnerCarrier = (Spinner)findViewById(R.id.sCarrier);
        progressBar = (ProgressBar)findViewById(R.id.progressBarRecharge);
        back = (ImageView)findViewById(R.id.ivBack);
        prepaid = (ImageView)findViewById(R.id.ivPrepaid);
        postpaid = (ImageView)findViewById(R.id.ivPostpaid);
        textPrepaid = (TextView)findViewById(R.id.tvPrepaid);
        textPostpaid = (TextView)findViewById(R.id.tvPostpaid);
        textAmount = (TextView)findViewById(R.id.tvAmount);
        textCarrier = (TextView)findViewById(R.id.tvCarrier);
        fabRecharge = (FloatingActionButton)findViewById(R.id.fabRecharge);
        fabProgressCircle = (FABProgressCircle)findViewById(R.id.fabProgressCircle);
        textSurface = (TextSurface)findViewById(R.id.text_surface_recharge);
        textInputLayoutNumber = (TextInputLayout)findViewById(R.id.niceEditText);

        // Built with alpha 0 so the text stays invisible until the animation in requestAmount
        // slides it in.
        textRequest = TextBuilder.create("REQUEST SENT    ").setSize(20).setAlpha(0).setColor(getResources().getColor(R.color.primaryColor)).setPosition(Align.SURFACE_CENTER).build();


        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.accentColor), PorterDuff.Mode.MULTIPLY);

        back.setOnClickListener(this);
        prepaid.setOnClickListener(this);
        postpaid.setOnClickListener(this);
        fabRecharge.setOnClickListener(this);

        // Prepaid is styled as selected at start, matching prePostFlag's initial 0; onClick swaps
        // these two styles on each toggle.
        textPrepaid.setTextColor(getResources().getColor(R.color.white));
        prepaid.setBackgroundResource(R.drawable.button_filled);
        textPostpaid.setTextColor(getResources().getColor(R.color.accentColor));
        postpaid.setBackgroundResource(R.drawable.button_filled_white);

        fabRecharge.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accentColor)));
        /*
            Spinner handler
        */

        spinnerMoney.setOnItemSelectedListener(this);

        // Both spinners share onItemSelected, which tells them apart by view id.
        spinnerCarrier.setOnItemSelectedListener(this);


        userLocalStore = new UserLocalStore(this);
        // Pans the window instead of resizing it, so the focused number field stays in view when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The wallet lookup is keyed by the stored user's phone number, kept in num so
        // requestAmount can refresh the balance later.
        User user = userLocalStore.getLoggedInUser();
        num = user.number;

        // The form stays hidden behind the progress bar until walletCheck's reply fills the
        // spinners, so no amount can be picked before the choices exist.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                etRechargeMobile.setVisibility(View.GONE);
                spinnerMoney.setVisibility(View.GONE);
                spinnerCarrier.setVisibility(View.GONE);
                textAmount.setVisibility(View.GONE);
                textCarrier.setVisibility(View.GONE);
                textPrepaid.setVisibility(View.GONE);
                textPostpaid.setVisibility(View.GONE);
                prepaid.setVisibility(View.GONE);
                postpaid.setVisibility(View.GONE);
                fabRecharge.setVisibility(View.GONE);

            }
        });

        walletCheck(num);

        etRechargeMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(
                        !etRechargeMobile.getText().toString().matches("")
                                || !etRechargeMobile.getText().toString().matches(""))
                {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only warns; walletCheck has already been started whatever the connectivity.
        if (!CheckNetworkConnection.isConnectionAvailable(this)) {
            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "No Network!", Snackbar.LENGTH_LONG);
            snackbar.show();

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivBack:
                finish();
                break;
            // The prepaid and postpaid images act as a two-way toggle: each sets prePostFlag and
            // swaps the filled and white styles between the two.
            case R.id.ivPrepaid:
                prePostFlag = 0;
                textPrepaid.setTextColor(getResources().getColor(R.color.white));
                textPostpaid.setTextColor(getResources().getColor(R.color.accentColor));
                prepaid.setBackgroundResource(R.drawable.button_filled);
                postpaid.setBackgroundResource(R.drawable.button_filled_white);
                break;
            case R.id.ivPostpaid:
                prePostFlag = 1;
                textPrepaid.setTextColor(getResources().getColor(R.color.accentColor));
                textPostpaid.setTextColor(getResources().getColor(R.color.white));
                prepaid.setBackgroundResource(R.drawable.button_filled_white);
                postpaid.setBackgroundResource(R.drawable.button_filled);
                break;
            case R.id.fabRecharge:
                // Without a connection the else branch only shows a snackbar and no input is
                // checked.
                if(CheckNetworkConnection.isConnectionAvailable(this))
                {
                    rechargeNumber = etRechargeMobile.getText().toString();

                    // An empty number shakes the field and tints its underline with the accent
                    // colour instead of going on.
                    if(rechargeNumber.matches(""))
                    {
                        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                        etRechargeMobile.startAnimation(shake);

                        etRechargeMobile.getBackground().setColorFilter(getResources().getColor(R.color.accentColor), PorterDuff.Mode.SRC_ATOP);
                    }






                    if(!rechargeNumber.matches("") )
                    {
                        // user_id is read from the stored user on every tap rather than once in
                        // init.
                        user = userLocalStore.getLoggedInUser();
                        user_id = user.user_id;

                        // Amounts below 10 are refused; this covers the single "0" choice
                        // walletCheck offers for balances under 10, and item's unset value 0.
                        if(item<10)
                        {
                            Snackbar.make(findViewById(android.R.id.content), "You don't have enough credits", Snackbar.LENGTH_LONG).show();
                        }
                        else if(item>=10)
                        {

                            // The listener reads rechargeNumber, item, carrierString,
                            // currentWallet and user_id when Yes is tapped, not when the dialog is
                            // built; No closes the dialog without a request.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:

                                            // prePostFlag picks the SIM type string sent to the
                                            // server; the FAB progress ring starts here and is
                                            // finished in requestAmount's callback.
                                            if(prePostFlag==0)
                                            {
                                                fabProgressCircle.show();
                                                requestAmount(user_id,rechargeNumber,item,currentWallet,carrierString,"Prepaid");

                                            }
                                            else if(prePostFlag==1)
                                            {
                                                fabProgressCircle.show();
                                                requestAmount(user_id,rechargeNumber,item,currentWallet,carrierString,"Postpaid");

                                            }
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            // The confirmation shows the typed number and the amount chosen in the
                            // spinner.
                            builder.setMessage("You what to recharge "+rechargeNumber+" with Rs."+item)
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();


                        }


                    }
                }
                else if (!CheckNetworkConnection.isConnectionAvailable(this)) {
                    final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "No Network!", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the recharge through ServerRequests and acts only in done. On completion it clears the
     * number, refreshes the wallet so the amount list matches the new balance, finishes the FAB
     * progress ring and plays the confirmation text.
     */
    private void requestAmount(int id,String number,int money,int wallet,String carrier,String SIM) {

        ServerRequests serverRequests = new ServerRequests(this);
        serverRequests.amountRequestInBackground(id, number,money,wallet,carrier,SIM, new GetUserCallBack() {
            @Override
            public void done(User returnedUser) {
                etRechargeMobile.setText("");
                walletCheck(num);
                fabProgressCircle.beginFinalAnimation();
                // Waits 3.5 s, slides the text in over 0.5 s, holds it for 2 s, then fades it out
                // over 1 s.
                textSurface.play(new Sequential(
                        Delay.duration(3500),
                        Slide.showFrom(2, textRequest, 500),
                        Delay.duration(2000),
                        Alpha.hide(textRequest, 1000)
                ));
            }

            @Override
            public void doneSuccess(Integer success) {

            }
        });



    }

    /**
     * Fetches the balance for a phone number; only doneSuccess acts, and it rebuilds both spinners
     * each time it runs.
     */
    private void walletCheck(String number)
    {
        ServerRequests serverRequests = new ServerRequests(this);
        serverRequests.getUserWalletInBackground( number, new GetUserCallBack() {
            @Override
            public void done(User returnedUser) {

            }

            @Override
            public void doneSuccess(Integer walletCheck) {
                currentWallet = walletCheck;
                // Integer division sets the choices: a balance of 37 gives options 3 and entries
                // 10, 20, 30, while a balance of 7 gives 0 and the single entry "0". A balance of
                // -15 gives -1, which matches neither branch and leaves the list empty.
                int options = walletCheck/10;
                List<String> categories = new ArrayList<>();
                if(options>=1)
                {
                    for(int i = 1;i<=options;i++)
                    {
                        categories.add((i*10)+"");
                    }
                }
                else if(options==0)
                {
                    categories.add("0");
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RechargeActivity.this, R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerMoney.setAdapter(dataAdapter);

                // The carrier names are a fixed list rebuilt on every refresh; the selected name
                // is sent unchanged as the carrier argument.
                List<String> categoriesCarrier = new ArrayList<>();
                categoriesCarrier.add("Vodafone");
                categoriesCarrier.add("Airtel");
                categoriesCarrier.add("Idea");
                categoriesCarrier.add("Reliance");
                categoriesCarrier.add("Aircel");

                ArrayAdapter<String> dataAdapterCarrier = new ArrayAdapter<String>(RechargeActivity.this, R.layout.spinner_item, categoriesCarrier);
                dataAdapterCarrier.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCarrier.setAdapter(dataAdapterCarrier);

                // Reveals the form hidden in init once both spinners have data.
                progressBar.setVisibility(View.GONE);
                etRechargeMobile.setVisibility(View.VISIBLE);
                spinnerMoney.setVisibility(View.VISIBLE);
                spinnerCarrier.setVisibility(View.VISIBLE);
                textAmount.setVisibility(View.VISIBLE);
                textCarrier.setVisibility(View.VISIBLE);
                textPrepaid.setVisibility(View.VISIBLE);
                textPostpaid.setVisibility(View.VISIBLE);
                prepaid.setVisibility(View.VISIBLE);
                postpaid.setVisibility(View.VISIBLE);
                fabRecharge.setVisibility(View.VISIBLE);
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId())
        {
            case R.id.sMoney:
                // Amount entries are all numeric strings built in walletCheck, so parsing
                // succeeds; "0" yields 0, which onClick rejects.
                item = Integer.parseInt(parent.getItemAtPosition(position).toString());
                break;
            case R.id.sCarrier:
                // Holds the carrier name passed to requestAmount; it stays null until the carrier
                // spinner reports a selection.
                carrierString = parent.getItemAtPosition(position).toString();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
