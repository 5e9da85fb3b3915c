/*
 * Boots the app under Robolectric with native graphics and waits for the first server round, which
 * ends when a PingFinishedEvent arrives. It then checks that the Application is
 * AllConnectApplication and that the connect state shows its default text. The test registers
 * itself on the default EventBus, so its subscriber can set a volatile flag that the wait
 * condition polls. After the checks it walks the decor view for visible texts, prints them, and
 * renders the decor into target/screen.png.
 */
package com.valtavo.allconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.allconnect.event.PingFinishedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as Android runs it: the Application, then the launcher. It also serves as the
 * README's start command: it prints the launcher's visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * Volatile because it may be set on whichever thread posts the event while the test thread
     * polls it; it starts false for each new test object.
     */
    private volatile boolean pingFinished;

    @Subscribe
    public void onPingFinishedEvent(PingFinishedEvent event) {
        pingFinished = true;
    }

    @Test
    public void launcherShowsConnectState() throws Exception {
        AppHost host = new AppHost();
        // Registered before the launch, so a PingFinishedEvent posted while the launcher starts
        // reaches this subscriber.
        EventBus.getDefault().register(this);
        MainActivity activity = host.launch().get();
        // The first server round: config, then a ping of every server.
        host.runUntil(20000, () -> pingFinished);
        // Printed only, not asserted.
        System.out.println("Config from: " + SPUtils.getInstance().getString("load_source")
                + ", user country: " + VpnConfigManager.getInstance().getUserCountry());

        assertTrue(activity.getApplication() instanceof AllConnectApplication);
        TextView state = activity.findViewById(R.id.tv_connect_state);
        // With no connection started, the state text must equal vpn_state_default.
        assertEquals(activity.getString(R.string.vpn_state_default), state.getText().toString());

        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("Launcher texts: " + texts);
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        writePng(decor, new File("target/screen.png"));
    }

    /**
     * Walks the tree depth-first in child order, so texts come out in tree order. A view that is
     * not VISIBLE is skipped together with its whole subtree, so children of a GONE or INVISIBLE
     * container are left out even when they are VISIBLE themselves. Empty texts add nothing.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    static void writePng(View view, File file) throws Exception {
        // The bitmap takes the view's laid-out size, and createBitmap rejects a zero width or
        // height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
