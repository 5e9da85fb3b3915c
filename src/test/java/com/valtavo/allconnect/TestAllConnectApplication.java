package com.valtavo.allconnect;

import androidx.work.impl.WorkManagerImpl;

/**
 * The Application as Robolectric creates it for each test (it takes a "Test" class of the
 * manifest's Application name when one exists). WorkManager keeps one instance per process, so
 * the one a previous test's Application initialised is let go before AllConnectApplication
 * initialises it again.
 */
public class TestAllConnectApplication extends AllConnectApplication {

    @Override
    public void onCreate() {
        WorkManagerImpl.setDelegate(null);
        super.onCreate();
    }
}
