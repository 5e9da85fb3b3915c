/*
 * Shows the running apps found by P2PUtils as rows of name and icon, using one p2p_app_item layout
 * per AppUtils.AppInfo entry.
 */
package com.valtavo.base.p2p;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtavo.base.R;

import java.util.List;

public class P2PAppAdapter extends BaseQuickAdapter<AppUtils.AppInfo, BaseViewHolder> {


    public P2PAppAdapter(List<AppUtils.AppInfo> data) {
        super(R.layout.p2p_app_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppUtils.AppInfo item) {
        helper.setText(R.id.tv_app_name, item.getName());
        helper.setImageDrawable(R.id.iv_app_icon, item.getIcon());
    }


}
