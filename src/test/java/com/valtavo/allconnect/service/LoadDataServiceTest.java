package com.valtavo.allconnect.service;

import static com.valtavo.allconnect.ServersLauncherTest.API;
import static com.valtavo.allconnect.ServersLauncherTest.GITHUB;
import static com.valtavo.allconnect.ServersLauncherTest.body;
import static com.valtavo.allconnect.ServersLauncherTest.saved;
import static com.valtavo.allconnect.ServersLauncherTest.servedConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.ServersLauncherTest;
import com.valtavo.allconnect.StandInServer;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.allconnect.event.PingFinishedEvent;
import com.valtavo.base.helper.AssetReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

/** The rules V1 rests on: first answer wins, the one-hour cache, the 1000 ms default rule. */
@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest {

    /**
     * Answers the app's HTTP requests; each test tells it what to serve per endpoint with answer.
     */
    private final StandInServer server = new StandInServer();
    /**
     * The test thread reads this in runUntil, while EventBus's default POSTING mode runs the
     * increment on whichever thread posted the event; volatile keeps the new count visible.
     */
    private volatile int pingRounds;
    private AppHost host;

    @Subscribe
    public void onPingFinishedEvent(PingFinishedEvent event) {
        pingRounds++;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        host = new AppHost();
        host.deliver();
        // Without registration onPingFinishedEvent never runs and every round times out; tearDown
        // unregisters so the default bus holds no instance from an earlier test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Captures the count before starting, so the wait ends only on a round that began here; the
     * assertion fails if none finishes within 30000 ms.
     */
    private void round(boolean useCache) throws Exception {
        int rounds = pingRounds;
        if (useCache) {
            LoadDataService.startRefreshUseCache(RuntimeEnvironment.getApplication());
        } else {
            LoadDataService.startRefresh(RuntimeEnvironment.getApplication());
        }
        assertTrue(host.runUntil(30000, () -> pingRounds > rounds));
    }

    /**
     * True if any server in the current list has this country code; the tests use GB as the sign
     * of a fetched config, since it is absent after the built-in asset is loaded.
     */
    private static boolean listed(String country) {
        for (ServerBean server : VpnConfigManager.getInstance().getServerList()) {
            if (country.equals(server.getCountry())) return true;
        }
        return false;
    }

    @Test
    public void firstConfigAnswerWinsAndLaterOnesAreIgnored() throws Exception {
        String builtIn = AssetReader.readAssetText("server");
        // The API answers at once with the built-in asset, while GitHub answers two seconds later
        // with a config that lists GB.
        server.answer(API, new MockResponse().setBody(builtIn))
                .answer(GITHUB, body(servedConfig()).setBodyDelay(2, TimeUnit.SECONDS));
        round(false);
        // Waits until the late GitHub answer has written its log, then runs 500 ms more so any
        // late handling would show: still one round, API as source, the API text stored, and no
        // GB.
        assertTrue(host.runUntil(10000, () -> !SPUtils.getInstance().getString("load_github_logs").isEmpty()));
        host.run(500);

        assertEquals(1, pingRounds);
        assertEquals("data_load_from_api", SPUtils.getInstance().getString("load_source"));
        assertEquals(builtIn, SPUtils.getInstance().getString("pref_encode_server_response_key_4"));
        assertFalse(listed("GB"));
    }

    @Test
    public void configYoungerThanAnHourIsReusedOlderIsFetched() throws Exception {
        // Stored config is 59 minutes old: 59 × 60000 = 3,540,000 ms, under the 3,600,000 ms hour,
        // so no request is made.
        SPUtils.getInstance().put("pref_encode_server_response_key_4", AssetReader.readAssetText("server"));
        SPUtils.getInstance().put("pref_encode_response_cache_time_key_4", System.currentTimeMillis() - 59 * 60000L);
        round(true);
        assertEquals(0, server.requestCount());
        assertFalse(listed("GB"));

        // At 61 minutes (3,660,000 ms) the cache is stale, so the refresh fetches and GB appears.
        SPUtils.getInstance().put("pref_encode_response_cache_time_key_4", System.currentTimeMillis() - 61 * 60000L);
        round(true);
        assertTrue(server.requestCount() > 0);
        assertTrue(listed("GB"));
    }

    @Test
    public void pingsOf1000msOrMoreDeferToCountryDefaultsElseKeepTheBest() throws Exception {
        // The user's country selects which entry of the country-default rule applies.
        SPUtils.getInstance().put("key_user_country", "DE");
        JSONObject silent = servedConfig("US", "DE", "GB");
        // The API returns 404, so only GitHub's answer can be taken.
        server.answer(GITHUB, body(silent)).answer(API, new MockResponse().setResponseCode(404));
        round(false);
        // The first listed server is American; the rule takes Germany's least loaded one.
        assertEquals("de-1-pass", saved("pref_encode_current_server_key_4").getPassword());
        assertEquals("DE", saved("pref_encode_vip_current_server_key_4").getCountry());

        // No server of the countries the rule names: the best pinged (the first listed) stays.
        silent.getJSONObject("default_server2").put("DE", Collections.singletonList("FR"));
        // Pointing DE and the A entry to FR, which no served server has, leaves the rule with no
        // candidate.
        silent.getJSONObject("default_server2").put("A", Collections.singletonList("FR"));
        server.answer(GITHUB, body(silent));
        round(false);
        assertEquals("us-1-pass", saved("pref_encode_current_server_key_4").getPassword());
    }
}
