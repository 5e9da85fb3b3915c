package com.valtavo.base.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.ads.bean.ContentAdsBean;
import com.valtavo.ads.content.ContentIntAd;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.allconnect.StandInServer;
import com.valtavo.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExitingActivityTest {

    @Test
    public void closingTheContentAdShowsTheExitScreen() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            MainActivity main = new AppHost().launch().get();
            ContentAdsBean ad = new ContentAdsBean();
            ad.setTitle("Another app");
            ad.setPackageName("com.example.another");
            ad.setIcon(System.getProperty("allconnect.standin") + "cdn.example.com/icon.png");
            ad.setBigImage(System.getProperty("allconnect.standin") + "cdn.example.com/big.png");
            ContentIntAd.show(main, ad, 0, false);
            // The intent ContentIntAd.show started is taken from the main activity's queue and
            // built into a live activity.
            ContentIntAd content = AppHost.<ContentIntAd>open(shadowOf(main).getNextStartedActivity()).get();
            content.findViewById(com.valtavo.ads.R.id.ad_native_close).performClick();

            ExitingActivity exiting = AppHost.<ExitingActivity>open(shadowOf(content).getNextStartedActivity()).get();
            // The title is the app's name, not the ad's title "Another app".
            assertEquals("AllConnect", ((TextView) exiting.findViewById(R.id.tvTitle)).getText().toString());
            assertNotNull(((ImageView) exiting.findViewById(R.id.ivIcon)).getDrawable());
            ArrayList<android.view.View> found = new ArrayList<>();
            exiting.getWindow().getDecorView().findViewsWithText(found, "Exiting…", android.view.View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());

            // Back cannot cut it short; it closes itself after 1.2 s.
            exiting.onBackPressed();
            // After back and 1100 ms the screen is not finishing; 100 ms more reaches 1200 ms and
            // it is.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            assertFalse(exiting.isFinishing());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertTrue(exiting.isFinishing());
        } finally {
            server.stop();
        }
    }
}
