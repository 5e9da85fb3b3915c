/*
 * Runs the launcher end to end under Robolectric. Each test starts a StandInServer, which points
 * the app's requests at itself through a system property, and an AppHost, which runs the services,
 * launches MainActivity and advances the main looper alongside real time until a condition holds.
 * Tests shape config loading by answering chosen host paths, count ping rounds through
 * PingFinishedEvent on EventBus, and read the current servers from hex-encoded preferences through
 * saved. servedConfig silences chosen countries by giving their servers the host that never
 * answers.
 */
package com.valtavo.allconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.allconnect.dialog.SelectServerPingTimeoutDialog;
import com.valtavo.allconnect.event.PingFinishedEvent;
import com.valtavo.base.dialog.CommonBaseSafeDialog;
import com.valtavo.base.guide.GuideActivity;
import com.valtavo.base.helper.StringHexCodec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** V1, V2, V3 and B7 as a user meets them: the Application, then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ServersLauncherTest {

    /**
     * Host-and-path keys that StandInServer matches against the request path; the tests answer
     * these two to choose where the config comes from.
     */
    public static final String GITHUB = "config.example.com/allconnect/server.txt";
    public static final String API = "api.example.com/v1/init";

    private final StandInServer server = new StandInServer();
    /**
     * Volatile so the runUntil conditions on the test thread see the increments made by EventBus
     * delivery.
     */
    private volatile int pingRounds;
    private AppHost host;

    /**
     * Robolectric keeps static state between tests: a new Application needs WorkManager, the
     * config singleton and SPUtils' preferences unset, so the Application is created lazily,
     * after this.
     */
    /** The stand-in server's config, its servers (regular and VIP) of these countries silent. */
    public static JSONObject servedConfig(String... silentCountries) throws Exception {
        // The stub API file holds the config as hex text, which is decoded before parsing.
        JSONObject config = JSON.parseObject(StringHexCodec.decodeHex(
                new String(Files.readAllBytes(Paths.get("stubs/server/data", API)), "UTF-8")));
        // Holds the host of the last JP entry in "servers", and stays null if there is none.
        String silent = null;
        for (Object server : config.getJSONArray("servers")) {
            // Japan's host never answers.
            if ("JP".equals(((JSONObject) server).getString("country"))) silent = ((JSONObject) server).getString("host");
        }
        // Both lists are rewritten, so a silenced country times out for regular users and for VIP
        // users alike.
        for (String list : new String[]{"servers", "vip_servers"}) {
            for (Object server : config.getJSONArray(list)) {
                if (Arrays.asList(silentCountries).contains(((JSONObject) server).getString("country"))) {
                    ((JSONObject) server).put("host", silent);
                }
            }
        }
        return config;
    }

    public static MockResponse body(JSONObject config) {
        // Hex-encoded in the same form as the stub file it came from.
        return new MockResponse().setBody(StringHexCodec.encodeHex(config.toJSONString()));
    }

    public static ServerBean saved(String key) {
        // Current-server preferences are stored hex-encoded, so they are decoded before parsing.
        return JSON.parseObject(StringHexCodec.decodeHex(SPUtils.getInstance().getString(key)), ServerBean.class);
    }

    @Subscribe
    public void onPingFinishedEvent(PingFinishedEvent event) {
        // Each event counts as one finished round, and the tests wait until pingRounds > 0.
        pingRounds++;
    }

    @Before
    public void setUp() throws Exception {
        // The server starts first, setting allconnect.standin before AppHost creates and binds the
        // services.
        server.start();
        host = new AppHost();
        // EventBus.getDefault() is process-wide, so tearDown unregisters this instance before the
        // next test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private static String shown(MainActivity activity) {
        // Reads the label that shows the chosen server as "CountryName · host".
        return ((TextView) activity.findViewById(R.id.tv_current_server)).getText().toString();
    }

    @Test
    public void servedConfigReplacesBuiltInAndLowestPingServerIsShown() throws Exception {
        // GitHub serves a config with US silent while the API returns 404, so the config comes
        // from GitHub and every US server times out.
        server.answer(GITHUB, body(servedConfig("US"))).answer(API, new MockResponse().setResponseCode(404));
        MainActivity activity = host.launch().get();
        assertTrue(host.runUntil(30000, () -> pingRounds > 0));

        assertEquals("data_load_from_github", SPUtils.getInstance().getString("load_source"));
        List<ServerBean> servers = VpnConfigManager.getInstance().getServerList();
        // The saved server must carry the lowest ping of the whole list.
        long lowest = Long.MAX_VALUE;
        List<String> countries = new ArrayList<>();
        for (ServerBean server : servers) {
            lowest = Math.min(lowest, server.getPingTime());
            countries.add(server.getCountry());
        }
        assertTrue(countries.contains("GB"));
        ServerBean best = saved("pref_encode_current_server_key_4");
        assertEquals(lowest, best.getPingTime());
        // On create the launcher showed the US default; the ping round moved it to the best.
        assertNotEquals("US", best.getCountry());
        assertEquals(best.getCountryName() + " · " + best.getHost(), shown(activity));
        // VIP US hosts are silenced too, so the VIP pick also moves away from US.
        assertNotEquals("US", saved("pref_encode_vip_current_server_key_4").getCountry());
    }

    @Test
    public void builtInConfigServesAfterTenSecondsWhenNoConfigServerAnswers() throws Exception {
        // With both config sources at 404, the built-in config is used only after at least 10 s,
        // and the list has exactly its servers.
        server.answer(GITHUB, new MockResponse().setResponseCode(404)).answer(API, new MockResponse().setResponseCode(404));
        long start = System.currentTimeMillis();
        MainActivity activity = host.launch().get();
        assertTrue(host.runUntil(30000, () -> pingRounds > 0));

        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertEquals("data_load_from_local", SPUtils.getInstance().getString("load_source"));
        List<String> builtIn = new ArrayList<>();
        for (ServerBean server : VpnConfigManager.getInstance().getDefaultInitResponse().getServers()) {
            builtIn.add(server.getCountryName() + " · " + server.getHost());
        }
        assertEquals(builtIn.size(), VpnConfigManager.getInstance().getServerList().size());
        assertTrue(builtIn.contains(shown(activity)));
    }

    @Test
    public void ipAnswersSetUserCountryAndNetworkChangeUpdatesIt() throws Exception {
        host.launch();
        // The default stub answer for ipinfo.io/json gives DE; the FR answer set next only takes
        // effect through the lookup the connectivity broadcast triggers.
        assertTrue(host.runUntil(10000, () -> "DE".equals(VpnConfigManager.getInstance().getUserCountry())));

        server.answer("ipinfo.io/json", new MockResponse().setBody("{\"country\":\"FR\"}"));
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(host.runUntil(20000, () -> "FR".equals(VpnConfigManager.getInstance().getUserCountry())));
    }

    private void pickCountry(MainActivity activity, String name) throws Exception {
        // The click opens an AlertDialog listing country names, and the item is matched by
        // equality with the name.
        activity.findViewById(R.id.tv_current_server).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void choosingCountrySavesItsLowestPingServerOrShowsTimeout() throws Exception {
        final MainActivity activity = host.launch().get();
        assertTrue(host.runUntil(30000, () -> pingRounds > 0));

        // Germany's hosts answer, so the label moves to a German server.
        pickCountry(activity, "Germany");
        assertTrue(host.runUntil(10000, () -> shown(activity).startsWith("Germany · ")));
        ServerBean chosen = saved("pref_encode_current_server_key_4");
        assertEquals("DE", chosen.getCountry());
        assertEquals("Germany · " + chosen.getHost(), shown(activity));

        // Japan's host never answers, so choosing it brings up the timeout dialog instead of
        // changing the server.
        pickCountry(activity, "Japan");
        assertTrue(host.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof SelectServerPingTimeoutDialog));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
        assertEquals(activity.getString(R.string.selected_country_ping_timeout_title), title.getText().toString());
        // OK reports OK alone.
        final List<String> pressed = new ArrayList<>();
        SelectServerPingTimeoutDialog dialog = (SelectServerPingTimeoutDialog) ShadowDialog.getLatestDialog();
        // The dialog's own listener is replaced so that the presses can be recorded.
        dialog.setDialogButtonListener(new CommonBaseSafeDialog.DialogButtonListener() {
            @Override
            public void onOkClick() {
                pressed.add("ok");
            }

            @Override
            public void onCancelClick() {
                pressed.add("cancel");
            }
        });
        dialog.findViewById(R.id.action_ok_btn).performClick();
        // Gives the click's posted work time to run before the checks.
        host.run(500);
        assertEquals(Arrays.asList("ok"), pressed);
        // Pressing OK leaves Germany as the current server.
        assertEquals("DE", saved("pref_encode_current_server_key_4").getCountry());
    }

    private static boolean startedGuide() {
        Intent intent;
        boolean guide = false;
        // Drains every recorded start and reports whether any of them was the guide, so the next
        // call sees only new starts.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            guide |= GuideActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        return guide;
    }

    @Test
    public void firstRunOpensGuideOnceAndRecordsInstallVersion() throws Exception {
        host.launch();
        assertTrue(startedGuide());
        String version = String.valueOf(AppUtils.getAppVersionCode());
        // The install version is stored both in SPUtils and, as a string, in the
        // firebase_analytics preferences.
        assertEquals(version, String.valueOf(SPUtils.getInstance().getInt("pref_ins_ver_key")));
        assertEquals(version, RuntimeEnvironment.getApplication()
                .getSharedPreferences("firebase_analytics", 0).getString("ins_ver", null));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The start button finishes the guide, after which a new launch does not open it again.
        guide.findViewById(R.id.btn_guide_start).performClick();
        assertTrue(guide.isFinishing());
        host.launch();
        assertFalse(startedGuide());

        // An update: the guide was seen, but no install version was stored.
        SPUtils.getInstance().remove("pref_ins_ver_key");
        host.launch();
        // When the guide was seen but no install version is stored, the stored value is the
        // current version code minus one.
        assertEquals(AppUtils.getAppVersionCode() - 1, SPUtils.getInstance().getInt("pref_ins_ver_key"));
    }
}
