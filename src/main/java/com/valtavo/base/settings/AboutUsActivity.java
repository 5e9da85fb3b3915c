/*
 * Builds the About screen: initViews turns the toolbar into the action bar with an up arrow, then
 * fills the icon, name and version views from the installed app's own package data.
 */
package com.valtavo.base.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.valtavo.base.BaseActivity;
import com.valtavo.base.R;

/**
 * About screen: the app's icon, name and version.
 */
public class AboutUsActivity extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    public AboutUsActivity() {
        super(R.layout.activity_about_us);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up-arrow settings are skipped then, while
        // the navigation listener below is still set on the toolbar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new AboutUsFinishListener(this));

        ImageView ivAppIcon = findViewById(R.id.ivAppIcon);
        TextView tvAppName = findViewById(R.id.tvAppName);
        TextView tvAppVersion = findViewById(R.id.tvAppVersion);
        ivAppIcon.setImageDrawable(AppUtils.getAppIcon());
        tvAppName.setText(AppUtils.getAppName());
        // The version name is passed as the format argument of the about_us_version string.
        tvAppVersion.setText(getString(R.string.about_us_version, AppUtils.getAppVersionName()));
    }
}
