/*
 * Checks AdsManager's ad rules under Robolectric against the ads config the Application has
 * already stored. It covers which places may show ads, how a cached ad is chosen for a place, when
 * cached ads expire, the launch-ad wait and unlock-ad count, source fallback while loading, that
 * the config is stored once, and when the debug toast appears. The cachedAd helper puts ready ads
 * into the manager's cache, recorder collects load outcomes into results, and adScreenStarted
 * tells whether a show opened an activity.
 */
package com.valtavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.bean.AdmobAdvanceAd;
import com.valtavo.ads.bean.AdmobIntAd;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.listener.AdLoadListener;
import com.valtavo.ads.splash.AdParamUtils;
import com.valtavo.ads.toast.AdDebugToastHelper;
import com.valtavo.base.helper.AssetReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the ads jobs rest on, over the bundled config the Application stores.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

    /**
     * In callback order: the AdObject of each success and the Integer code of each failure, so a
     * test can check both how many outcomes arrived and of which kind.
     */
    private final List<Object> results = new ArrayList<>();

    private final AdLoadListener recorder = new AdLoadListener() {
        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadSuccess(AdObject adObject) {
            results.add(adObject);
        }

        @Override
        public void onLoadFailed(int errorCode) {
            results.add(errorCode);
        }
    };

    /** A loaded native ad of the place, cached as the loader caches it. */
    private static AdObject cachedAd(String place, int weight) {
        // The unit ID and the weight both come from weight, so weight 3 gives an admob "adv_nav"
        // source "unit-3" with weight 3.
        AdSourcesBean source = new AdSourcesBean();
        source.setAdPlaceID("unit-" + weight);
        source.setAdSourceName("admob");
        source.setAdFormatType("adv_nav");
        source.setAdWeight(weight);
        AdmobAdvanceAd ad = new AdmobAdvanceAd(place, source);
        // Marked as loaded so the manager counts it as available; a test that clears this flag
        // gets a cached ad that is not available.
        ad.isLoadSuccess = true;
        AdsManager.getInstance().addCachedAd(ad);
        return ad;
    }

    private static boolean adScreenStarted() {
        // getNextStartedActivity removes the intent it returns, so each call sees only the starts
        // made since the previous call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null;
    }

    @Test
    public void canShowAdNeedsNoVipTheAdsSwitchAndAnOpenPlace() {
        AdsManager ads = AdsManager.getInstance();
        assertTrue(ads.canShowAd("vpn_caidan"));
        // A place missing from the config can never show.
        assertFalse(ads.canShowAd("vpn_unknown"));
        // Status 0 closes the place; it is set back to 1 so that the global switch is the only
        // cause of the next refusal.
        ads.getAdPlace("vpn_caidan").setAdStatus(0);
        assertFalse(ads.canShowAd("vpn_caidan"));
        ads.getAdPlace("vpn_caidan").setAdStatus(1);
        SPUtils.getInstance().put("key_show_ads", false);
        assertFalse(ads.canShowAd("vpn_caidan"));
        // The switch is restored, so is_vip alone explains the last false.
        SPUtils.getInstance().put("key_show_ads", true);
        SPUtils.getInstance().put("is_vip", true);
        assertFalse(ads.canShowAd("vpn_caidan"));
    }

    @Test
    public void priorModeZeroTakesTheLastAdAndOneWeighsThem() {
        AdsManager ads = AdsManager.getInstance();
        AdObject heavy = cachedAd("vpn_caidan", 3);
        AdObject light = cachedAd("vpn_caidan", 1);
        // Mode 0 ignores weights and returns the ad added last, which is light even though heavy
        // has weight 3.
        ads.getAdPlace("vpn_caidan").setPriorMode(0);
        assertSame(light, ads.getCachedAdForPlace("vpn_caidan"));
        // Mode 1 picks each ad with probability weight/total, 3/(3+1) = 0.75 for heavy; the 1300
        // to 1700 bounds leave room for random spread.
        ads.getAdPlace("vpn_caidan").setPriorMode(1);
        int heavyPicks = 0;
        for (int i = 0; i < 2000; i++) {
            if (ads.getCachedAdForPlace("vpn_caidan") == heavy) {
                heavyPicks++;
            }
        }
        // Weights 3 and 1: about 1500 of 2000.
        assertTrue(String.valueOf(heavyPicks), heavyPicks > 1300 && heavyPicks < 1700);
        // Any other mode, such as 2, returns null even while ads are cached.
        ads.getAdPlace("vpn_caidan").setPriorMode(2);
        assertNull(ads.getCachedAdForPlace("vpn_caidan"));
    }

    @Test
    public void aZeroWeightAdIsNeverPicked() {
        AdObject weighted = cachedAd("vpn_caidan", 1);
        // A weight of 0 gives a share of 0/(1+0), so all 20 picks return the weighted ad.
        cachedAd("vpn_caidan", 0);
        for (int i = 0; i < 20; i++) {
            assertSame(weighted, AdsManager.getInstance().getCachedAdForPlace("vpn_caidan"));
        }
    }

    @Test
    public void launchAdShowsOnlyAnAvailableCachedAd() {
        AdsManager ads = AdsManager.getInstance();
        AdObject ready = cachedAd("vpn_qidong", 1);
        // Added last but never loaded: the show still succeeds with ready, so an unavailable ad is
        // passed over and does not end the search.
        cachedAd("vpn_qidong", 1).isLoadSuccess = false;
        assertTrue(ads.showCachedAdIfAvailable("vpn_qidong"));
        assertTrue(adScreenStarted());
        // With both ads unavailable, nothing is shown and no activity starts.
        ready.isLoadSuccess = false;
        assertFalse(ads.showCachedAdIfAvailable("vpn_qidong"));
        assertFalse(adScreenStarted());
    }

    @Test
    public void installAgeGivesTheAdParamBucket() {
        long hour = 3600000L;
        long now = System.currentTimeMillis();
        // Traced values: 47 hours gives bucket 0 and 100 hours gives bucket 1.
        assertEquals(0, AdParamUtils.getElapsedBucket(now - 47 * hour));
        assertEquals(1, AdParamUtils.getElapsedBucket(now - 100 * hour));
        // The sixth day, from 120 hours on.
        assertEquals(2, AdParamUtils.getElapsedBucket(now - 130 * hour));
    }

    @Test
    public void loadFallsBackToTheNextSourceAndAFailedChainCanRunAgain() {
        AdsManager ads = AdsManager.getInstance();
        AdPlaceBean unlock = ads.getAdPlace("vpn_unlock2");
        // An empty unit ID makes the first source fail, so the load moves on to the next source,
        // and the ad that source yields is also cached.
        unlock.getAdSources().get(0).setAdPlaceID("");
        ads.loadAd("vpn_unlock2", recorder);
        // The load callbacks are posted to the main looper and only run when it idles.
        ShadowLooper.idleMainLooper();
        assertTrue(results.get(0) instanceof AdmobIntAd);
        assertSame(results.get(0), ads.getCachedAdForPlace("vpn_unlock2"));

        AdPlaceBean menu = ads.getAdPlace("vpn_caidan");
        menu.getAdSources().get(0).setAdPlaceID("");
        // With every source emptied, the listener hears exactly once, with the source error,
        // rather than once for each source.
        menu.getAdSources().get(1).setAdPlaceID("");
        results.clear();
        ads.loadAd("vpn_caidan", recorder);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertEquals(AdsErrorCode.AD_ERROR_CODE_SOURCE_ERROR, results.get(0));
        // A chain without a listener (the cache preload) must also end the loading state.
        ads.loadCachedAds();
        ShadowLooper.idleMainLooper();
        assertFalse(menu.isLoading());
        // Giving a source a unit ID after the failed chain shows that the place was not left
        // loading and can load again.
        menu.getAdSources().get(1).setAdPlaceID("000000000000000_2000000003");
        ads.loadCachedAds();
        ShadowLooper.idleMainLooper();
        assertNotNull(ads.getCachedAdForPlace("vpn_caidan"));
    }

    @Test
    public void cachedAdsExpireAfterFiftyMinutes() {
        AdObject ad = cachedAd("vpn_caidan", 1);
        // 49 minutes old is still returned and 51 minutes old is dropped, so the limit lies
        // between those two ages.
        ad.setCacheTime(System.currentTimeMillis() - 49 * 60000L);
        assertSame(ad, AdsManager.getInstance().getCachedAdForPlace("vpn_caidan"));
        ad.setCacheTime(System.currentTimeMillis() - 51 * 60000L);
        assertNull(AdsManager.getInstance().getCachedAdForPlace("vpn_caidan"));
    }

    @Test
    public void unlockAdShowsOnEveryShowIntervalUnlock() {
        // Interval 2: the ad shows on the 2nd and 4th calls, while the stored count rises on all
        // four calls, shown or not.
        AdsManager.getInstance().getAdPlace("vpn_unlock2").setShowInterval(2);
        cachedAd("vpn_unlock2", 1);
        boolean[] shown = new boolean[4];
        for (int i = 0; i < shown.length; i++) {
            AdsManager.getInstance().showUnlockAd();
            shown[i] = adScreenStarted();
        }
        assertEquals("[false, true, false, true]", java.util.Arrays.toString(shown));
        assertEquals(4, SPUtils.getInstance().getLong("key_unlock_count_2"));
    }

    @Test
    public void launchAdWaitsItsIntervalInSeconds() {
        AdsManager ads = AdsManager.getInstance();
        // With no stored last-show time, the launch ad may show.
        assertTrue(ads.shouldShowLaunchAd());
        // vpn_qidong's interval is 30.
        SPUtils.getInstance().put("last_show_launch_ad_time", System.currentTimeMillis() - 10000);
        // 10 s is under vpn_qidong's 30, so the stored time is read in milliseconds and the
        // interval is in seconds (30000 ms); 31 s is past it.
        assertFalse(ads.shouldShowLaunchAd());
        SPUtils.getInstance().put("last_show_launch_ad_time", System.currentTimeMillis() - 31000);
        assertTrue(ads.shouldShowLaunchAd());
    }

    @Test
    public void initStoresTheConfigOnlyOnce() {
        String bundled = AssetReader.readAssetText("ads_config");
        assertEquals(bundled, SPUtils.getInstance().getString("key_ads_config_2"));
        assertEquals(-1L, SPUtils.getInstance().getLong("key_ads_config_cache_time_2"));
        // The Application already stored the bundled asset with cache time -1; a second init with
        // other JSON leaves that config in place but still applies its debug flag.
        AdsManager.getInstance().init(true, "{\"ads\":[]}", 5, 0);
        assertEquals(bundled, SPUtils.getInstance().getString("key_ads_config_2"));
        assertTrue(AdsManager.getInstance().isDebugMode());
    }

    @Test
    public void debugToastNeedsDebugModeAndTheToastSwitch() {
        AdObject ad = cachedAd("vpn_caidan", 1);
        // The first call has neither the mode nor the switch, and the second has the mode only;
        // neither produces a toast, and only the third call, with both set, shows one.
        AdDebugToastHelper.show(ad, 1);
        SPUtils.getInstance().put("key_enable_ads_debug_mode", true);
        AdDebugToastHelper.show(ad, 1);
        assertEquals(0, ShadowToast.shownToastCount());
        SPUtils.getInstance().put("key_show_debug_toast", true);
        AdDebugToastHelper.show(ad, 1);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
