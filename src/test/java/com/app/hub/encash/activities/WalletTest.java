package com.app.hub.encash.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.hub.encash.AppTest;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** FragmentUpcoming's wallet, LevelActivity and ReferrerActivity. */
public class WalletTest extends AppTest {

    @Test
    public void walletTabShowsTheServersFiguresAndItsLevelRowOpensTheLevel() throws Exception {
        User user = loggedInUser(5);
        post("UserApp.php", "user_id", user.user_id, "app_id", 2);
        post("AmountRequest.php", "id", user.user_id, "number", "9000000000", "money", 10, "wallet", 35, "carrier", "Airtel", "SIM", "Prepaid");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tvTopUp1).equals("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Rs 25", text(root, R.id.tvWallet));
        assertEquals("1", text(root, R.id.tvAppsTried1));
        assertEquals("Rs 30", text(root, R.id.tvTotalEarned1));
        assertEquals("Beginner", text(root, R.id.tvLevel));

        main.findViewById(R.id.rlLevel).performClick();
        Intent level = shadowOf(main).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(1, level.getIntExtra("appsTried", -1));
        assertEquals("Beginner", level.getStringExtra("levelName"));
    }

    @Test
    public void levelShowsTheLevelOfTheAppsTriedAndWhatTheNextOnePays() throws Exception {
        loggedInUser(0);
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class,
                new Intent().putExtra("appsTried", 5).putExtra("levelName", "Explorer")).setup().get();
        View root = level.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tvLevelNumber).equals("2"));
        assertEquals("Explorer", text(root, R.id.tvLevelName));
        assertEquals("Try 10 more offers to increase level and earn Rs20.", text(root, R.id.tvlevelBound));
    }

    @Test
    public void referrerShowsTheMoneyAndTheUsersCodeAndSharesIt() throws Exception {
        User user = loggedInUser(0);
        String code = post("referrer.php", "userId", user.user_id).getString("uniqueID");
        ReferrerActivity referrer = Robolectric.buildActivity(ReferrerActivity.class).setup().get();
        View root = referrer.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tvReferralLink).equals(" " + code));
        assertEquals("Get Rs10 for each friend who signs up and tries at least 5 offers.", text(root, R.id.tvInfo));

        referrer.findViewById(R.id.bShare).performClick();
        Intent share = shadowOf(referrer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral code " + code));
    }

    @Test
    public void withTheServerDownLevelAndReferrerStopTheirSpinnersAndSaySo() throws Exception {
        loggedInUser(0);
        stopServer();
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class,
                new Intent().putExtra("appsTried", 5).putExtra("levelName", "Explorer")).setup().get();
        waitUntil(() -> "Please try again.".equals(snackbar(level)));
        assertEquals(View.GONE, level.findViewById(R.id.progressBarLevel).getVisibility());
        ReferrerActivity referrer = Robolectric.buildActivity(ReferrerActivity.class).setup().get();
        waitUntil(() -> "Please try again.".equals(snackbar(referrer)));
        assertEquals(View.GONE, referrer.findViewById(R.id.progressBarShare).getVisibility());
    }
}
