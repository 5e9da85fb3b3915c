package com.valtavo.allconnect;

import android.util.SparseArray;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.blankj.utilcode.util.SPUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.valtavo.ads.AdsManager;
import com.valtavo.allconnect.logger.LogFragmentFactory;
import com.valtavo.allconnect.traffic.TrafficMonitor;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import app.connect.profile.VpnConnectionManager;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * The Application as Robolectric creates it for each test (it takes a "Test" class of the
 * manifest's Application name when one exists). Tests share one JVM, so the process-wide state a
 * new process would start without is let go first: WorkManager and its constraint trackers, which
 * AllConnectApplication initialises again; the default EventBus, which would still deliver to
 * earlier tests' launchers and Applications; utilcode's SPUtils, which keeps the previous
 * Application's preferences; the app's singletons; the logger's adapters; and the OpenVPN
 * stand-in's log and listeners.
 */
public class TestAllConnectApplication extends AllConnectApplication {

    @Override
    public void onCreate() {
        try {
            // Both WorkManager instances are nulled because WorkManager.initialize throws when an
            // instance is already set.
            forget(WorkManagerImpl.class, "sDelegatedInstance");
            forget(WorkManagerImpl.class, "sDefaultInstance");
            // The trackers hold the previous Application's context.
            Trackers.setInstance(null);
            // The next EventBus.getDefault() builds a new bus with no subscribers left over from
            // earlier tests.
            forget(EventBus.class, "defaultInstance");
            // Emptying the map makes SPUtils.getInstance() build its instance again on this
            // Application's preferences.
            forget(SPUtils.class, "SP_UTILS_MAP");
            forget(VpnStatus.class, "logbuffer");
            forget(VpnStatus.class, "logListeners");
            forget(VpnStatus.class, "stateListeners");
            forget(LogFragmentFactory.class, "fragmentCache");
            // Each class must declare a static field named "instance". Otherwise getDeclaredField
            // throws and the Application fails to start.
            for (Class<?> singleton : new Class<?>[]{VpnConfigManager.class, AdsManager.class, VpnConnectionManager.class,
                    TrafficMonitor.class, ConsentInformation.class, FirebaseRemoteConfig.class, OkGo.class}) {
                forget(singleton, "instance");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Cleared before super.onCreate() so that only adapters added during this start remain.
        Logger.clearLogAdapters();
        // Runs last, so the app starts from the reset state.
        super.onCreate();
    }

    /** Empties a static collection, or clears a static reference. */
    private static void forget(Class<?> owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the owner itself, not inherited ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        // Collections are emptied in place because a static final field cannot be set through
        // reflection, even after setAccessible.
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else if (value instanceof SparseArray) {
            ((SparseArray<?>) value).clear();
        } else {
            // Any other value, null included, is replaced by null.
            field.set(null, null);
        }
    }
}
