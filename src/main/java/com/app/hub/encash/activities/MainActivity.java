/*
 * Main screen after login. Holds a toolbar whose menu opens recharge and referrer screens, and a
 * ViewPager of three fragments, each made by its newInstance with two empty strings. A
 * FragmentPagerAdapter supplies the fragments and titles, and the TabLayout builds its tabs from
 * the pager.
 */
package com.app.hub.encash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.app.hub.encash.R;
import com.app.hub.encash.fragments.FragmentBoxOffice;
import com.app.hub.encash.fragments.FragmentSearch;
import com.app.hub.encash.fragments.FragmentUpcoming;

//The main page: offers, wallet and history in tabs
public class MainActivity extends AppCompatActivity {

    /**
     * Indexed by page position, so the order must match getItem: 0 Offers, 1 Wallet, 2 History.
     */
    private static final String[] TAB_TITLES = {"Offers", "Wallet", "History"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return FragmentBoxOffice.newInstance("", "");
                    case 1:
                        return FragmentUpcoming.newInstance("", "");
                    default:
                        return FragmentSearch.newInstance("", "");
                }
            }

            @Override
            public int getCount() {
                // 3 pages, so positions run 0 to 2 and TAB_TITLES[position] stays in range.
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // true is needed for the menu to be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                return true;
            case R.id.action_referrer:
                startActivity(new Intent(this, ReferrerActivity.class));
                return true;
        }
        // Items not handled above, such as the home button, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
