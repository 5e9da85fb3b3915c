/*
 * Opens the system app-details settings screen for the app the user taps in the uninstall dialog's
 * list, reading the tapped entry from that dialog's adapter.
 */
package com.valtavo.base.p2p;

import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

class AppDetailsClickListener implements BaseQuickAdapter.OnItemClickListener {

    final P2PUninstallDialog dialog;

    AppDetailsClickListener(P2PUninstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppUtils.AppInfo item = dialog.p2PAppAdapter.getItem(position);
        if (item != null) {
            AppUtils.launchAppDetailsSettings(item.getPackageName());
        }
    }
}
