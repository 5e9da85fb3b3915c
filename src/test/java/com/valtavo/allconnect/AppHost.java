package com.valtavo.allconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupMenu;

import com.github.shadowsocks.bg.SSVpnService;
import com.valtavo.allconnect.service.AllStateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.strongswan.android.logic.VpnStateService;

/**
 * Plays Android's part for the app under Robolectric, which records started and bound services but
 * runs none: it creates each service once, hands every startService intent to it, gives binders
 * to bindService callers, and lets the main looper's clock follow real time while background
 * threads (pings, HTTP) work.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * One instance per class. A stop removes it, so the next start creates a new one.
     */
    private final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * Matched with filterEquals, so these intents must carry the same action and component the app
     * binds with.
     */
    private final List<Intent> bindOnly = new ArrayList<>();

    public AppHost() {
        // Bound services must hand out a binder before anyone binds them.
        bindOnly.add(bindable(VpnStateService.class, new Intent()));
        bindOnly.add(bindable(SSVpnService.class, new Intent(SSVpnService.ACTION_SERVICE)));
        // Also started (AllStateService.launch) with the same intent; its start is idempotent.
        bindable(AllStateService.class, new Intent());
    }

    /** The intent must equal the one the app binds with (Intent.filterEquals). */
    private Intent bindable(Class<? extends Service> cls, Intent bindIntent) {
        // The component is part of what filterEquals compares.
        bindIntent.setClass(app, cls);
        // onBind is called here, so the bound services exist from the host's construction.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bindIntent, new ComponentName(app, cls),
                service(cls).onBind(bindIntent));
        return bindIntent;
    }

    /** Robolectric records a bindService intent among the started ones; Android starts nothing. */
    private boolean isBind(Intent intent) {
        for (Intent bind : bindOnly) {
            if (bind.filterEquals(intent)) {
                return true;
            }
        }
        return false;
    }

    /** The one instance of a service, created on first use as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        Service service = services.get(cls);
        if (service == null) {
            service = Robolectric.buildService(cls).create().get();
            services.put(cls, service);
        }
        return (T) service;
    }

    public ActivityController<MainActivity> launch() {
        // setup runs create, start and resume. deliver then hands on the services started
        // meanwhile.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        deliver();
        return controller;
    }

    /**
     * Picks an item of the activity's options menu (its fragments' items included) as a user
     * would: the menu is built and prepared by the activity, and a hidden item cannot be picked.
     * Returns the activity intent the pick started, or null.
     */
    public static Intent pick(Activity activity, int itemId) {
        // The empty body is the point: each call removes one earlier start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Earlier starts are not this pick's.
        }
        // The PopupMenu only supplies an empty Menu to fill. It is never shown.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Preparing lets the activity and its fragments hide items before the visibility check.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menu.findItem(itemId);
        // An id missing from the menu leaves item null, and this fails with NullPointerException.
        if (!item.isVisible()) {
            throw new IllegalStateException(item.getTitle() + " is hidden");
        }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        // Runs the work the selection posted before the started activity is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds, starts and shows the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent is null.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Hands every pending startService / stopService intent to its service. */
    @SuppressWarnings("unchecked")
    public void deliver() {
        // Repeats until a pass finds nothing, since a service's onStartCommand or a posted task
        // can start or stop further services.
        boolean again = true;
        while (again) {
            again = false;
            ShadowLooper.idleMainLooper();
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                again = true;
                // Bind intents already got their binder in the constructor and must not reach
                // onStartCommand.
                if (isBind(intent)) {
                    continue;
                }
                try {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    // Every delivery uses flags 0 and startId 1.
                    service(cls).onStartCommand(intent, 0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                again = true;
                for (Map.Entry<Class<?>, Service> entry : services.entrySet()) {
                    // A stop for a service never created is ignored.
                    if (entry.getKey().getName().equals(intent.getComponent().getClassName())) {
                        entry.getValue().onDestroy();
                        services.remove(entry.getKey());
                        // Leaving the loop right after remove keeps the iterator from seeing the
                        // changed map, which would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
    }

    /** Ends the services as Android would at the process's end. */
    public void close() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
    }

    /** Lets the app run for about this long: the main looper's clock keeps step with real time. */
    public void run(long millis) throws InterruptedException {
        runUntil(millis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
    }

    /** Runs the app until the condition holds or the time is up; returns the condition. */
    public boolean runUntil(long millis, Callable<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                deliver();
                if (condition.call()) {
                    return true;
                }
                // Real sleep lets background threads work, and the looper is advanced by the same
                // 20 ms, so delayed posts fire about on real time.
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            // One last pass after the deadline, so a condition met in the final slice still
            // counts.
            deliver();
            return condition.call();
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions from the condition surface as IllegalStateException.
            // InterruptedException is rethrown as is.
            throw new IllegalStateException(e);
        }
    }
}
