/*
 * Checks rules that VpnConfigManager and DeviceIdGenerator keep, using the Robolectric
 * Application's preferences and secure settings: the priority of sources for the user's country,
 * the format of generated device ids, and the fallback of a country's connect modes to the ALL
 * list.
 */
package com.valtavo.allconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.allconnect.server.DeviceIdGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

/** The rules V1, V2 and the connect modes rest on. */
@RunWith(RobolectricTestRunner.class)
public class VpnConfigManagerTest {

    @Test
    public void userCountryComesFromSettingThenIpinfoThenIpApiThenLocale() {
        VpnConfigManager manager = VpnConfigManager.getInstance();
        // All three sources are set first, then removed one at a time from the highest priority
        // down. Each assert therefore shows the next source taking over: FR from the setting, DE
        // from the stored country field, GB from the stored countryCode field, and finally the
        // default Locale's country.
        SPUtils.getInstance().put("key_user_country", "FR");
        SPUtils.getInstance().put("pref_last_ip_info_key_3", "{\"country\":\"DE\"}");
        SPUtils.getInstance().put("pref_last_ip_api_key_3", "{\"countryCode\":\"GB\"}");
        assertEquals("FR", manager.getUserCountry());
        SPUtils.getInstance().remove("key_user_country");
        assertEquals("DE", manager.getUserCountry());
        SPUtils.getInstance().remove("pref_last_ip_info_key_3");
        assertEquals("GB", manager.getUserCountry());
        SPUtils.getInstance().remove("pref_last_ip_api_key_3");
        assertEquals(Locale.getDefault().getCountry(), manager.getUserCountry());
    }

    @Test
    public void deviceIdIsAlways32HexDigits() {
        // Some of these ids have digests with a 0x0f byte.
        for (int i = 0; i < 100; i++) {
            // Each pass writes a different ANDROID_ID, so 100 different inputs go through the
            // generator.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "android-" + i);
            // 32 hex digits are 16 bytes at two digits each; a byte written without its leading
            // zero would leave 31 digits and fail the match.
            assertTrue(DeviceIdGenerator.generateDeviceId().matches("[0-9A-F]{32}"));
        }
    }

    @Test
    public void countryWithoutOwnModesGetsAllModes() {
        // The built-in config lists modes for DE and for "ALL".
        VpnConfigManager manager = VpnConfigManager.getInstance();
        // DE has its own list, without UDP and TCP; FR has none, so it gets the full ALL list.
        assertEquals(Arrays.asList("AUTO", "IKEv2", "OPEN", "PROXY"), manager.getConnectModes("DE"));
        assertEquals(Arrays.asList("AUTO", "IKEv2", "OPEN", "UDP", "TCP", "PROXY"), manager.getConnectModes("FR"));
    }
}
