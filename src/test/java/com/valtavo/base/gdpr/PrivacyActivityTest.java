/*
 * Checks the consent flow started at launch. While the consent status is unknown, MainActivity
 * starts PrivacyActivity with a key_from extra. The policy link there opens the policy URL, and
 * the personalized button stores PERSONALIZED and closes the screen. A later launch then starts no
 * consent screen. forget resets the status before and after the test.
 */
package com.valtavo.base.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Drains the activity's queue of started intents until one targets PrivacyActivity; intents
     * passed over are consumed, and null means none was started.
     */
    private static Intent startedConsent(MainActivity main) {
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            // Implicit intents carry no component, so it is checked before the class name is read.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(PrivacyActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Before
    @After
    public void forget() {
        ConsentInformation.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    @Test
    public void launcherAsksForConsentUntilItIsGiven() throws Exception {
        MainActivity main = new AppHost().launch().get();
        Intent consent = startedConsent(main);
        assertEquals("show_consent_when_load_from_main", consent.getStringExtra("key_from"));
        PrivacyActivity privacy = AppHost.<PrivacyActivity>open(consent).get();
        assertTrue(((TextView) privacy.findViewById(R.id.btnPersonalized)).getText().toString().startsWith("Yes"));

        privacy.findViewById(R.id.tvPrivacyLink).performClick();
        // The privacy link opens a view intent whose data is the policy URL.
        assertEquals("http://privacy.example/privacy-policy.html", shadowOf(privacy).getNextStartedActivity().getDataString());
        privacy.findViewById(R.id.btnPersonalized).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(privacy).getConsentStatus());
        assertTrue(privacy.isFinishing());

        // With PERSONALIZED now stored, a fresh launch must start no PrivacyActivity.
        assertNull(startedConsent(new AppHost().launch().get()));
    }
}
