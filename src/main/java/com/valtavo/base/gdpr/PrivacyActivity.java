package com.valtavo.base.gdpr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valtavo.base.BaseActivity;
import com.valtavo.base.R;
import com.valtavo.base.ReportUtils;

/**
 * Asks whether ads may be personalised and stores the answer as the consent status; the privacy
 * link opens the privacy page. Leaving without an answer keeps the status as it was.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra holding the from label that initViews reports.
     */
    private static final String KEY_FROM = "key_from";

    /**
     * from names the place that opened the screen and is reported as it is, e.g.
     * "show_consent_when_load_from_settings".
     */
    public static void startActivity(Activity activity, String from) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra(KEY_FROM, from);
        activity.startActivity(intent);
    }

    public PrivacyActivity() {
        super(R.layout.activity_privacy);
    }

    @Override
    protected void initViews() {
        // Reported each time initViews runs; an intent without the extra passes null.
        ReportUtils.report(getIntent().getStringExtra(KEY_FROM));
        findViewById(R.id.btnPersonalized).setOnClickListener(this);
        findViewById(R.id.btnNonPersonalized).setOnClickListener(this);
        findViewById(R.id.tvPrivacyLink).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnPersonalized) {
            ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
            // The status is stored before finish, so the screen only closes once an answer is
            // saved.
            finish();
        } else if (id == R.id.btnNonPersonalized) {
            ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            finish();
        } else if (id == R.id.tvPrivacyLink) {
            // The screen stays open, so the user can still answer after coming back from the
            // privacy page.
            openPrivacyPage();
        }
    }
}
