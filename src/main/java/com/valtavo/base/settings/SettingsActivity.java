/*
 * Shows the settings screen: switches whose states persist through SPUtils preferences, links to
 * the about, consent and privacy screens, and a hidden debug dialog. onCheckedChanged forwards
 * switch changes to onClick, which routes on view id, so one dispatcher serves both clicks and
 * toggles. Three quick clicks handled by checkIfShowDebugInfo build the debug dialog. Its switches
 * and fields are wired to small listener classes, and each of those writes one or two preference
 * keys. etFixIP is shared with FixIpCheckListener, which reads it while the dialog is open.
 */
package com.valtavo.base.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.ads.consent.ConsentInformation;
import com.valtavo.base.BaseActivity;
import com.valtavo.base.R;
import com.valtavo.base.gdpr.PrivacyActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Looked up in initViews; onClick reads their checked state when it stores preferences.
     */
    private SwitchCompat connectWhenStart;
    private SwitchCompat connectWithTest;
    private SwitchCompat switchNotification;


    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public SettingsActivity() {
        super(R.layout.activity_settings);
    }

    /**
     * Package-visible so FixIpCheckListener can set an error and focus on it. It is null until
     * showDebugInfo assigns it, and it is reassigned each time the dialog opens.
     */
    EditText etFixIP;

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // The navigation arrow finishes the screen directly; onOptionsItemSelected handles
        // android.R.id.home as a second path to the same finish.
        toolbar.setNavigationOnClickListener(new SettingsFinishListener(this));

        connectWhenStart = findViewById(R.id.connect_vpn_starts_btn);
        TextView tvConnectWhenStart = findViewById(R.id.tvConnectWhenStart);
        // Set Connect When App Starts Text with the app name
        tvConnectWhenStart.setText(getString(R.string.settings_auto_connect_vpn_starts, AppUtils.getAppName()));

        connectWithTest = findViewById(R.id.connect_with_test_btn);

        switchNotification = findViewById(R.id.switchNotification);


        // A drag of the thumb toggles without a click, so the switches report their changes.
        connectWhenStart.setOnCheckedChangeListener(this);
        switchNotification.setOnCheckedChangeListener(this);
        connectWithTest.setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);

        // Listeners are attached before these setChecked calls. Any call that changes the state
        // runs onCheckedChanged, which writes the same value back to the preference.
        if (SPUtils.getInstance().getBoolean("key_connect_when_start")) {
            connectWhenStart.setChecked(true);
        }

        // A missing key counts as true, so the switch starts on until the user turns it off; the
        // listener then stores that true.
        if (SPUtils.getInstance().getBoolean("key_show_notification", true)) {
            switchNotification.setChecked(true);
        }

        View consentLayout = findViewById(R.id.consentLayout);
        findViewById(R.id.btnChangeConsent).setOnClickListener(this);
        boolean isRequestLocationInEeaOrUnknown =
                ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
        // The consent controls are made visible only when the consent SDK reports the request as
        // inside the EEA or of unknown location. Otherwise the layout's own visibility applies.
        if (isRequestLocationInEeaOrUnknown) {
            consentLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; an id with no branch is ignored.
        int id = view.getId();
        if (id == R.id.connect_vpn_starts_btn) {
            // Reached through onCheckedChanged, so isChecked() is already the new state to store.
            SPUtils.getInstance().put("key_connect_when_start", connectWhenStart.isChecked());
        } else if (id == R.id.switchNotification) {
            SPUtils.getInstance().put("key_show_notification", switchNotification.isChecked());
        } else if (id == R.id.tv_about_us) {
            AboutUsActivity.startActivity(this);
        } else if (id == R.id.btnChangeConsent) {
            PrivacyActivity.startActivity(this, "show_consent_when_load_from_settings");
        } else if (id == R.id.btnPrivacyPolicy) {
            openPrivacyPage();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Routes switch changes into onClick so each view id has one branch. The checked state is
        // read back from the view there rather than passed along.
        onClick(buttonView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ring buffer of the last three click times for the debug gesture. The slot index is
     * clickCount % 3, and all slots return to zero after every third click.
     */
    private long[] clickTimes = new long[3];
    private int clickCount;

    // Three clicks within three seconds open the debug info dialog
    public void checkIfShowDebugInfo(View view) {
        // Example: clicks at 1000, 2500 and 4900 ms fill slots 0, 1 and 2, and the third click
        // makes clickCount 3.
        clickTimes[clickCount % 3] = System.currentTimeMillis();
        clickCount++;

        long timeSpan = 0;
        // Before the third click slot 2 is still zero, so timeSpan stays 0. TimeUtils gives the
        // gap in whole seconds, so 3900 ms counts as 3.
        if (clickTimes[0] > 0 && clickTimes[2] > clickTimes[0]) {
            timeSpan = TimeUtils.getTimeSpan(clickTimes[2], clickTimes[0], TimeConstants.SEC);
        }

        com.orhanobut.logger.Logger.d("clickCount = " + clickCount +
                "\ntimeSpan = " + timeSpan +
                "\nclickTimes = " + clickTimes[0] + " " + clickTimes[1] + " " + clickTimes[2]);

        if (clickCount % 3 == 0) {
            // Only every third click decides. From the example, 4900 − 1000 = 3900 ms gives 3 s
            // and opens the dialog, while clicks at 1000 and 5500 ms give 4 s and do not. The
            // slots are cleared either way, so the next try needs three fresh clicks.
            if (clickTimes[2] != 0 && timeSpan <= 3) {
                showDebugInfo();
            }
            clickTimes[0] = 0;
            clickTimes[1] = 0;
            clickTimes[2] = 0;
        }
    }

    private void showDebugInfo() {
        StringBuilder stringBuilder = new StringBuilder();

        // SPUtils.getLong without a default returns -1 for a missing key, which is why the cache
        // time below is compared with -1. The install time is formatted as time of day only.
        long firstInstallTime = SPUtils.getInstance().getLong("key_load_ads_install_time_2");
        String firstInstallDate = TimeUtils.millis2String(firstInstallTime, new SimpleDateFormat("HH:mm:ss"));
        long installedDays = SPUtils.getInstance().getLong("key_load_ads_install_days_2", 0L);
        boolean isLoadFromNetwork = SPUtils.getInstance().getBoolean("key_load_ads_from_network_2");
        String adParamName = SPUtils.getInstance().getString("key_ad_param_name_2", "");
        long adsJsonCacheTime = SPUtils.getInstance().getLong("key_ads_config_cache_time_2");
        // Time elapsed since the ads config was cached, given in whole hours, minutes and seconds,
        // each staying -1 when nothing was cached. The three values are separate totals: 90
        // minutes gives 1, 90 and 5400, not one span split into parts.
        long adsJsonHours = adsJsonCacheTime == -1 ? -1 : TimeUtils.getTimeSpan(System.currentTimeMillis(), adsJsonCacheTime, TimeConstants.HOUR);
        long adsJsonMins = adsJsonCacheTime == -1 ? -1 : TimeUtils.getTimeSpan(System.currentTimeMillis(), adsJsonCacheTime, TimeConstants.MIN);
        long adsJsonSecs = adsJsonCacheTime == -1 ? -1 : TimeUtils.getTimeSpan(System.currentTimeMillis(), adsJsonCacheTime, TimeConstants.SEC);

        stringBuilder.append("firstInstallTime = " + firstInstallDate)
                .append("\n")
                .append("installedDays = " + installedDays)
                .append("\n")
                .append("isLoadFromNetwork = " + isLoadFromNetwork)
                .append("\n")
                .append("adParamKey = " + adParamName)
                .append("\ncachedHours = " + adsJsonHours)
                .append("\ncachedMins = " + adsJsonMins)
                .append("\ncachedSecs = " + adsJsonSecs)
                .append("\nLocale language = " + Locale.getDefault().getLanguage())
                .append("\nLocale country = " + Locale.getDefault().getCountry());


        String ipInfo = SPUtils.getInstance().getString("pref_last_ip_info_key_3");
        // Falls back to the second key when the first is missing or empty.
        if (TextUtils.isEmpty(ipInfo)) {
            ipInfo = SPUtils.getInstance().getString("pref_last_ip_api_key_3");
        }
        stringBuilder.append("\nIpInfo = " + ipInfo);


        // With a non-null root, View.inflate attaches the layout to that root and returns the
        // root. debugInfoDialog is therefore the new FrameLayout wrapping the layout, and
        // findViewById still reaches its children.
        View debugInfoDialog = View.inflate(this, R.layout.dialog_debug_info, new FrameLayout(this));
        TextView tvLogs = debugInfoDialog.findViewById(R.id.tvLogs);

        tvLogs.setText(stringBuilder.toString());

        Switch unblockSwitch = debugInfoDialog.findViewById(R.id.unblockSwitch);
        // Each switch gets its stored state before its listener is attached, so filling the dialog
        // writes no preferences.
        unblockSwitch.setChecked(SPUtils.getInstance().getBoolean("key_unblock_ban"));
        unblockSwitch.setOnCheckedChangeListener(new UnblockBanCheckListener(this));

        Switch proxyAllowSwitch = debugInfoDialog.findViewById(R.id.proxyAllowSwitch);
        proxyAllowSwitch.setChecked(SPUtils.getInstance().getBoolean("key_proxy_allow"));
        proxyAllowSwitch.setOnCheckedChangeListener(new ProxyAllowCheckListener(this));

        Switch enableLogWinSwitch = debugInfoDialog.findViewById(R.id.enableLogWinSwitch);
        enableLogWinSwitch.setChecked(SPUtils.getInstance().getBoolean("key_enable_show_log_window"));
        enableLogWinSwitch.setOnCheckedChangeListener(new LogWindowCheckListener(this));

        Switch enableAdsDebugSwitch = debugInfoDialog.findViewById(R.id.enableAdsDebugSwitch);
        enableAdsDebugSwitch.setChecked(SPUtils.getInstance().getBoolean("key_enable_ads_debug_mode"));
        enableAdsDebugSwitch.setOnCheckedChangeListener(new AdsDebugCheckListener(this));

        debugInfoDialog.findViewById(R.id.btnClearLastConnectMode).setOnClickListener(new ClearConnectModeClickListener(this));

        EditText etUserCountry = debugInfoDialog.findViewById(R.id.etUserCountry);
        String userCountryCode = SPUtils.getInstance().getString("key_user_country");
        if (!TextUtils.isEmpty(userCountryCode)) {
            etUserCountry.setText(userCountryCode);
        }
        // The watcher is added after the stored text is set, so prefilling the field does not fire
        // it.
        etUserCountry.addTextChangedListener(new UserCountryTextWatcher(this));

        // Assigned before the FixIpCheckListener below is attached, because that listener sets an
        // error and focus on this field when no IP is stored.
        etFixIP = debugInfoDialog.findViewById(R.id.etFixIP);
        String fixedIP = SPUtils.getInstance().getString("key_fix_ip");
        if (!TextUtils.isEmpty(fixedIP)) {
            etFixIP.setText(fixedIP);
        }
        etFixIP.addTextChangedListener(new FixIpTextWatcher(this));

        Switch enableFixIP = debugInfoDialog.findViewById(R.id.enableFixIP);
        enableFixIP.setChecked(SPUtils.getInstance().getBoolean("key_enable_fix_ip"));
        enableFixIP.setOnCheckedChangeListener(new FixIpCheckListener(this));


        AlertDialog.Builder debugInfoDialogBuilder = new AlertDialog.Builder(this,
                R.style.BaseDarkDialogStyle);
        debugInfoDialogBuilder.setView(debugInfoDialog);
        // Not cancelable, so back presses and outside taps leave it open; the OK button, with a
        // null listener, just dismisses it.
        debugInfoDialogBuilder.setCancelable(false);
        debugInfoDialogBuilder.setPositiveButton("OK", null);
        debugInfoDialogBuilder.show();
    }
}
