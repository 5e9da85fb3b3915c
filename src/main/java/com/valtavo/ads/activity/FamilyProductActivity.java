/*
 * Shows other products taken from the family ads config that AdsManager holds. initViews reads
 * that list and removes entries carrying this app's package name. The first remaining entry
 * becomes the primary product, shown in its own views, and the rest fill a horizontal
 * RecyclerView. If the config is missing or no entries remain, the activity finishes. Clicks on
 * the primary views and on list items both launch the app when it is installed, or else open its
 * Play Store page.
 */
package com.valtavo.ads.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.squareup.picasso.Picasso;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.R;
import com.valtavo.ads.adapter.FamilyAdapter;
import com.valtavo.ads.bean.ContentAdsBean;
import com.valtavo.ads.bean.FamilyAdsConfig;
import com.valtavo.ads.content.ContentIntAd;
import com.valtavo.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the family products: the first one as primary product, the rest in a horizontal list.
 */
public class FamilyProductActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ContentAdsBean primaryProduct;
    /**
     * Package-private so that FamilyItemClickListener can read the clicked entry by adapter
     * position; the same list is handed to FamilyAdapter.
     */
    List<ContentAdsBean> familyList = new ArrayList<>();
    private FamilyAdapter familyAdapter;

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));
        FamilyAdsConfig familyAdsConfig = AdsManager.getInstance().getFamilyAdsConfig();
        // Each early finish returns at once, so no views are bound and familyAdapter stays null.
        if (familyAdsConfig == null) {
            finish();
            return;
        }
        List<ContentAdsBean> tempFamilyList = familyAdsConfig.getFamilyList();
        if (tempFamilyList == null || tempFamilyList.isEmpty()) {
            finish();
            return;
        }
        // removeSelf edits the list it is given, so the list can become empty here, for example
        // when its only entry is this app.
        removeSelf(tempFamilyList);
        if (tempFamilyList.isEmpty()) {
            finish();
            return;
        }
        primaryProduct = tempFamilyList.get(0);

        setPrimaryProductInfo();

        try {
            // With a single entry, subList(1, 1) is empty and the horizontal list shows nothing.
            familyList.addAll(tempFamilyList.subList(1, tempFamilyList.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        familyAdapter = new FamilyAdapter(familyList);
        familyAdapter.setOnItemChildClickListener(new FamilyItemClickListener(this));
        recyclerView.setAdapter(familyAdapter);
    }

    private void setPrimaryProductInfo() {
        if (primaryProduct == null) {
            return;
        }
        ImageView icon = findViewById(R.id.iv_primary_icon);
        Picasso.with(this).load(primaryProduct.getIcon()).into(icon);
        TextView title = findViewById(R.id.tv_primary_title);
        title.setText(primaryProduct.getTitle());
        TextView desc = findViewById(R.id.tv_primary_desc);
        desc.setText(primaryProduct.getDesc());
        TextView callToAction = findViewById(R.id.primary_call_to_action);
        // The label is chosen once here from the install state; onResume refreshes only the
        // adapter, not this text.
        callToAction.setText(
                AppUtils.isAppInstalled(primaryProduct.getPackageName()) ? R.string.call_to_action_text_use
                        : R.string.call_to_action_text);
        // All six primary views share this activity's onClick, which matches them by id.
        icon.setOnClickListener(this);
        title.setOnClickListener(this);
        desc.setOnClickListener(this);
        callToAction.setOnClickListener(this);
        findViewById(R.id.app_install_info_layout).setOnClickListener(this);
        findViewById(R.id.iv_primary_image).setOnClickListener(this);

    }


    /**
     * The iterator's remove is used so that entries can be deleted during the loop; null entries
     * are kept.
     */
    private void removeSelf(List<ContentAdsBean> list) {
        Iterator<ContentAdsBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            ContentAdsBean next = iterator.next();
            if (next != null && TextUtils
                    .equals(Utils.getApp().getPackageName(), next.getPackageName())) {
                iterator.remove();
            }
        }
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FamilyProductActivity.class));
    }

    /**
     * Passes the layout resource id to BaseActivity's constructor.
     */
    public FamilyProductActivity() {
        super(R.layout.activity_product_family);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.primary_call_to_action || id == R.id.app_install_info_layout || id == R.id.iv_primary_icon
                || id == R.id.iv_primary_image || id == R.id.tv_primary_desc || id == R.id.tv_primary_title) {
            // primaryProduct is set in initViews before these listeners are attached, so it is
            // present whenever this branch runs.
            if (AppUtils.isAppInstalled(primaryProduct.getPackageName())) {
                AppUtils.launchApp(primaryProduct.getPackageName());
            } else {
                ContentIntAd.jumpPlayStore(this, primaryProduct.getPackageName());

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // familyAdapter is still null when initViews finished early.
        if (familyAdapter != null) {
            familyAdapter.notifyDataSetChanged();
        }
    }
}
