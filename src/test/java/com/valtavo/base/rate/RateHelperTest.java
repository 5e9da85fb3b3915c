/*
 * Drives the rate prompt through the main screen and RateHelper: a VPN connection shows the
 * "Enjoying the app?" dialog and counts one showing for the day, its OK button opens the store
 * page and records a good rating, and its cancel button opens a feedback chooser and starts a mask
 * that holds the prompt back for 20 more counted tries. The rate, feedback and share menu items
 * are checked by the intents they start. Rate state sits in the rate_lib preferences, emptied
 * before and after each test.
 */
package com.valtavo.base.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.event.ConnectionEvent;
import com.valtavo.allconnect.service.AllStateService.ConnectState;
import com.valtavo.base.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /** The rate state lives in preferences that outlast one test in this JVM. */
    @Before
    @After
    public void forget() {
        // commit() finishes the clear before returning, unlike apply(), so no stale count reaches
        // the next read.
        Utils.getApp().getSharedPreferences("rate_lib", 0).edit().clear().commit();
    }

    /** A mail app and a share target, as a device has them. */
    private static void installApps(Activity activity) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        pm.addActivityIfNotPresent(mail);
        // The filter answers ACTION_SEND with mail and plain-text types, so send intents of those
        // types resolve to this activity.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("message/rfc822");
            send.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception for a malformed type; these two types are
            // well formed, so it is rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(mail, send);
    }

    @Test
    public void rateDialogAfterConnectingAndTheMenuItems() throws Exception {
        MainActivity main = host.launch().get();
        installApps(main);
        VpnConfigManager.getInstance().saveConnectMode("OPEN");
        main.findViewById(com.valtavo.allconnect.R.id.btn_connect).performClick();
        // The tap first starts the VPN permission request; answering it with RESULT_OK is the user
        // granting it, after which the connection is awaited for up to 20000 ms.
        ShadowActivity.IntentForResult prepare = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(prepare.intent, Activity.RESULT_OK, null);
        assertTrue(host.runUntil(20000, () -> VpnConfigManager.getInstance().isConnected()));

        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Enjoying the app?", ((TextView) rate.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Showing the dialog counted one showing for today.
        assertEquals(1, RateStorage.getTodayRateShowTimes());
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue of
        // everything started during launch and connecting.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Only what the dialog starts counts.
        }
        rate.findViewById(R.id.action_ok_btn).performClick();
        // OK opens the market URI built from the package name com.valtavo.allconnect.
        assertEquals("market://details?id=com.valtavo.allconnect", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(RateStorage.hasRatedGood());
        // After a good rating shouldShowRate answers false.
        assertFalse(RateHelper.shouldShowRate());

        // The rate menu item leads to the same market URI as the dialog's OK button.
        assertEquals("market://details?id=com.valtavo.allconnect",
                AppHost.pick(main, com.valtavo.allconnect.R.id.menu_rate).getDataString());
        // Feedback is wrapped in a chooser; the inner intent in EXTRA_INTENT carries the subject
        // and a body with the version name 1.0.
        Intent feedback = AppHost.pick(main, com.valtavo.allconnect.R.id.menu_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("VersionName : 1.0"));
        // Share sends the https store page as plain text, not the market URI.
        assertEquals("https://play.google.com/store/apps/details?id=com.valtavo.allconnect",
                AppHost.pick(main, com.valtavo.allconnect.R.id.menu_share).getStringExtra(Intent.EXTRA_TEXT));

        // A second tap on the connect button disconnects, and the test waits for DISABLED so it
        // ends with no live connection.
        main.findViewById(com.valtavo.allconnect.R.id.btn_connect).performClick();
        assertTrue(host.runUntil(20000, () -> VpnConfigManager.getInstance().getConnectState() == ConnectState.DISABLED));
    }

    @Test
    public void cancellingTheRateDialogMasksItAndAsksForFeedback() throws Exception {
        MainActivity main = host.launch().get();
        installApps(main);
        // Posting a CONNECTED event directly skips the real connect; idling the main looper runs
        // what the event scheduled there, which brings up the dialog.
        EventBus.getDefault().post(new ConnectionEvent(ConnectState.CONNECTED));
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Only what the dialog starts counts.
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.action_cancel_btn).performClick();
        // EXTRA_TITLE is the title a chooser intent carries, so cancelling opened a chooser titled
        // Feedback, and the mask is now on.
        assertEquals("Feedback", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(RateStorage.isMaskEnabled());

        // Each connection counts a try; the prompt is back once 20 more are counted.
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // The first connection was try 1; the loop posts tries 2 to 21, checking before each that
        // no prompt came back, and after these 20 tries a new dialog is the latest.
        for (int tries = 2; tries <= 21; tries++) {
            assertTrue(ShadowDialog.getLatestDialog() == cancelled);
            EventBus.getDefault().post(new ConnectionEvent(ConnectState.CONNECTED));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(21, RateStorage.getRateTryShowTimes());
        assertEquals("Enjoying the app?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void dailyCountAndMask() {
        // Two showings within the same day add up to 2.
        RateHelper.recordRateShown();
        RateHelper.recordRateShown();
        assertEquals(2, RateStorage.getTodayRateShowTimes());
        // More than 24 hours after the last showing a new day's count starts with this one.
        RateStorage.setLastShowTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        RateHelper.recordRateShown();
        assertEquals(1, RateStorage.getTodayRateShowTimes());

        // A mask started at 3 tries holds the prompt back until 23.
        assertTrue(RateHelper.shouldShowRate());
        RateHelper.startMask();
        // Twenty rounds take the tries from 3 to 23, each asking before it records, so every ask
        // falls inside the mask.
        for (int tries = 3; tries < 23; tries++) {
            assertFalse(RateHelper.shouldShowRate());
            RateHelper.recordRateShown();
        }
        // At 23 tries, 3 plus 20, the prompt is allowed and the mask reads as off.
        assertTrue(RateHelper.shouldShowRate());
        assertFalse(RateStorage.isMaskEnabled());
    }
}
