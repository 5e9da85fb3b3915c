package com.valtavo.base.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.allconnect.R;
import com.valtavo.allconnect.StandInServer;
import com.valtavo.allconnect.VpnConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class P2PGuardTest {

    /**
     * A package on the built-in P2P list, so the guard flags it without a downloaded list.
     */
    private static final String TORRENT = "com.utorrent.client";

    private final StandInServer server = new StandInServer();

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    @Test
    public void runningP2PAppDisconnectsAndIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A torrent app from the built-in list is installed, and its service runs.
        PackageInfo info = new PackageInfo();
        info.packageName = TORRENT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = TORRENT;
        // The label is what the dialog row must show.
        info.applicationInfo.nonLocalizedLabel = "uTorrent";
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(TORRENT, TORRENT + ".CoreService");
        // Replaces the running services with this one service owned by the torrent package.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(service));
        // The system's settings app shows app details.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AppDetails");
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        // Registers a settings activity for ACTION_APPLICATION_DETAILS_SETTINGS with a package:
        // URI, so that intent resolves to an activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);

        // Removing a downloaded list leaves the built-in one, which holds TORRENT, in force.
        SPUtils.getInstance().remove("key_p2p_pkgs");
        // Started before launch, since loading the config begins with the launch.
        server.start();
        AppHost host = new AppHost();
        ActivityController<MainActivity> controller = host.launch();
        MainActivity activity = controller.get();
        TextView state = activity.findViewById(R.id.tv_connect_state);
        // The connect mode is set only after the current country's modes have loaded, within 20 s.
        assertTrue(host.runUntil(20000, () -> !VpnConfigManager.getInstance().getCurrentCountryModes().isEmpty()));
        // IKEv2 (its engine stand-in) needs no connection test over the network.
        VpnConfigManager.getInstance().saveConnectMode("IKEv2");
        // Connecting first asks for VPN permission; the next line answers that request with
        // RESULT_OK.
        activity.findViewById(R.id.btn_connect).performClick();
        // The user accepts the system's VPN request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(host.runUntil(30000, () -> VpnConfigManager.getInstance().isConnected()));
        assertEquals(activity.getString(R.string.vpn_state_connected), state.getText().toString());

        // The connection started the periodic P2P check; it runs as its job would.
        List<WorkInfo> works = WorkManager.getInstance().getWorkInfosByTag(P2PWorker.class.getName()).get();
        System.out.println("P2P works: " + works);
        for (WorkInfo work : works) {
            if (work.getState() == WorkInfo.State.ENQUEUED) {
                // Runs each enqueued work at once instead of waiting for its period.
                WorkManagerImpl.getInstance().startWork(work.getId().toString());
            }
        }
        final Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it found; the worker must start the
        // disconnect intent within 10 s.
        assertTrue(host.runUntil(10000, () -> (started[0] = started(app, "com.valtavo.allconnect.P2P_DISCONNECT_VPN")) != null));
        System.out.println("Worker started: " + started[0]);
        // Android hands it to the running launcher (singleTask).
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(started[0], 0).activityInfo.name);
        // Delivers the intent as a new intent to the running launcher, as its resolution to
        // MainActivity above shows Android would.
        controller.newIntent(started[0]);

        assertTrue(host.runUntil(10000, () -> !VpnConfigManager.getInstance().isConnected()));
        // The cast fails unless the latest dialog is the uninstall dialog.
        P2PUninstallDialog dialog = (P2PUninstallDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // Waits until the list has bound exactly one row, the torrent app.
        assertTrue(host.runUntil(10000, () -> list.getChildCount() == 1));
        TextView name = list.getChildAt(0).findViewById(R.id.tv_app_name);
        System.out.println("State: " + state.getText() + ", dialog lists: " + name.getText());
        assertEquals("uTorrent", name.getText().toString());

        list.getChildAt(0).performClick();
        // Tapping the row must start the details intent for the torrent package.
        Intent details = started(app, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        System.out.println("Tap opens: " + details.getAction() + " " + details.getDataString());
        assertEquals("package:" + TORRENT, details.getDataString());
        // After the disconnect the state label is back to its default text.
        assertEquals(activity.getString(R.string.vpn_state_default), state.getText().toString());
    }

    /**
     * Returns the first queued started intent with this action, or null once the queue is empty.
     */
    private static Intent started(Application app, String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
