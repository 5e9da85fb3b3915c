/*
 * Drives LoggerActivity, whose tab 0 shows the OpenVPN log and whose tab 1 shows the IKE log, both
 * as fragments taken from LogFragmentFactory. One test connects with IKEv2, disconnects, connects
 * with OPEN and checks that both tabs show the engines' lines. The other fills the log directly
 * through VpnStatus and checks the level slider, the share, copy and clear actions. After each
 * test the log window switch and the connect mode key are removed, and any opened log screen is
 * torn down.
 */
package com.valtavo.allconnect.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.widget.SeekBar;
import android.support.design.widget.TabLayout;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.allconnect.R;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.service.AllStateService.ConnectState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

@RunWith(RobolectricTestRunner.class)
public class LoggerActivityTest {

    /**
     * Created with the test object, so each test has its own AppHost.
     */
    private final AppHost host = new AppHost();
    /**
     * Set only when a test opens the log screen; while it is null, close has no activity to tear
     * down.
     */
    private ActivityController<LoggerActivity> logger;

    @After
    public void close() {
        SPUtils.getInstance().remove("key_enable_show_log_window");
        SPUtils.getInstance().remove("pref_current_connect_mode_key_4");
        // The activity is paused, stopped and destroyed in that order, the way Android ends it.
        if (logger != null) {
            logger.pause().stop().destroy();
        }
    }

    /**
     * Saves the mode and presses connect. It then answers the VPN consent request, taken as the
     * next activity started for result, with RESULT_OK, and waits until isConnected holds. That
     * request must be the one this click started.
     */
    private void connect(MainActivity main, String mode) throws Exception {
        VpnConfigManager.getInstance().saveConnectMode(mode);
        main.findViewById(R.id.btn_connect).performClick();
        // The user allows the VPN in the system's dialog.
        ShadowActivity.IntentForResult prepare = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(prepare.intent, Activity.RESULT_OK, null);
        assertTrue(host.runUntil(20000, () -> VpnConfigManager.getInstance().isConnected()));
    }

    /**
     * A second press on the same button disconnects. The wait needs both not connected and no
     * longer DISCONNECTING, so the next connect starts from a settled state.
     */
    private void disconnect(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_connect).performClick();
        assertTrue(host.runUntil(20000, () -> !VpnConfigManager.getInstance().isConnected()
                && VpnConfigManager.getInstance().getConnectState() != ConnectState.DISCONNECTING));
    }

    @Test
    public void tabsShowTheEnginesLogLines() throws Exception {
        MainActivity main = host.launch().get();
        // IKEv2 runs first so its engine writes the IKE log; OPEN runs second so the OpenVPN log
        // holds a completed connection when the log screen opens.
        connect(main, "IKEv2");
        disconnect(main);
        connect(main, "OPEN");
        // The log window is switched on before the log screen is opened.
        SPUtils.getInstance().put("key_enable_show_log_window", true);
        logger = AppHost.open(AppHost.pick(main, R.id.menu_log));
        // Fragment 0 is the OpenVPN tab.
        final NewOpenLogFragment open = (NewOpenLogFragment) LogFragmentFactory.getFragment(0);
        assertTrue(host.runUntil(5000, () -> open.mLogView.getText().toString().contains("Initialization Sequence Completed")));

        ((TabLayout) logger.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        final IkeLogFragment ike = (IkeLogFragment) LogFragmentFactory.getFragment(1);
        // The stand-in's charon.log lines, past their 18-character time prefix.
        assertTrue(host.runUntil(5000, () -> ike.mLogView.getText().toString().contains(
                "[IKE] CHILD_SA VPN - United States established\n[IKE] closing IKE_SA")));
        // Takes the OPEN connection down so the shared singletons do not stay connected.
        disconnect(main);
    }

    /**
     * Moves the level slider, runs the main looper so the queued update happens, and returns what
     * the log view then shows.
     */
    private String shown(NewOpenLogFragment open, int progress) {
        ((SeekBar) open.getView().findViewById(R.id.logLevelSlider)).setProgress(progress);
        ShadowLooper.idleMainLooper();
        return open.mLogView.getText().toString();
    }

    @Test
    public void openLogLevelShareCopyAndClear() throws Exception {
        MainActivity main = host.launch().get();
        SPUtils.getInstance().put("key_enable_show_log_window", true);
        // Starts from an empty buffer, so only the two lines logged here are present.
        VpnStatus.clearLog();
        VpnStatus.logError("E: fatal");
        VpnStatus.logInfo("I: connecting");
        logger = AppHost.open(AppHost.pick(main, R.id.menu_log));
        NewOpenLogFragment open = (NewOpenLogFragment) LogFragmentFactory.getFragment(0);
        // This DEBUG item is handed to the fragment's newLog only and never enters the VpnStatus
        // buffer.
        open.newLog(new LogItem(LogItem.DEBUG, "D: packet"));

        // Slider steps: errors, warnings, debug, info, verbose.
        assertEquals("E: fatal\n", shown(open, 0));
        // Level 2 includes the debug line, which level 0 left out.
        assertTrue(shown(open, 2).contains("D: packet"));
        String verbose = shown(open, 4);
        assertTrue(verbose.contains("E: fatal\nI: connecting\n"));
        // The debug line is absent at the verbose level although it showed at level 2.
        assertFalse(verbose.contains("D: packet"));
        // A drag moves the slider more than once a frame: only the last level shows, once.
        ((SeekBar) open.getView().findViewById(R.id.logLevelSlider)).setProgress(0);
        // The move to 0 is never followed by an idle, so only the later move to 4 is shown, and
        // its text equals the earlier verbose text.
        assertEquals(verbose, shown(open, 4));

        // Send opens a chooser, and its EXTRA_INTENT carries the shared text.
        Intent chooser = AppHost.pick(logger.get(), R.id.send);
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Each shared line starts with a yyyy-MM-dd HH:mm:ss time. Only the error and info lines
        // appear, each once and in order.
        assertTrue(shared.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d E: fatal\n.* I: connecting\n"));

        // Copying an entry: select its line in the log text and use the text's Copy action.
        Spannable text = (Spannable) open.mLogView.getText();
        int start = text.toString().indexOf("I: connecting");
        // The selection covers only the entry's message, so the clipboard should hold it without
        // the time or the newline.
        Selection.setSelection(text, start, start + "I: connecting".length());
        open.mLogView.onTextContextMenuItem(android.R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I: connecting", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Clear leaves one entry in both the buffer and the view.
        AppHost.pick(logger.get(), R.id.clearlog);
        ShadowLooper.idleMainLooper();
        // substring(20) skips the time prefix: 19 characters for yyyy-MM-dd HH:mm:ss, plus the
        // space.
        assertEquals("Log cleared.", open.getLogStrByLevel().substring(20).trim());
        assertTrue(open.mLogView.getText().toString().endsWith(" Log cleared.\n"));
        assertEquals(1, VpnStatus.getlogbuffer().length);
    }
}
