/*
 * Checks, through a launched MainActivity, when GDPR consent must be collected, and that repeated
 * progress-dialog calls leave none showing once dismissed. forget runs before and after each test.
 * It clears is_vip and resets the consent SDK's status and debug geography, which otherwise carry
 * over from one test to the next.
 */
package com.valtavo.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.blankj.utilcode.util.SPUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.base.dialog.SafeProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    @After
    public void forget() {
        SPUtils.getInstance().remove("is_vip");
        ConsentInformation consent = ConsentInformation.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_DISABLED);
    }

    @Test
    public void consentIsNeededOnlyFromNonVipUsersInTheEeaWithoutAnAnswer() throws Exception {
        MainActivity main = new AppHost().launch().get();
        ConsentInformation consent = ConsentInformation.getInstance(main);
        // With forget's defaults (unknown status, debug geography disabled) a non-VIP user needs
        // consent.
        assertTrue(main.needCollectConsent());

        // VIP alone turns the need off; removing the flag restores a non-VIP user for the next
        // checks.
        SPUtils.getInstance().put("is_vip", true);
        assertFalse(main.needCollectConsent());
        SPUtils.getInstance().remove("is_vip");

        // The debug geography forces the location, first outside the EEA, then inside it.
        consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        assertFalse(main.needCollectConsent());
        consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        assertTrue(main.needCollectConsent());

        // Any stored answer, here non-personalized, ends the need even inside the EEA.
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertFalse(main.needCollectConsent());
    }

    @Test
    public void aSecondProgressDialogTakesThePlaceOfTheFirst() throws Exception {
        MainActivity main = new AppHost().launch().get();
        BaseFragment fragment = new BaseFragment();
        main.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // Clears earlier dialogs so the loop inspects only the ones this test shows.
        ShadowDialog.reset();
        main.showProgressDialog();
        main.showProgressDialog();
        fragment.showProgressDialog();
        fragment.showProgressDialog();
        main.dismissProgressDialog();
        fragment.dismissProgressDialog();
        // After one dismiss each from the activity and the fragment, no shown SafeProgressDialog
        // may still be showing, so the first dialog of each pair was replaced, not left open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof SafeProgressDialog && dialog.isShowing());
        }
    }
}
