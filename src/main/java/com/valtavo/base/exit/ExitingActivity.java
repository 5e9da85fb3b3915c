/*
 * Shows the app's icon and name on an exit page, then finishes it through a FinishActivityRunnable
 * posted with a fixed delay. Back presses are ignored, so the delay is the only way the page
 * closes.
 */
package com.valtavo.base.exit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.valtavo.base.BaseActivity;
import com.valtavo.base.R;

/**
 * 退出页
 */
public class ExitingActivity extends BaseActivity {

    public ExitingActivity() {
        super(R.layout.activity_exiting);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ExitingActivity.class));
    }

    /**
     * Created together with the activity, so posted runnables run on the looper of the thread that
     * built it.
     */
    private Handler handler = new Handler();
    /**
     * 显示应用图标和名称，1.2 秒后关闭页面
     */
    @Override
    protected void initViews() {
        ImageView ivIcon = findViewById(R.id.ivIcon);
        TextView tvTitle = findViewById(R.id.tvTitle);
        ivIcon.setImageDrawable(AppUtils.getAppIcon());
        tvTitle.setText(AppUtils.getAppName());
        handler.postDelayed(new FinishActivityRunnable(this), 1200);
    }

    @Override
    public void onBackPressed() {

    }
}
