/*
 * Exercises connecting and disconnecting through MainActivity's connect button and the services
 * behind it. Subscribers record what the app posts on the default EventBus: each ConnectionEvent
 * state with the notification shown at that moment, each ReportEvent label, the count of
 * ConnectFailedEvents, and the first PingFinishedEvent. setUp starts an HTTPS MockWebServer for
 * the connection test, points the JVM's default proxy selector and SSL socket factory at it,
 * starts the StandInServer, launches the launcher and waits for the ping round. tearDown
 * disconnects if needed and puts both JVM defaults back. The tests then drive modes, engine
 * states, intents and network broadcasts, and assert on states, texts, notification 199 and report
 * labels.
 */
package com.valtavo.allconnect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.allconnect.R;
import com.valtavo.allconnect.StandInServer;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.allconnect.dialog.OpenTunErrorDialog;
import com.valtavo.allconnect.event.ConnectionEvent;
import com.valtavo.allconnect.event.PingFinishedEvent;
import com.valtavo.allconnect.server.LogFileHelper;
import com.valtavo.allconnect.service.AllStateService.ConnectState;
import com.valtavo.base.event.ConnectFailedEvent;
import com.valtavo.base.event.ReportEvent;
import com.valtavo.base.helper.AppPackagePrefix;
import com.valtavo.base.p2p.P2PUpdateConfigWorker;

import app.connect.profile.VpnConnectionManager;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.State;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Connect and disconnect from the launcher's button through the engine stand-ins. The connection
 * test's https://www.google.com/generate_204 is answered by a local server: inside these tests the
 * JVM's proxy setting tunnels that host to it, with a test certificate the JVM trusts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConnectTest {

    private final StandInServer standIn = new StandInServer();
    private final MockWebServer google = new MockWebServer();
    /**
     * Volatile because the server's dispatcher thread reads it while a test replaces it. The 204
     * answer lets the connection test pass; tests swap in 200 or 500 to make it fail.
     */
    private volatile MockResponse generate204 = new MockResponse().setResponseCode(204);
    /**
     * The JVM-wide defaults are saved when the test object is made, so tearDown can restore them
     * before later test classes run.
     */
    private final ProxySelector defaultProxySelector = ProxySelector.getDefault();
    private final SSLSocketFactory defaultSslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    /**
     * CopyOnWriteArrayList because events may arrive on other threads while the test thread reads
     * the list.
     */
    private final List<ConnectState> states = new CopyOnWriteArrayList<>();
    /**
     * Holds only the latest notification text for each state, since a repeated state overwrites
     * its entry.
     */
    private final Map<ConnectState, String> notificationAt = new HashMap<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the conditions polled by runUntil see each update.
     */
    private volatile int connectFailed;
    private volatile boolean pingFinished;

    private AppHost host;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Subscribe
    public void onConnectionEvent(ConnectionEvent event) {
        states.add(event.getState());
        // The notification is read when the state arrives, so a later state cannot change what was
        // recorded for this one.
        notificationAt.put(event.getState(), notification());
    }

    @Subscribe
    public void onReport(ReportEvent event) {
        reports.add(event.getLabel());
    }

    @Subscribe
    public void onConnectFailed(ConnectFailedEvent event) {
        connectFailed++;
    }

    @Subscribe
    public void onPingFinished(PingFinishedEvent event) {
        pingFinished = true;
    }

    @Before
    public void setUp() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("www.google.com").build();
        google.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        google.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A CONNECT coming through the proxy gets the peek answer, which switches the
                // socket to TLS once answered. Every other request gets the current generate204.
                return "CONNECT".equals(request.getMethod()) ? peek() : generate204;
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        google.start();
        // An HTTP proxy at the server's own address, so the CONNECT reaches the same server that
        // then speaks TLS.
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(google.getHostName(), google.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("www.google.com".equals(uri.getHost()) ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, java.io.IOException ioe) {
            }
        });
        // This default is JVM-wide, so any HttpsURLConnection the app opens in this test trusts
        // the test certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build().sslSocketFactory());

        // Started before the launch, so the app's first config request and its pings can reach it.
        standIn.start();
        // The user's country setting: the stand-in config offers every mode there.
        SPUtils.getInstance().put("key_user_country", "US");
        // Registered before the launch, so the first PingFinishedEvent is not missed.
        EventBus.getDefault().register(this);
        host = new AppHost();
        controller = host.launch();
        activity = controller.get();
        assertTrue(host.runUntil(20000, () -> pingFinished));
        // Drops the startup states, so each test sees only the states its own actions cause.
        states.clear();
    }

    @After
    public void tearDown() throws Exception {
        // The app's singletons outlive a test: leave them disconnected.
        if (VpnConfigManager.getInstance().isConnected()) {
            activity.findViewById(R.id.btn_connect).performClick();
            assertTrue(runUntilState(ConnectState.DISABLED));
        }
        // Tears down in reverse order: the activity, the host and the subscriber first, then the
        // JVM defaults, then both servers.
        controller.pause().stop().destroy();
        host.close();
        EventBus.getDefault().unregister(this);
        ProxySelector.setDefault(defaultProxySelector);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSslFactory);
        standIn.stop();
        google.shutdown();
    }

    /** Presses the connect button in this mode and grants the VPN permission. */
    private void pressConnect(String mode) {
        VpnConfigManager.getInstance().saveConnectMode(mode);
        activity.findViewById(R.id.btn_connect).performClick();
        // The consent request is the next activity started for result, and answering it with
        // RESULT_OK plays the user allowing it; deliver then lets the follow-up work run.
        ShadowActivity.IntentForResult prepare = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(prepare.intent, Activity.RESULT_OK, null);
        host.deliver();
    }

    private boolean runUntilState(ConnectState state) throws InterruptedException {
        // Polls the shared VpnConfigManager's state rather than the recorded events.
        return host.runUntil(30000, () -> VpnConfigManager.getInstance().getConnectState() == state);
    }

    private String stateText() {
        return ((TextView) activity.findViewById(R.id.tv_connect_state)).getText().toString();
    }

    /**
     * Reads notification 199 from the shadow NotificationManager and joins its title and text with
     * " / "; it returns null when no such notification is posted.
     */
    private static String notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(199);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * True only when a dialog that is still showing has the base library's title view holding
     * connect_failed_title; dialogs without that view are skipped.
     */
    private static boolean failureDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(com.valtavo.base.R.id.tv_dialog_title);
            if (dialog.isShowing() && title != null && title.getText().toString()
                    .equals(RuntimeEnvironment.getApplication().getString(R.string.connect_failed_title))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectsInEachModeAndDisconnects() throws Exception {
        VpnConfigManager config = VpnConfigManager.getInstance();
        List<Integer> ssPorts = new ArrayList<>();
        // The SS ports are the keys of getSsProxyPort, parsed to Integer so that contains can
        // match the final port.
        for (String port : config.getSsProxyPort().keySet()) {
            ssPorts.add(Integer.parseInt(port));
        }
        // mode, the mode that connected, the protocol it connected on and that protocol's ports
        Object[][] cases = {
                {"IKEv2", "IKEv2", "IKEv2", Collections.singletonList(4500)},
                {"OPEN", "OPEN", "UDP", config.getUdpPorts()},
                {"TCP", "OPEN", "TCP", config.getTcpPorts()},
                {"UDP", "OPEN", "UDP", config.getUdpPorts()},
                {"AUTO", "PROXY", "SS", ssPorts},
                {"PROXY", "PROXY", "SS", ssPorts},
        };
        // Each case clears the recorded states and ends disconnected, so the next mode starts from
        // DISABLED.
        for (Object[] c : cases) {
            states.clear();
            String mode = (String) c[0];
            pressConnect(mode);
            assertTrue(mode, runUntilState(ConnectState.CONNECTED));
            assertEquals(mode, "Connected", stateText());
            assertEquals(mode, "AllConnect / Connected", notificationAt.get(ConnectState.CONNECTED));
            // The saved success mode can differ from the pressed one: AUTO saves PROXY, and TCP
            // and UDP save OPEN.
            assertEquals(mode, c[1], SPUtils.getInstance().getString("pref_last_connect_success_mode_key_4"));
            assertEquals(mode, c[2], config.getFinalProtocol());
            assertTrue(mode, ((List<?>) c[3]).contains(config.getFinalPort()));
            // The Shadowsocks path connects only after its connection test.
            assertEquals(mode, c[2].equals("SS"), states.contains(ConnectState.TESTING));
            // While connected the notification shows the traffic speeds.
            assertTrue(mode, host.runUntil(5000, () -> notification().matches("Connected to United States / ↓ .*/s \\(.*\\)\\s+↑ .*/s \\(.*\\)")));

            // A press while connected disconnects.
            activity.findViewById(R.id.btn_connect).performClick();
            assertTrue(mode, runUntilState(ConnectState.DISABLED));
            // From the first DISCONNECTING onward, the states must be exactly DISCONNECTING then
            // DISABLED, with nothing else in between or after.
            assertEquals(Arrays.asList(ConnectState.DISCONNECTING, ConnectState.DISABLED),
                    states.subList(states.indexOf(ConnectState.DISCONNECTING), states.size()));
            assertEquals("Not connected", stateText());
            assertEquals("AllConnect is off / Tap to connect and protect your connection", notification());
        }
        // No mode, AUTO included, may post a ConnectFailedEvent.
        assertEquals(0, connectFailed);
    }

    @Test
    public void p2pActionDisconnects() throws Exception {
        pressConnect("IKEv2");
        assertTrue(runUntilState(ConnectState.CONNECTED));
        // What P2PWorker starts when it finds a P2P app.
        controller.newIntent(new Intent(AppPackagePrefix.withPackagePrefix(".P2P_DISCONNECT_VPN")));
        // The intent alone takes the connection down, and no failure event is posted.
        assertTrue(runUntilState(ConnectState.DISABLED));
        assertEquals("Not connected", stateText());
        assertEquals(0, connectFailed);
    }

    @Test
    public void proxyFollowsAFailedConnectionTest() throws Exception {
        // A 200 with a body in place of the 204 makes the connection test fail.
        generate204 = new MockResponse().setResponseCode(200).setBody("portal");
        pressConnect("PROXY");
        // The wait is on the failure count, because the state alone would not tell a failed
        // attempt from the idle DISABLED.
        assertTrue(host.runUntil(30000, () -> connectFailed == 1));
        // The exact sequence: TESTING is reached and then DISABLED follows, with no CONNECTED.
        assertEquals(Arrays.asList(ConnectState.CONNECTING, ConnectState.TESTING, ConnectState.DISABLED), states);
        assertTrue(failureDialogShown());
        assertEquals("Not connected", stateText());
        // The report label carries the SS protocol, the first key of the port map and code 100.
        String port = VpnConfigManager.getInstance().getSsProxyPort().keySet().iterator().next();
        assertTrue(reports.contains("connect_failed_SS_" + port + "_100"));
    }

    @Test
    public void connectionTestFirstResultWins() throws Exception {
        // The threads alive before the connect, so the check below only counts
        // ConnectTimeoutThreads started by this test.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        pressConnect("PROXY");
        assertTrue(runUntilState(ConnectState.CONNECTED));
        // The 10 s watchdog finds the test answered, leaves the connection up and ends.
        assertTrue(host.runUntil(30000, () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("│ join..."))));
        // Runs another half second after the join line to show that the state stays CONNECTED.
        host.run(500);
        assertEquals(ConnectState.CONNECTED, VpnConfigManager.getInstance().getConnectState());
        assertFalse(reports.stream().anyMatch(r -> r.startsWith("connect_failed")));
        // The watchdog thread started by this connect must end within 2 s.
        assertTrue(host.runUntil(2000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof ConnectTimeoutThread && !before.contains(t))));
        // The Shadowsocks start's log line keeps the account's password out of the log file.
        String password = VpnConfigManager.getInstance().getSsProxyPort().values().iterator().next();
        // The log file has the final port after an @, but not the password from the port map.
        assertTrue(LogFileHelper.readLog().contains("@" + VpnConfigManager.getInstance().getFinalPort()));
        assertFalse(LogFileHelper.readLog().contains(password));
    }

    @Test
    public void autoMovesToTheNextModeAfterAFailure() throws Exception {
        // The first mode, Shadowsocks, fails its connection test; IKEv2 comes next.
        generate204 = new MockResponse().setResponseCode(500);
        // With 500, every SS attempt fails its connection test, so AUTO can only connect by moving
        // on to another mode.
        pressConnect("AUTO");
        assertTrue(runUntilState(ConnectState.CONNECTED));
        assertEquals("IKEv2", SPUtils.getInstance().getString("pref_last_connect_success_mode_key_4"));
        // The failed SS attempt passes through TESTING before DISABLED, and only then does the
        // IKEv2 attempt start.
        assertTrue(states.indexOf(ConnectState.TESTING) < states.indexOf(ConnectState.DISABLED));
        // Moving on to the next mode posts no ConnectFailedEvent.
        assertEquals(0, connectFailed);
    }

    @Test
    public void autoShowsTheFailureWhenNoModeIsLeft() throws Exception {
        // A country whose AUTO list is IKEv2, OPEN (added to the loaded config), and a server
        // without a host, on which every engine fails.
        VpnConfigManager config = VpnConfigManager.getInstance();
        // The stored AUTO map is parsed, XX is added, and the map is set back through
        // setAutoModeMap.
        Map<String, List<String>> modes = (Map) JSON.parse(SPUtils.getInstance().getString("pref_auto_mode_list_key_4"));
        modes.put("XX", Arrays.asList("IKEv2", "OPEN"));
        config.setAutoModeMap(modes);
        // A user country of XX selects the entry added above.
        SPUtils.getInstance().put("key_user_country", "XX");
        ServerBean server = config.getCurrentServer();
        // A clone with an empty host is used, so the saved server can be put back in finally even
        // when an assert fails.
        ServerBean noHost = server.clone();
        noHost.setHost("");
        config.setCurrentServer(noHost);
        try {
            pressConnect("AUTO");
            assertTrue(host.runUntil(30000, () -> connectFailed > 0));
            // Runs one more second after the first failure, so a second failure event would be
            // counted before the check.
            host.run(1000);
        } finally {
            config.setCurrentServer(server);
        }
        assertEquals(1, connectFailed);
        // Both were tried: IKEv2's lookup failure, then OpenVPN's resolve failure on each port.
        assertTrue(reports.contains("connect_failed_IKEv2_4500_100"));
        assertTrue(reports.stream().anyMatch(r -> r.startsWith("connect_failed_UDP_")));
        assertTrue(failureDialogShown());
        assertEquals("Not connected", stateText());
    }

    @Test
    public void ikeErrorsGiveFailureCodesAndAuthErrorRetriesOnce() throws Exception {
        // The IKE state service as the host runs it; calling setState below plays the engine
        // reporting its states.
        VpnStateService ike = host.service(VpnStateService.class);
        // Stepped without the clock moving: the engine's own CONNECTED stays due.
        pressConnect("IKEv2");
        // Still CONNECTING, because no clock time has passed.
        assertEquals(ConnectState.CONNECTING, VpnConfigManager.getInstance().getConnectState());
        states.clear();
        ike.setState(State.CONNECTING, ErrorState.AUTH_FAILED);
        host.deliver();
        // The first AUTH_FAILED is retried: AUTH_ERROR, then LOADING and CONNECTING for the second
        // try.
        assertEquals(Arrays.asList(ConnectState.AUTH_ERROR, ConnectState.LOADING, ConnectState.CONNECTING), states);
        ike.setState(State.CONNECTING, ErrorState.AUTH_FAILED);
        host.deliver();
        // The second AUTH_FAILED ends in DISABLED with one failure event and two failure reports,
        // one for each attempt.
        assertEquals(ConnectState.DISABLED, states.get(states.size() - 1));
        assertEquals(1, connectFailed);
        assertEquals(2, Collections.frequency(reports, "connect_failed_IKEv2_4500_100"));

        // Each IKE error with its expected report code: UNREACHABLE gives 2, and the others give
        // 100.
        String[][] codes = {{"PEER_AUTH_FAILED", "100"}, {"LOOKUP_FAILED", "100"}, {"UNREACHABLE", "2"}, {"GENERIC_ERROR", "100"}};
        for (String[] c : codes) {
            // Each round first reports CONNECTING with no error, then clears the reports, so only
            // this error's label is checked.
            ike.setState(State.CONNECTING, ErrorState.NO_ERROR);
            host.deliver();
            reports.clear();
            ike.setState(State.CONNECTING, ErrorState.valueOf(c[0]));
            host.deliver();
            assertEquals(c[0], ConnectState.DISABLED, VpnConfigManager.getInstance().getConnectState());
            assertTrue(c[0], reports.contains("connect_failed_IKEv2_4500_" + c[1]));
        }
    }

    @Test
    public void openVpnReconnectingMovesThroughTheProfilesConnections() throws Exception {
        VpnStatus.clearLog();
        pressConnect("OPEN");
        // The profile's connections as built for this connect, read before the reconnect.
        Connection[] connections = VpnConnectionManager.getInstance().getProfile().mConnections;
        // The engine gives up on the first connection and tries the next.
        VpnStatus.logError("TLS handshake failed");
        // RECONNECTING after the TLS error reports the first connection's port with code 3.
        VpnStatus.updateStateString("RECONNECTING", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        host.deliver();
        assertTrue(reports.contains("connect_failed_UDP_" + connections[0].mServerPort + "_3"));
        VpnStatus.updateStateString("CONNECTED", "SUCCESS", 0, ConnectionStatus.LEVEL_CONNECTED);
        host.deliver();
        assertEquals(ConnectState.CONNECTED, VpnConfigManager.getInstance().getConnectState());
        // The final port is the second connection's port, so the engine moved on from the first.
        assertEquals(connections[1].mServerPort, String.valueOf(VpnConfigManager.getInstance().getFinalPort()));

        // The connection that worked is tried first next time.
        AllConnectService.requestStop(activity);
        host.deliver();
        pressConnect("OPEN");
        Connection first = VpnConnectionManager.getInstance().getProfile().mConnections[0];
        // Compares port and UDP flag joined as one string: the first connection now is the one
        // that worked.
        assertEquals(connections[1].mServerPort + connections[1].mUseUdp, first.mServerPort + first.mUseUdp);
        AllConnectService.requestStop(activity);
        host.deliver();
    }

    @Test
    public void cannotOpenTunShowsItsDialogAndStops() throws Exception {
        pressConnect("OPEN");
        // GET_CONFIG with the message Cannot open TUN leads to the dialog.
        VpnStatus.updateStateString("GET_CONFIG", "Cannot open TUN", 0, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        host.deliver();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenTunErrorDialog && dialog.isShowing());
        // The state is read from AllStateService itself, and this case posts no failure event.
        assertEquals(ConnectState.DISABLED, host.service(AllStateService.class).getState());
        assertEquals("Not connected", stateText());
        assertEquals(0, connectFailed);
    }

    @Test
    public void notificationShowsEachState() throws Exception {
        AllStateService service = host.service(AllStateService.class);
        // AUTH_ERROR and SELECTING have no text and leave the notification as it was.
        Object[][] cases = {
                {ConnectState.LOADING, "AllConnect / Preparing…"},
                {ConnectState.CONNECTING, "AllConnect / Connecting…"},
                {ConnectState.AUTH_ERROR, "AllConnect / Connecting…"},
                {ConnectState.TESTING, "AllConnect / Testing the connection…"},
                {ConnectState.CONNECTED, "AllConnect / Connected"},
                {ConnectState.DISCONNECTING, "AllConnect / Disconnecting…"},
                {ConnectState.SELECTING, "AllConnect / Disconnecting…"},
                {ConnectState.DISABLED, "AllConnect is off / Tap to connect and protect your connection"},
        };
        for (Object[] c : cases) {
            // Sets each state directly on the service, with no engine involved. The cases run in
            // order, so AUTH_ERROR and SELECTING show the text left by the case before them.
            service.setState((ConnectState) c[0]);
            host.deliver();
            assertEquals(c[0].toString(), c[1], notification());
        }
    }

    @Test
    public void networkChangeNotifiesAndRefreshesTheP2PList() throws Exception {
        // The unique work name is the worker's class name. It is cancelled first, so a live entry
        // afterwards must come from the broadcast.
        String work = P2PUpdateConfigWorker.class.getName();
        WorkManager.getInstance().cancelUniqueWork(work).getResult().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast Android sends when connectivity changes, here to a Wi-Fi network.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.deliver();
        // The first change only records the network.
        assertEquals("AllConnect is off / Tap to connect and protect your connection", notification());
        boolean queued = false;
        for (WorkInfo info : WorkManager.getInstance().getWorkInfosForUniqueWork(work).get()) {
            // Any entry that is not CANCELLED counts as queued.
            queued |= info.getState() != WorkInfo.State.CANCELLED;
        }
        assertTrue(queued);

        // A second change, from Wi-Fi to LTE mobile, posts the network-changed notification.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.deliver();
        assertEquals("Your network changed / Tap to connect on this network", notification());
    }
}
