/*
 * Handles clicks on child views of the family product list. It looks up the product at the clicked
 * position in the activity's familyList, then launches that app if it is installed or opens its
 * Play Store page otherwise.
 */
package com.valtavo.ads.activity;

import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtavo.ads.bean.ContentAdsBean;
import com.valtavo.ads.content.ContentIntAd;

class FamilyItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    final FamilyProductActivity activity;

    FamilyItemClickListener(FamilyProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        try {
            ContentAdsBean item = activity.familyList.get(position);
            if (AppUtils.isAppInstalled(item.getPackageName())) {
                AppUtils.launchApp(item.getPackageName());
            } else {
                ContentIntAd.jumpPlayStore(Utils.getApp(), item.getPackageName());
            }
        } catch (Exception e) {
            // Any exception, such as a position outside familyList, is printed and the click is
            // ignored.
            e.printStackTrace();
        }
    }
}
