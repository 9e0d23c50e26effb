package com.app.hub.encash.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.app.hub.encash.AppTest;
import com.app.hub.encash.Login.User;
import com.app.hub.encash.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RechargeTest extends AppTest {
    private RechargeActivity recharge;

    @Before
    public void framesWithTheClock() {
        // FABProgressCircle's arc turns while the request runs; frames that wait for the clock let the looper settle
        ShadowChoreographer.setPaused(true);
    }

    private List<String> amounts(int count) throws Exception {
        Spinner money = recharge.findViewById(R.id.sMoney);
        List<String> items = new ArrayList<>();
        waitUntil(() -> {
            items.clear();
            for (int i = 0; money.getAdapter() != null && i < money.getAdapter().getCount(); i++) items.add(money.getItemAtPosition(i) + "");
            return items.size() == count;
        });
        return items;
    }

    @Test
    public void aConfirmedRequestTakesTheMoneyAndCountsATopUp() throws Exception {
        User user = loggedInUser(35);
        recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals(Arrays.asList("10", "20", "30"), amounts(3));

        recharge.findViewById(R.id.fabRecharge).performClick();
        assertNotNull(recharge.findViewById(R.id.etRechargeMobile).getAnimation());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(recharge, R.id.etRechargeMobile, "9876543210");
        ((Spinner) recharge.findViewById(R.id.sMoney)).setSelection(1);
        settle();
        recharge.findViewById(R.id.fabRecharge).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("10"), amounts(1));
        JSONObject after = post("FetchUserData.php", "number", user.number, "password", "pw");
        assertEquals(15, after.getInt("wallet"));
        assertEquals(1, after.getInt("top_up"));
    }

    @Test
    public void underTenCreditsNothingIsOffered() throws Exception {
        loggedInUser(5);
        recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals(Arrays.asList("0"), amounts(1));
        type(recharge, R.id.etRechargeMobile, "9876543210");
        recharge.findViewById(R.id.fabRecharge).performClick();
        waitUntil(() -> snackbar(recharge) != null);
        assertEquals("You don't have enough credits", snackbar(recharge));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
