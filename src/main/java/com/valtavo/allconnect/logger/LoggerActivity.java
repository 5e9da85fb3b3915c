/*
 * Hosts the two log fragments in a ViewPager with a tab strip whose tab titles come from
 * indicatorTitleArray. The adapter's count is the title array's length and its pages come from
 * LogFragmentFactory, so each index needs a matching factory case. When the current connect mode
 * is IKEv2, the second tab is shown first.
 */
package com.valtavo.allconnect.logger;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.valtavo.allconnect.R;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.base.BaseActivity;

public class LoggerActivity extends BaseActivity {

    /**
     * Index 0 is the OpenVPN log page and index 1 the IKE log page, matching the factory's two
     * cases; a third title would make the factory throw for position 2.
     */
    private String[] indicatorTitleArray = new String[]{"Open", "IKE"};

    /**
     * Convenience launcher; it adds no extras to the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoggerActivity.class);
        context.startActivity(intent);
    }

    public LoggerActivity() {
        // Hands the layout resource to BaseActivity, which initViews then searches for the
        // toolbar, tabs and pager.
        super(R.layout.activity_logger);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The navigation button is wired to a CloseButtonListener given this activity.
        toolbar.setNavigationOnClickListener(new CloseButtonListener(this));

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);

        LogPagerAdapter adapter = new LogPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Tabs take their titles from the adapter's getPageTitle, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // 纯IKE模式，默认显示IKE Log Tab
        if (TextUtils.equals("IKEv2", VpnConfigManager.getInstance().getCurrentConnectMode())) {
            // Index 1 is the IKE page; in any other mode the pager stays on its default first
            // page.
            viewPager.setCurrentItem(1);
        }
    }

    private class LogPagerAdapter extends FragmentPagerAdapter {

        public LogPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return indicatorTitleArray.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter only calls this when the fragment manager has no fragment for
            // the position, and the factory then returns its cached instance.
            return LogFragmentFactory.getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return indicatorTitleArray[position];
        }
    }
}
