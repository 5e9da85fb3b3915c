package com.valtavo.base.guide;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.base.BaseActivity;
import com.valtavo.base.R;

/**
 * 首次启动引导页：一段说明和一个关闭按钮，显示后记录为已显示
 */
public class GuideActivity extends BaseActivity {

    public GuideActivity() {
        super(R.layout.activity_guide);
    }

    /**
     * True until the guide has been shown once on this install.
     */
    public static boolean canShowGuide() {
        // The default false makes a fresh install show the guide. The key must match the one
        // written in onCreate, or the guide shows on every launch.
        return !SPUtils.getInstance().getBoolean("pref_guide_shown_key", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded as soon as it shows, so the launcher opens it only once.
        SPUtils.getInstance().put("pref_guide_shown_key", true);
    }

    @Override
    protected void initViews() {
        // Only closes; the shown flag was already written in onCreate.
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
