/*
 * Exercises the ad features end to end under Robolectric: each test builds an AppHost, launches
 * MainActivity, moves the main looper with host.run or host.runUntil, and then checks shared
 * preferences, the AdsManager cache, the screens the app started and the report labels gathered
 * from EventBus. setUp starts the server and registers for ReportEvent before any launch, so
 * labels posted during start-up are kept; tearDown undoes both and unpauses the Choreographer that
 * one test pauses. Started screens are read from the application's queue of started intents, so
 * tests drain it just before the action they check.
 */
package com.valtavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.ads.activity.FamilyProductActivity;
import com.valtavo.ads.content.ContentIntAd;
import com.valtavo.ads.mix.NativeIntAd;
import com.valtavo.ads.service.AdsConfigUpdateWorker;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.allconnect.R;
import com.valtavo.allconnect.StandInServer;
import com.valtavo.allconnect.location.IpInfoActivity;
import com.valtavo.base.event.ReportEvent;
import com.valtavo.base.helper.AssetReader;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import okhttp3.mockwebserver.MockResponse;

/**
 * The ads jobs as a user meets them: the Application, then the launcher, over the stand-in
 * server and the ad-SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    /** A server config of the test's own, with the family and content ads the server sends. */
    private static final String SERVER_CONFIG = "{\"servers\":[{\"host\":\"127.0.0.1\",\"country\":\"US\","
            + "\"country_name\":\"United States\",\"port\":443,\"password\":\"p\"}],"
            + "\"family_config\":{\"family_list\":[" + app("Family One") + "," + app("Family Two") + ","
            + app("Family Three") + "]},\"ads_config\":{\"app_status\":1,\"ads_list\":[" + app("Content App") + "]}}";

    /**
     * Placements the tests expect AdsManager to hold after launch; vipUserGetsNoAd reuses the list
     * to check that none of them load.
     */
    private static final String[] CACHED = {"vpn_startpage", "vpn_caidan", "vpn_unlock2", "vpn_conn", "vpn_shouye2", "vpn_ipinfo"};

    private final StandInServer server = new StandInServer();
    /**
     * A Subscribe method with no thread mode runs on the posting thread, so labels may be added
     * from worker threads while the test thread reads them; the copy-on-write list allows both
     * without locking.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private AppHost host;
    private MainActivity activity;

    /**
     * Builds the JSON of one app entry from its title; the package name drops the spaces, so
     * "Family One" gives "com.example.FamilyOne".
     */
    private static String app(String title) {
        return "{\"title\":\"" + title + "\",\"desc\":\"" + title + " text\",\"icon\":\"http://cdn.example.com/i.png\","
                + "\"big_image\":\"http://cdn.example.com/b.png\",\"package_name\":\"com.example." + title.replace(" ", "") + "\"}";
    }

    @Subscribe
    public void onReportEvent(ReportEvent event) {
        reports.add(event.getLabel());
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Keeps only the MainActivity from the controller host.launch returns; the lifecycle test
     * keeps the controller itself instead.
     */
    private void launch() {
        host = new AppHost();
        activity = host.launch().get();
    }

    /**
     * The config goes out hex-encoded, and the same response answers the init call and all three
     * server.txt paths, so whichever source the app asks gets this config.
     */
    private void serveConfig() {
        MockResponse body = new MockResponse().setBody(StringHexCodec.encodeHex(SERVER_CONFIG));
        for (String path : new String[]{"api.example.com/v1/init", "config.example.com/allconnect/server.txt",
                "config-ae.example.com/allconnect/server.txt", "config-ir.example.com/allconnect/server.txt"}) {
            server.answer(path, body);
        }
    }

    private static boolean cached(String place) {
        return AdsManager.getInstance().getCachedAdForPlace(place) != null;
    }

    /**
     * Checks after each step that every named place is cached; callers assert the boolean runUntil
     * returns within its 20 s.
     */
    private boolean waitCached(final String... places) throws InterruptedException {
        return host.runUntil(20000, () -> {
            for (String place : places) {
                if (!cached(place)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Opens the last screen the app started of this class, as Android would; null if none. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Class<T> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        return null;
    }

    /**
     * No started intent names the bare Activity class, so the search never matches and simply
     * empties the queue of started intents.
     */
    private static void clearStarted() {
        open(Activity.class);
    }

    /**
     * Joins, depth first, the text of every visible TextView with a '|' after each; a hidden view
     * hides its whole subtree. Buttons are TextViews too, so a title "A", a text "B" and an
     * Install button read "A|B|Install|".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('|');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void bundledConfigIsStoredThenRefreshedFromTheCdn() throws Exception {
        launch();
        // Right after launch the config bundled in assets is stored, marked with the name
        // local_ads_config.
        assertEquals(AssetReader.readAssetText("ads_config"), SPUtils.getInstance().getString("key_ads_config_2"));
        assertEquals("local_ads_config", SPUtils.getInstance().getString("key_ad_param_name_2"));
        // Remote Config fails, so AdIntentService asks the CDN after its 5 s wait.
        assertTrue(host.runUntil(20000, () -> SPUtils.getInstance().getBoolean("key_load_ads_from_network_2")));
        // Once loaded from the network, the stored parameter name becomes "1" and the cache time
        // is set.
        assertEquals("1", SPUtils.getInstance().getString("key_ad_param_name_2"));
        assertTrue(SPUtils.getInstance().getLong("key_ads_config_cache_time_2") > 0);
        assertTrue(reports.contains("loadFromGithub"));

        // The Application also keeps the config fresh with periodic work.
        List<WorkInfo> work = WorkManager.getInstance().getWorkInfosForUniqueWork("ads_config_update").get();
        assertTrue(work.get(0).getTags().contains(AdsConfigUpdateWorker.class.getName()));
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    public void placementsPreloadIntoTheCache() throws Exception {
        launch();
        assertTrue(waitCached(CACHED));
        // Cache mode 0: never preloaded.
        assertFalse(cached("vpn_qidong"));
    }

    @Test
    public void startPageAdShowsAndCloses() throws Exception {
        launch();
        assertTrue(host.runUntil(20000, () -> reports.contains("vpn_startpage_load_success_show")));
        // The interstitial appears as an AdActivity whose view text includes the unit id it was
        // requested for.
        Activity ad = open(com.google.android.gms.ads.AdActivity.class);
        assertTrue(texts(ad).contains("ca-app-pub-0000000000000000/1000000002"));
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertTrue(reports.contains("CanShowAds_vpn_startpage"));
    }

    @Test
    public void returnAfterAStopShowsTheLaunchAdOncePerItsInterval() throws Exception {
        host = new AppHost();
        ActivityController<MainActivity> launcher = host.launch();
        for (int back = 0; back < 2; back++) {
            launcher.pause().stop();
            // The stop readies the launch ad; a stop counts from a whole second.
            assertTrue(waitCached("vpn_qidong"));
            host.run(1100);
            // Drops anything started earlier so open only sees what the return itself starts.
            clearStarted();
            launcher.restart().resume();
            Activity ad = open(com.google.android.gms.ads.AdActivity.class);
            if (back == 0) {
                assertTrue(texts(ad).contains("ca-app-pub-0000000000000000/1000000001"));
                ad.onBackPressed();
                // Closing the ad records its show time, which the second pass falls within.
                assertTrue(SPUtils.getInstance().getLong("last_show_launch_ad_time") > 0);
            } else {
                // Within the 30 s interval.
                assertNull(ad);
            }
        }
    }

    @Test
    public void giftMenuShowsTheMenuAd() throws Exception {
        launch();
        assertTrue(waitCached("vpn_caidan"));
        clearStarted();
        shadowOf(activity).clickMenuItem(R.id.menu_gift);
        Activity ad = open(com.google.android.gms.ads.AdActivity.class);
        assertTrue(texts(ad).contains("ca-app-pub-0000000000000000/1000000003"));
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void everyThirdUnlockShowsTheUnlockAdWhoseCloseEndsTheApp() throws Exception {
        launch();
        assertTrue(waitCached("vpn_unlock2"));
        clearStarted();
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // Each broadcast needs a short run of the looper to be delivered before the queue is
            // checked; the first two unlocks start no ad screen.
            host.run(100);
            assertNull(open(com.facebook.ads.AudienceNetworkActivity.class));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.run(100);
        Activity ad = open(com.facebook.ads.AudienceNetworkActivity.class);
        assertTrue(texts(ad).contains("000000000000000_2000000004"));
        ad.onBackPressed();
        // Closing the unlock ad ends MainActivity itself, not just the ad screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectShowsContentAdAndConnectionAdWithSkipCountdown() throws Exception {
        ShadowChoreographer.setPaused(true);
        serveConfig();
        launch();
        // Waits for both the connection ad and the content config from the server before the
        // click.
        assertTrue(host.runUntil(20000, () -> cached("vpn_conn") && AdsManager.getInstance().getContentAdsConfig() != null));
        clearStarted();
        activity.findViewById(R.id.btn_connect).performClick();
        // The connect click starts an activity for a result; answering it with RESULT_OK lets the
        // connect flow go on to the connection ad.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        NativeIntAd ad = open(NativeIntAd.class);
        assertTrue(texts(ad).contains("Placeholder app-install ad for unit ca-app-pub-0000000000000000/1000000005"));
        final TextView skip = ad.findViewById(com.valtavo.ads.R.id.ad_native_skip);
        // The skip button starts at five seconds, and a click before it reads "Skip" leaves the ad
        // open.
        assertEquals("Skip in 5 s", skip.getText().toString());
        skip.performClick();
        assertFalse(ad.isFinishing());
        // The countdown follows the main looper's clock, which the host moves 20 ms a step.
        assertTrue(host.runUntil(60000, () -> "Skip".contentEquals(skip.getText())));
        skip.performClick();
        assertTrue(ad.isFinishing());
        assertTrue(reports.contains("vpn_conn_show_cache2_load0_admob_adv_nav"));
        // After the connection ad closes, the content ad screen opens with the server's single
        // ads_list entry.
        assertTrue(texts(open(ContentIntAd.class)).contains("Content App|Content App text|"));
    }

    @Test
    public void backShowsTheExitDialogAdAndExitEnds() throws Exception {
        launch();
        assertTrue(waitCached("vpn_shouye2"));
        activity.onBackPressed();
        // The exit prompt is a dialog rather than a screen, so it is read from the latest dialog
        // instead of the started intents.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("ca-app-pub-0000000000000000/1000000006"));
        dialog.findViewById(com.valtavo.ads.R.id.ad_native_dialog_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsListsTheFamilyConfigFromTheServer() throws Exception {
        serveConfig();
        launch();
        assertTrue(host.runUntil(20000, () -> AdsManager.getInstance().getFamilyAdsConfig() != null));
        clearStarted();
        shadowOf(activity).clickMenuItem(R.id.menu_more_apps);
        FamilyProductActivity family = open(FamilyProductActivity.class);
        assertFalse(family.isFinishing());
        // The assertion messages carry the whole text so a failure shows what the screen held.
        String texts = texts(family);
        assertTrue(texts, texts.contains("Family One|Family One text|Install|"));
        assertTrue(texts, texts.contains("Family Two|Family Two text|Install|Family Three|Family Three text|Install|"));
        // The recycler's adapter is expected to hold two items while all three titles are on
        // screen.
        assertEquals(2, ((RecyclerView) family.findViewById(com.valtavo.ads.R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void ipInfoScreenShowsTheSmallNativeAd() throws Exception {
        launch();
        assertTrue(waitCached("vpn_ipinfo"));
        clearStarted();
        shadowOf(activity).clickMenuItem(R.id.menu_ip_info);
        IpInfoActivity ipInfo = open(IpInfoActivity.class);
        // Gives the screen time to fill its ad slot before its text is read.
        host.run(200);
        assertTrue(texts(ipInfo).contains("Placeholder native ad for placement 000000000000000_2000000007|"));
    }

    @Test
    public void debugToastShowsWhenAdsDebugModeAndToastSwitchAreOn() throws Exception {
        // Both flags go in before launch so they are in place when the first ad load finishes.
        SPUtils.getInstance().put("key_enable_ads_debug_mode", true);
        SPUtils.getInstance().put("key_show_debug_toast", true);
        launch();
        assertTrue(host.runUntil(20000, () -> ShadowToast.getLatestToast() != null
                && texts(ShadowToast.getLatestToast().getView()).contains("Load finished:")));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Placement: vpn_"));
    }

    @Test
    public void vipUserGetsNoAd() throws Exception {
        SPUtils.getInstance().put("is_vip", true);
        launch();
        // Three seconds of looper time pass before the checks, so loads begun at start-up have had
        // a chance to run.
        host.run(3000);
        shadowOf(activity).clickMenuItem(R.id.menu_gift);
        // Three unlocks match the count that shows the unlock ad for other users.
        for (int i = 0; i < 3; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        }
        host.run(500);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(intent.toString(), intent.getComponent().getClassName().contains("Ad"));
        }
        for (String place : CACHED) {
            assertFalse(place, cached(place));
        }
        activity.onBackPressed();
        // Even the exit dialog shows no ad text.
        assertFalse(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Placeholder"));
    }
}
