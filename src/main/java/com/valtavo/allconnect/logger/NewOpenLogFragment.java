/*
 * Shows the OpenVPN log held by VpnStatus, filtered by a verbosity level chosen with a slider. The
 * item list is seeded from VpnStatus's buffer in onCreate, and while the fragment is started new
 * items arrive through newLog, which hands them to mLogHandler, where handleMessage stores and
 * maybe displays them. Every displayed line goes through logLine as a task posted to the same
 * handler, so clears and appends run in the order they were queued. Changing the level rebuilds
 * the view from the stored list; the menu clears the log or shares the filtered text.
 */
package com.valtavo.allconnect.logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtavo.allconnect.R;
import com.valtavo.allconnect.VpnConfigManager;

import app.util.logging.AppLogger;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewOpenLogFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, Handler.Callback, VpnStatus.LogListener {

    public static final int TIME_FORMAT_NONE = 0;

    public static final int TIME_FORMAT_SHORT = 1;

    public static final int TIME_FORMAT_ISO = 2;

    /**
     * Created with the fragment, so it runs on the looper of the thread that constructed it; list
     * updates and view changes from newLog are moved onto that thread.
     */
    private Handler mLogHandler = new Handler(this);
    TextView mLogView;
    LogScrollView mScrollView;
    private SeekBar mLogLevelSlider;

    /**
     * Holds every received item regardless of level, so a level change can refilter without asking
     * VpnStatus again.
     */
    private List<LogItem> logItemList = new ArrayList<LogItem>();

    /**
     * Items whose verbosity is less than or equal to this are shown; the slider maps its five
     * positions onto values from -2 to 4.
     */
    private int mLogLevel = 3;

    /**
     * TIME_FORMAT_NONE gives an empty prefix; the other formats end with a space so the message
     * can follow directly.
     */
    private String getTime(LogItem logItem, int timeformat) {
        if (timeformat == TIME_FORMAT_NONE) {
            return "";
        }

        Date d = new Date(logItem.getLogtime());

        java.text.DateFormat timeformatter;
        if (timeformat == TIME_FORMAT_ISO) {
            timeformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        } else {
            // TIME_FORMAT_SHORT, and any value other than NONE or ISO, uses the device's time-only
            // format, which has no date part.
            timeformatter = DateFormat.getTimeFormat(getActivity());
        }

        return timeformatter.format(d) + " ";

    }

    private void shareLog() {
        // Send log directly via send intent
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        // Shares only items that pass the current level, each stamped with the ISO time.
        String fulllog = getLogStrByLevel();
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, fulllog);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.log_open_openvpn_log_file));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share Open Log"));
    }

    /**
     * Clears VpnStatus's buffer, the local list and the view.
     */
    public void clearLog() {
        VpnStatus.clearLog();
        // newLog only queues a message, so this notice is handled after the list and view are
        // cleared below and becomes the first entry again, as long as the fragment is listening.
        VpnStatus.logInfo(R.string.log_open_log_cleared);
        logItemList.clear();
        mLogView.setText("");
    }

    String getLogStrByLevel() {
        StringBuilder fulllog = new StringBuilder();
        for (LogItem li : logItemList) {
            // For example, at level 2 items with verbosity 2, 1, 0 or below are included and 3 and
            // 4 are left out.
            if (li.getVerbosityLevel() <= mLogLevel) {
                fulllog.append(getTime(li, TIME_FORMAT_ISO));
                fulllog.append(li.getString(getActivity()));
                fulllog.append('\n');
            }
        }
        return fulllog.toString();
    }

    @Override // Handler.Callback
    public boolean handleMessage(Message msg) {
        LogItem limsg = (LogItem) msg.obj;

        // Stored even when filtered out, so raising the level later shows it.
        logItemList.add(limsg);
        if (limsg.getVerbosityLevel() <= mLogLevel) {
            // getTime already ends in a space, so live lines have two spaces between time and
            // message.
            String line = getTime(limsg, TIME_FORMAT_ISO) + " " + limsg.getString(getContext());
            logLine(line);
        }
        return true;
    }

    public void logLine(String line) {
        // Queued behind any pending clear or append on the same handler, which keeps refreshes and
        // live lines in order.
        mLogHandler.post(new AppendLogLineTask(this, line));
    }

    @Override // LogListener
    public void newLog(LogItem li) {
        // Only queues the item, so the list and views are never touched on the caller's thread.
        Message msg = Message.obtain();
        msg.obj = li;
        mLogHandler.sendMessage(msg);
    }

    @Override // OnCreate, Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing first keeps a second onCreate on this cached instance from adding VpnStatus's
        // buffer twice.
        logItemList.clear();
        Collections.addAll(logItemList, VpnStatus.getlogbuffer());
    }

    @Override // CreateOptionsMenu, Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_log_menu, menu);
    }

    @Override // Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View logv = inflater.inflate(R.layout.fragment_log_open_new, container, false);
        // Without this, onCreateOptionsMenu is not called and the clear and send items never
        // appear.
        setHasOptionsMenu(true);    // setHasOptionMenu

        mLogView = logv.findViewById(R.id.log_view);

        TextView tvConnectMode = logv.findViewById(R.id.tvConnectMode);
        List<String> connectModeList = VpnConfigManager.getInstance().getCurrentCountryModes();
        String userCountry = VpnConfigManager.getInstance().getUserCountry();
        // Renders as "country=<country> mode=[a, b]" using List.toString for the modes.
        tvConnectMode.setText(TextUtils.concat("country=", userCountry, " mode=", connectModeList.toString(), "\n"));

        mScrollView = logv.findViewById(R.id.scroll_view);

        // slider: config log level
        mLogLevelSlider = logv.findViewById(R.id.logLevelSlider);
        mLogLevelSlider.setMax(4);
        // Set before the listener is attached, so this initial value does not call
        // onProgressChanged or trigger a refresh.
        mLogLevelSlider.setProgress(mLogLevel);
        mLogLevelSlider.setOnSeekBarChangeListener(this);

        refreshLogLine();
        return logv;
    }

    @Override // Fragment
    public void onDestroy() {
        super.onDestroy();
        // Drops the stored items; a later onCreate reloads them from VpnStatus.
        logItemList.clear();
        AppLogger.log("onDestroy");
    }

    @Override // Fragment
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log("onDestroyView");
    }

    @Override // Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clearlog) {
            clearLog();
            return true;
        } else if (item.getItemId() == R.id.send) {
            shareLog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override // OnSeekListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppLogger.log("progress = " + progress);
        // Slider positions map to levels out of order: 0 to -2, 1 to 1, 2 to 4, 3 to 2 and 4 to 3;
        // each change rebuilds the whole view.
        switch (progress) {
            case 0:
                setLogLevel(-2);
                break;
            case 1:
                setLogLevel(1);
                break;
            case 2:
                setLogLevel(4);
                break;
            case 3:
                setLogLevel(2);
                break;
            case 4:
                setLogLevel(3);
                break;
        }
    }

    @Override // Fragment
    public void onStart() {
        super.onStart();
        // Paired with onStop, so items arrive through newLog only between start and stop.
        VpnStatus.addLogListener(this);
    }

    @Override // OnSeekListener
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override // Fragment
    public void onStop() {
        super.onStop();
        VpnStatus.removeLogListener(this);
    }

    @Override // OnSeekListener
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * mLogView must already be inflated, so this can only run once onCreateView has set it. Lines
     * replayed here carry no timestamp. The clear is queued like the appends, so it also clears
     * the lines of an earlier refresh that are still queued.
     */
    public void refreshLogLine() {
        mLogHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogView.setText("");
            }
        });
        for (LogItem li : logItemList) {
            if (li.getVerbosityLevel() <= mLogLevel) {
                logLine(li.getString(getContext()));
            }
        }
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
        refreshLogLine();   // display
    }
}
