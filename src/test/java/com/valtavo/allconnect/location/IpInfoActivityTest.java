/*
 * Opens the IP info screen from the launcher's menu and checks that it shows the address details
 * the StandInServer answers, a map centred on the answered coordinates, and a visible ad
 * container. It then replaces the answer for ipinfo.io/json with a Lyon address, presses refresh
 * and waits for the city to change. The server starts before and stops after each test, so its
 * answers do not carry into another test.
 */
package com.valtavo.allconnect.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.allconnect.R;
import com.valtavo.allconnect.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class IpInfoActivityTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets a fresh server.
     */
    private final StandInServer server = new StandInServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void showsTheLookedUpAddressAndRefreshes() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.launch().get();
        // The Intent returned by picking the menu item is passed to open, and the test goes on
        // with the IpInfoActivity it yields.
        final IpInfoActivity activity = AppHost.<IpInfoActivity>open(AppHost.pick(main, R.id.menu_ip_info)).get();
        final TextView ip = activity.findViewById(R.id.tvIP);
        // The IP text fills in only after the lookup answers, so the test waits for it before
        // reading any other field.
        assertTrue(host.runUntil(20000, () -> ip.getText().length() > 0));

        // The stand-in's ipinfo.io answer: 203.0.113.25 in Berlin, DE, at 52.5244,13.4105.
        assertEquals("203.0.113.25", ip.getText().toString());
        // The country shows as a full name although the answer carries a code.
        assertEquals("Germany", text(activity, R.id.tvCountry));
        assertEquals("Berlin", text(activity, R.id.tvCity));
        assertEquals("Land Berlin", text(activity, R.id.tvRegion));
        assertEquals("10178", text(activity, R.id.tvPostal));
        assertEquals("52.5244", text(activity, R.id.tvLat));
        assertEquals("13.4105", text(activity, R.id.tvLng));
        WebView map = activity.findViewById(R.id.webView);
        // Only the center parameter of the map URL is checked; it is the lat,lng pair from the
        // answer.
        assertTrue(shadowOf(map).getLastLoadedUrl().contains("center=52.5244,13.4105"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());

        // The answer for this path is replaced, so the request made by the refresh gets the Lyon
        // data.
        server.answer("ipinfo.io/json", new MockResponse().setBody("{\"ip\":\"198.51.100.9\",\"city\":\"Lyon\","
                + "\"region\":\"Auvergne-Rhone-Alpes\",\"country\":\"FR\",\"loc\":\"45.7485,4.8467\",\"postal\":\"69001\"}"));
        AppHost.pick(activity, R.id.refresh);
        // The wait is on the city because the IP text is already filled from the first lookup.
        assertTrue(host.runUntil(20000, () -> "Lyon".equals(text(activity, R.id.tvCity))));
        assertEquals("198.51.100.9", ip.getText().toString());
        assertEquals("France", text(activity, R.id.tvCountry));
    }

    private static String text(IpInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
