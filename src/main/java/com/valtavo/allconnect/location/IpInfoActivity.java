/*
 * Shows the location of an IP address. initViews reads the intent extras, binds the views, and
 * loads a plain map in the WebView. It then calls refresh, which requests ipinfo JSON through
 * OkGo. IpInfoCallback stores the parsed IPBean in ipBean and calls updateViews, which fills the
 * text fields and recentres the map. Tapping the mask over the map calls startGoogleMap, which
 * reads the same ipBean. A native ad fragment is added when ads are enabled, and the refresh menu
 * item repeats the request.
 */
package com.valtavo.allconnect.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.logging.AppLogger;

import com.blankj.utilcode.util.AppUtils;
import com.lzy.okgo.OkGo;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.fragment.SmallNativeAdFragment;
import com.valtavo.allconnect.R;
import com.valtavo.allconnect.bean.IPBean;
import com.valtavo.base.BaseActivity;
import com.valtavo.base.helper.FlagImages;

public class IpInfoActivity extends BaseActivity {

    public static final String KEY_SERVER_IP = "key_server_ip";
    public static final String AD_LAYOUT_TYPE = "ad_layout_type";
    public static final String IP_INFO_DEFAULT_URL = "http://ipinfo.io/json";
    public static final String IP_INFO_URL = "http://ipinfo.io/%s/json";
    /**
     * The %s takes the "lat,lng" text from IPBean.getLoc, so "37.4,-122.1" gives
     * center=37.4,-122.1.
     */
    public static final String GOOGLE_MAP_URL = "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12";
    public static final String MAP_DEFAULT_URL = "https://www.google.com/maps/@?api=1&map_action=map";

    public static final String GOOGLE_MAP_PKG = "com.google.android.apps.maps";

    private String ip;
    private int adLayoutType;
    private View maskView;
    private WebView webView;
    private ImageView ivCountryFlag;
    private TextView tvIP, tvCountry, tvPostal, tvCity, tvRegion, tvLat, tvLng;
    private FrameLayout adContainer;

    /**
     * Written by IpInfoCallback on each successful response. It stays null until the first one,
     * and startGoogleMap and updateViews return early while it is null.
     */
    IPBean ipBean;

    public IpInfoActivity() {
        super(R.layout.activity_ip_info);
    }

    private void refresh() {
        String url;
        // A null or empty ip uses the default URL, where ipinfo.io describes the address the
        // request comes from. Neither startActivity helper puts KEY_SERVER_IP, so launches through
        // them take this branch.
        if (!TextUtils.isEmpty(ip)) {
            url = String.format(IP_INFO_URL, ip);
        } else {
            url = IP_INFO_DEFAULT_URL;
        }
        OkGo.<String>get(url).execute(new IpInfoCallback(this));
    }

    private void showNativeAd() {
        try {
            if (!AdsManager.isAdsEnabled()) {
                return;
            }
            adContainer.setVisibility(View.VISIBLE);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // adLayoutType is 0 when the intent had no AD_LAYOUT_TYPE extra.
            SmallNativeAdFragment smallNativeAdFragment = SmallNativeAdFragment.newInstance(AdsManager.getInstance().getCacheLimit(), adLayoutType);
            fragmentTransaction.setCustomAnimations(R.anim.fab_slide_in_from_right_acc_dec, R.anim.fab_slide_out_to_left_acc_dec);
            fragmentTransaction.replace(R.id.adContainer, smallNativeAdFragment);
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, IpInfoActivity.class);
        context.startActivity(starter);
    }

    public static void startActivity(Context context, int layoutType) {
        Intent starter = new Intent(context, IpInfoActivity.class);
        starter.putExtra(AD_LAYOUT_TYPE, layoutType);
        context.startActivity(starter);
    }

    final void startGoogleMap() {
        if (null == ipBean) {
            return;
        }
        String url = String.format(GOOGLE_MAP_URL, ipBean.getLoc());
        Uri gmmIntentUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Limiting the intent to the Maps package means resolveActivity finds nothing when that
        // app is absent, and the tap then does nothing.
        intent.setPackage(GOOGLE_MAP_PKG);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    final void updateViews() {
        if (null == ipBean) {
            return;
        }
        String url = String.format(GOOGLE_MAP_URL, ipBean.getLoc());
        AppLogger.log("url = " + url);
        webView.loadUrl(String.format(url, ipBean.getLoc()));
        tvIP.setText(ipBean.getIp());
        Bitmap bitmap = FlagImages.loadFlag(ipBean.getCountry());
        String countryName = FlagImages.getCountryName(ipBean.getCountry());
        ivCountryFlag.setImageBitmap(bitmap);
        tvCountry.setText(countryName);
        tvPostal.setText(ipBean.getPostal());
        tvCity.setText(ipBean.getCity());
        tvRegion.setText(ipBean.getRegion());
        // Index 0 is latitude and 1 is longitude, so "37.4,-122.1" shows "37.4" and "-122.1". A
        // loc with no comma throws at loc[1]. When called from IpInfoCallback, its catch prints
        // that error and keeps the fields already set.
        String[] loc = ipBean.getLoc().split(",");
        tvLat.setText(loc[0]);
        tvLng.setText(loc[1]);
    }

    @Override
    protected void initViews() {
        // This is null when the extra is absent.
        ip = getIntent().getStringExtra(KEY_SERVER_IP);
        adLayoutType = getIntent().getIntExtra(AD_LAYOUT_TYPE, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        ivCountryFlag = findViewById(R.id.ivCountryFlag);
        tvIP = findViewById(R.id.tvIP);
        tvLat = findViewById(R.id.tvLat);
        tvLng = findViewById(R.id.tvLng);
        tvCity = findViewById(R.id.tvCity);
        tvRegion = findViewById(R.id.tvRegion);
        tvCountry = findViewById(R.id.tvCountry);
        tvPostal = findViewById(R.id.tvPostal);
        adContainer = findViewById(R.id.adContainer);

        maskView = findViewById(R.id.maskView);
        maskView.setOnClickListener(new MapClickListener(this));
        // Without the Maps app the mask is hidden, so the map offers no tap-through.
        if (!AppUtils.isAppInstalled(GOOGLE_MAP_PKG)) {
            maskView.setVisibility(View.GONE);
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new IpInfoWebViewClient(this));
        webView.setWebChromeClient(new IpInfoWebChromeClient(this));
        // A placeholder map is shown until updateViews loads the centred one.
        webView.loadUrl(MAP_DEFAULT_URL);

        // refresh runs after every view is bound, because the callback writes into those views.
        refresh();
        showNativeAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_server_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            refresh();
        }
        // Every item is reported as handled, not only refresh.
        return true;
    }
}
