package com.app.hub.encash.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.hub.encash.AppTest;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.R;
import com.app.hub.encash.activities.MainActivity;
import com.app.hub.encash.activities.SubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity's offers (FragmentBoxOffice, AdapterApps, SubActivity) and history (FragmentSearch, AdapterDownload). */
public class OffersTest extends AppTest {
    private MainActivity main;

    private static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
    }

    /** The texts of one view in each row the list shows, once it shows as many as expected. */
    private List<String> rows(int listId, int textId, int expected) throws Exception {
        RecyclerView list = main.findViewById(listId);
        List<String> texts = new ArrayList<>();
        waitUntil(() -> {
            texts.clear();
            for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), textId));
            return list.getAdapter().getItemCount() == expected && texts.size() == expected;
        });
        return texts;
    }

    private View row(String title) throws Exception {
        RecyclerView list = main.findViewById(R.id.apps_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.app_name).equals(title)) return list.getChildAt(i);
        throw new AssertionError(title);
    }

    private static int installReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:any"))).size();
    }

    @Test
    public void mainShowsThreeTabsAndListsTheActiveOffersNotInstalled() throws Exception {
        install("com.example.offer.alpha");
        loggedInUser(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("History", tabs.getTabAt(2).getText());
        assertEquals(Arrays.asList("Beta Puzzle", "Gamma News"), rows(R.id.apps_list, R.id.app_name, 2));
        assertEquals(Arrays.asList("Earn: Rs 30", "Ads"), rows(R.id.apps_list, R.id.app_money, 2));
        RecyclerView list = main.findViewById(R.id.apps_list);
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Drawable icon = ((ImageView) list.getChildAt(i).findViewById(R.id.app_Thumbnail)).getDrawable();
                if (!(icon instanceof BitmapDrawable) || ((BitmapDrawable) icon).getBitmap() == null) return false;
            }
            return true;
        });
    }

    @Test
    public void noOfferLeftShowsTheEmptyWall() throws Exception {
        User user = loggedInUser(0);
        for (int offer = 1; offer <= 3; offer++) post("UserApp.php", "user_id", user.user_id, "app_id", offer);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tvWall).equals("Wow! You are really fast!"));
    }

    @Test
    public void tappingAnOfferShowsItsDetailsAndDownloadOpensItsLinkForTheUser() throws Exception {
        User user = loggedInUser(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(R.id.apps_list, R.id.app_name, 3);
        row("Beta Puzzle").performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), details.getComponent().getClassName());

        SubActivity sub = Robolectric.buildActivity(SubActivity.class, details).setup().get();
        assertEquals("Beta Puzzle", text(sub.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Rs 30", text(sub.getWindow().getDecorView(), R.id.tvMoney));
        sub.findViewById(R.id.bLink).performClick();
        Intent view = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://offers.example/click?offer=2&user=" + user.user_id, view.getDataString());
    }

    @Test
    public void anInstalledOfferLeavesTheListAndIsCreditedThenShowsInHistory() throws Exception {
        User user = loggedInUser(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(R.id.apps_list, R.id.app_name, 3);
        install("com.example.offer.alpha");
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.alpha")));
        assertEquals(Arrays.asList("Beta Puzzle", "Gamma News"), rows(R.id.apps_list, R.id.app_name, 2));
        waitUntil(() -> post("GetWallet.php", "number", user.number).getInt("wallet") == 20);
        install("com.example.offer.beta");
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.beta")));
        assertEquals(Arrays.asList("Gamma News"), rows(R.id.apps_list, R.id.app_name, 1));
        waitUntil(() -> post("GetWallet.php", "number", user.number).getInt("wallet") == 50);

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(Arrays.asList("Alpha Notes", "Beta Puzzle"), rows(R.id.down_app_list, R.id.app_name, 2));
        assertEquals(Arrays.asList("Earned", "Earned"), rows(R.id.down_app_list, R.id.tvStatus, 2));
    }

    @Test
    public void historyShowsEachTriedOfferWithItsStatusOrTheEmptyText() throws Exception {
        loggedInUser(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tvDownloaded).equals("Downloaded apps appear here."));

        User user = loggedInUser(0);
        post("UserApp.php", "user_id", user.user_id, "app_id", 3);
        post("UserApp.php", "user_id", user.user_id, "app_id", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(Arrays.asList("Added", "Earned"), rows(R.id.down_app_list, R.id.tvStatus, 2));
    }

    @Test
    public void refreshingOrComingBackShowsTheNewListWithOneInstallReceiverARow() throws Exception {
        User user = loggedInUser(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(R.id.apps_list, R.id.app_name, 3);
        assertEquals(3, installReceivers());
        post("UserApp.php", "user_id", user.user_id, "app_id", 1);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentBoxOffice) ((FragmentBoxOffice) f).sendJsonRequest();
        assertEquals(Arrays.asList("Beta Puzzle", "Gamma News"), rows(R.id.apps_list, R.id.app_name, 2));
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        step();
        pager.setCurrentItem(0, false);
        assertEquals(Arrays.asList("Beta Puzzle", "Gamma News"), rows(R.id.apps_list, R.id.app_name, 2));
        assertEquals(2, installReceivers());
    }

    @Test
    public void anotherAppsInstallLeavesAnOfferWhoseAppWasThereAlone() throws Exception {
        User user = loggedInUser(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(R.id.apps_list, R.id.app_name, 3);
        install("com.example.offer.alpha");
        install("com.example.other");
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        settle();
        assertEquals(3, rows(R.id.apps_list, R.id.app_name, 3).size());
        assertEquals(0, post("GetWallet.php", "number", user.number).getInt("wallet"));
    }
}
