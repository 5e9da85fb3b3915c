package com.valtavo.allconnect;

import androidx.work.impl.WorkManagerImpl;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Collection;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * The Application as Robolectric creates it for each test (it takes a "Test" class of the
 * manifest's Application name when one exists). Tests share one JVM, so process-wide state is
 * let go first, as a new process would start without it: WorkManager, which AllConnectApplication
 * initialises again; the default EventBus, which would still deliver events to the launchers and
 * Applications of earlier tests; and the OpenVPN stand-in's log and listeners, which would still
 * report to the services of earlier tests.
 */
public class TestAllConnectApplication extends AllConnectApplication {

    @Override
    public void onCreate() {
        WorkManagerImpl.setDelegate(null);
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (String name : new String[]{"logbuffer", "logListeners", "stateListeners"}) {
                Field field = VpnStatus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Collection<?>) field.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
