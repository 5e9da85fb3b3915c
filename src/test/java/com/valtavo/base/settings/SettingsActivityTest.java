/*
 * Exercises the settings screen as opened from the main screen's settings menu item. Its switches
 * write SPUtils keys that the screen reads back when reopened, whether tapped or dragged; its
 * About, privacy policy and consent entries start their own screens; the connect-when-start switch
 * makes a later launch ask for the VPN permission and connect; and three quick taps on the General
 * header open a debug dialog whose controls change preferences, AdsManager, the log menu item and
 * the current server. KEYS lists the preferences removed, along with the consent status, before
 * and after each test.
 */
package com.valtavo.base.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valtavo.ads.AdsManager;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.allconnect.logger.LoggerActivity;
import com.valtavo.allconnect.service.AllStateService.ConnectState;
import com.valtavo.base.R;
import com.valtavo.base.gdpr.PrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * A test that writes a new preference needs its key here, or later tests start with its value.
     */
    private static final String[] KEYS = {"key_connect_when_start", "key_show_notification", "key_unblock_ban",
            "key_proxy_allow", "key_enable_show_log_window", "key_enable_ads_debug_mode", "key_show_debug_toast",
            "key_user_country", "key_fix_ip", "key_enable_fix_ip"};

    private final AppHost host = new AppHost();
    private MainActivity main;
    private SettingsActivity settings;

    @Before
    public void openFromLauncher() throws Exception {
        // forget runs here as well as after each test, so leftovers from any earlier test in this
        // JVM are gone before main launches and reads them.
        forget();
        main = host.launch().get();
        // The settings screen is reached as a user reaches it, through the intent the settings
        // menu item starts.
        settings = AppHost.<SettingsActivity>open(AppHost.pick(main, com.valtavo.allconnect.R.id.menu_settings)).get();
    }

    @After
    public void forget() {
        for (String key : KEYS) {
            SPUtils.getInstance().remove(key);
        }
        // Consent goes back to UNKNOWN because the first test sets it to NON_PERSONALIZED.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    /**
     * The return type is inferred at the call site, so a wrong view type shows up there as a
     * ClassCastException.
     */
    private <T extends View> T view(int id) {
        return settings.findViewById(id);
    }

    @Test
    public void switchesAndPagesOfTheSettingsScreen() throws Exception {
        assertEquals("Connect when AllConnect starts", ((TextView) view(R.id.tvConnectWhenStart)).getText().toString());
        // The notification switch starts checked while its key is absent.
        assertTrue(((CompoundButton) view(R.id.switchNotification)).isChecked());

        view(R.id.connect_vpn_starts_btn).performClick();
        view(R.id.switchNotification).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("key_connect_when_start"));
        // With a default of true, only a stored false can pass this check.
        assertFalse(SPUtils.getInstance().getBoolean("key_show_notification", true));
        // The screen reads both keys back when it opens again.
        settings = AppHost.<SettingsActivity>open(new Intent(main, SettingsActivity.class)).get();
        assertTrue(((CompoundButton) view(R.id.connect_vpn_starts_btn)).isChecked());
        assertFalse(((CompoundButton) view(R.id.switchNotification)).isChecked());

        view(R.id.tv_about_us).performClick();
        // The About page is opened from the intent settings started, to read its name and version.
        AboutUsActivity about = AppHost.<AboutUsActivity>open(shadowOf(settings).getNextStartedActivity()).get();
        assertEquals("AllConnect", ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());

        view(R.id.btnPrivacyPolicy).performClick();
        assertEquals("http://privacy.example/privacy-policy.html",
                shadowOf(settings).getNextStartedActivity().getDataString());

        // Consent: the block shows while the location may be in the EEA; its button asks again.
        assertEquals(View.VISIBLE, view(R.id.consentLayout).getVisibility());
        view(R.id.btnChangeConsent).performClick();
        Intent consent = shadowOf(settings).getNextStartedActivity();
        // The consent screen is asked for with key_from set to
        // show_consent_when_load_from_settings.
        assertEquals("show_consent_when_load_from_settings", consent.getStringExtra("key_from"));
        PrivacyActivity privacy = AppHost.<PrivacyActivity>open(consent).get();
        // Choosing non-personalized ads stores that consent status and finishes the consent
        // screen.
        privacy.findViewById(R.id.btnNonPersonalized).performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
        assertTrue(privacy.isFinishing());
    }

    /** Drags the switch's thumb to its other end as a finger does; no tap. */
    private static void drag(View view) {
        // The drag runs away from the current state: it starts 4 px inside the end where the thumb
        // rests and ends at the far edge.
        boolean on = ((CompoundButton) view).isChecked();
        float from = on ? view.getWidth() - 4 : 4;
        float to = on ? 0 : view.getWidth();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            // Five events, 50 ms apart: DOWN at the start, MOVEs at a quarter, half and three
            // quarters of the way, UP at the end; for an unchecked switch 200 px wide that is x =
            // 4, 53, 102, 151 and 200.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, from + (to - from) * i / 4,
                    view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void draggedSwitchesAreStored() {
        drag(view(R.id.connect_vpn_starts_btn));
        drag(view(R.id.switchNotification));
        // A drag must have the same effect as a tap, on the switch and in its stored key.
        assertTrue(((CompoundButton) view(R.id.connect_vpn_starts_btn)).isChecked());
        assertTrue(SPUtils.getInstance().getBoolean("key_connect_when_start"));
        assertFalse(SPUtils.getInstance().getBoolean("key_show_notification", true));
    }

    /** The launcher's request (code 1) for the VPN permission, or null. */
    private ShadowActivity.IntentForResult vpnPermissionRequest() {
        // Each pass takes one request started for result off the queue, so any with another
        // request code is dropped on the way.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started != null && started.requestCode != 1);
        return started;
    }

    @Test
    public void connectWhenStartSwitchMakesALaunchConnect() throws Exception {
        // Off: the launch asked for no VPN permission and stays not connected.
        assertNull(vpnPermissionRequest());
        assertFalse(VpnConfigManager.getInstance().isConnected());

        // Turns connect-when-start on, then relaunches main so the new launch reads it.
        view(R.id.connect_vpn_starts_btn).performClick();
        VpnConfigManager.getInstance().saveConnectMode("OPEN");
        main = host.launch().get();
        // Granting the permission lets the launch connect by itself; if no request with code 1 was
        // made, this line fails with a NullPointerException.
        shadowOf(main).receiveResult(vpnPermissionRequest().intent, Activity.RESULT_OK, null);
        assertTrue(host.runUntil(20000, () -> VpnConfigManager.getInstance().isConnected()));

        main.findViewById(com.valtavo.allconnect.R.id.btn_connect).performClick();
        // Tapping connect again disconnects, so no connection outlives the test.
        assertTrue(host.runUntil(20000, () -> VpnConfigManager.getInstance().getConnectState() == ConnectState.DISABLED));
    }

    /** Taps the "General" header, each tap this long after the one before (real time). */
    private Dialog tapHeader(int taps, long gapMillis) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text containing General, ignoring case; the first match is the
        // one tapped.
        settings.getWindow().getDecorView().findViewsWithText(found, "General", View.FIND_VIEWS_WITH_TEXT);
        // Resetting first makes the result null unless these taps opened a dialog.
        ShadowDialog.reset();
        for (int i = 0; i < taps; i++) {
            // The sleep comes before every tap, the first one included, so each gap counts from
            // the tap before it, even one from an earlier call.
            Thread.sleep(gapMillis);
            found.get(0).performClick();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void threeTapsWithinThreeSecondsOpenTheDebugDialog() throws Exception {
        // Two taps are one short of the three needed.
        assertNull(tapHeader(2, 0));
        // The third tap closes the group: more than 3 whole seconds after the first is too slow,
        // and the next group starts afresh.
        assertNull(tapHeader(1, 4100));
        // Three immediate taps form a new group and open the dialog.
        Dialog dialog = tapHeader(3, 0);
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tvLogs)).getText().toString().contains("Locale country = "));
    }

    @Test
    public void debugDialogControlsReachTheirReaders() throws Exception {
        Dialog dialog = tapHeader(3, 0);
        // The fixed-IP control rewrites the current server's host, so the original is kept and put
        // back in finally even when an assertion fails.
        ServerBean server = VpnConfigManager.getInstance().getCurrentServer();
        // This local variable hides the AppHost field of the same name for the rest of the method.
        String host = server.getHost();
        try {
            dialog.findViewById(R.id.unblockSwitch).performClick();
            dialog.findViewById(R.id.proxyAllowSwitch).performClick();
            // A tap on each of these two switches writes its key as true.
            assertTrue(SPUtils.getInstance().getBoolean("key_unblock_ban"));
            assertTrue(SPUtils.getInstance().getBoolean("key_proxy_allow"));

            assertFalse(AdsManager.getInstance().isDebugMode());
            // The ads debug switch turns on both debug mode and the debug toast in AdsManager.
            dialog.findViewById(R.id.enableAdsDebugSwitch).performClick();
            assertTrue(AdsManager.getInstance().isDebugMode());
            assertTrue(AdsManager.getInstance().isShowDebugToast());

            dialog.findViewById(R.id.enableLogWinSwitch).performClick();
            // With the log window switch on, the main screen's log menu item opens LoggerActivity.
            assertEquals(LoggerActivity.class.getName(),
                    AppHost.pick(main, com.valtavo.allconnect.R.id.menu_log).getComponent().getClassName());

            ((EditText) dialog.findViewById(R.id.etUserCountry)).setText("FR");
            assertEquals("FR", VpnConfigManager.getInstance().getUserCountry());

            // The fixed IP switch needs an address first.
            EditText fixIp = dialog.findViewById(R.id.etFixIP);
            // With the address field empty the switch sets an error on the field and leaves the
            // server's host unchanged.
            dialog.findViewById(R.id.enableFixIP).performClick();
            assertEquals("Please input ip", fixIp.getError().toString());
            assertEquals(host, VpnConfigManager.getInstance().getCurrentServer().getHost());
            fixIp.setText("198.51.100.7");
            // The switch went back off without its key; on again takes the address.
            dialog.findViewById(R.id.enableFixIP).performClick();
            assertEquals("198.51.100.7", VpnConfigManager.getInstance().getCurrentServer().getHost());

            VpnConfigManager.getInstance().saveConnectSuccessMode("OPEN");
            dialog.findViewById(R.id.btnClearLastConnectMode).performClick();
            // Clearing removes the last successful mode key outright, not just its value.
            assertFalse(SPUtils.getInstance().contains("pref_last_connect_success_mode_key_4"));
        } finally {
            server.setHost(host);
        }
    }
}
