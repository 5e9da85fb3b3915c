/*
 * Checks that a connectivity broadcast makes the app download the P2P package list from a local
 * mock web server, store it under key_p2p_pkgs with a fetch time under key_p2p_cache_time, and
 * skip further downloads until that time is more than a day old. The server subclass counts
 * requests for the list host, and the test reads that count after each broadcast. The device is
 * made online before launch, so the built-in list is checked first and the served list afterwards.
 */
package com.valtavo.base.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class P2PUpdateConfigWorkerTest {

    /**
     * The test thread reads this counter while dispatch writes it, and the mock server calls
     * dispatch on its own thread, hence an atomic counter.
     */
    private final AtomicInteger downloads = new AtomicInteger();

    private final StandInServer server = new StandInServer() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // Only requests whose path begins with this host segment count as list downloads;
            // every request, counted or not, is still answered by the parent dispatcher.
            if (request.getPath().startsWith("/p2p.example.com/")) {
                downloads.incrementAndGet();
            }
            return super.dispatch(request);
        }
    };

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    @Test
    public void networkChangeStoresServedListOncePerDay() throws Exception {
        // A fresh install: no list downloaded yet.
        SPUtils.getInstance().remove("key_p2p_pkgs");
        // Both keys are removed, so neither an earlier list nor an earlier fetch time can hold
        // back the first download.
        SPUtils.getInstance().remove("key_p2p_cache_time");
        server.start();
        // The device is online: its network is validated, as WorkManager's CONNECTED constraint asks.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network before launch, so the app sees a
        // validated connection from its start.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        AppHost host = new AppHost();
        host.launch();
        // Before any download the built-in list is used.
        assertTrue(P2PUtils.getP2PPackageNames().contains("com.utorrent.client"));
        assertFalse(P2PUtils.getP2PPackageNames().contains("com.mobilityflow.torrent"));

        networkChanged(host);
        // Waits up to 20000 ms for a stored list; getString gives an empty result while the key is
        // absent, so this stays false until the download is stored.
        assertTrue(host.runUntil(20000, () -> !SPUtils.getInstance().getString("key_p2p_pkgs").isEmpty()));
        System.out.println("Stored: " + SPUtils.getInstance().getString("key_p2p_pkgs"));
        assertTrue(P2PUtils.getP2PPackageNames().contains("com.mobilityflow.torrent"));
        // The stored fetch time must lie within one minute of now, in either direction.
        assertTrue(Math.abs(System.currentTimeMillis() - SPUtils.getInstance().getLong("key_p2p_cache_time")) < 60000);

        // A fresh list is not fetched again; one older than a day is.
        networkChanged(host);
        host.run(2000);
        // The second broadcast finds a fetch time only seconds old, so after 2000 ms of running
        // the count is still the single first download.
        assertEquals(1, downloads.get());
        // Setting the fetch time 90 000 000 ms (25 hours) back puts it past one day, so the third
        // broadcast must download again and raise the count to 2.
        SPUtils.getInstance().put("key_p2p_cache_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        networkChanged(host);
        assertTrue(host.runUntil(20000, () -> downloads.get() == 2));
    }

    private static void networkChanged(AppHost host) {
        // Sends the connectivity change as the CONNECTIVITY_ACTION broadcast and calls
        // host.deliver() straight after, before the caller waits on the host.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.deliver();
    }
}
