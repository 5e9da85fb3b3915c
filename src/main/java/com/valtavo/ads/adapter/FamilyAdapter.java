package com.valtavo.ads.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.valtavo.ads.R;
import com.valtavo.ads.bean.ContentAdsBean;

import java.util.List;

/**
 * One family app a row: icon, title, description and a call to action that reads "use" when the
 * app is installed. Clicks on the row's views reach the OnItemChildClickListener.
 */
public class FamilyAdapter extends BaseQuickAdapter<ContentAdsBean, BaseViewHolder> {

    public FamilyAdapter(List<ContentAdsBean> data) {
        super(R.layout.ad_item_family_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentAdsBean item) {
        ImageView icon = helper.getView(R.id.iv_family_icon);
        Picasso.with(icon.getContext()).load(item.getIcon()).placeholder(R.drawable.ad_placeholder_icon).into(icon);
        int callToAction = AppUtils.isAppInstalled(item.getPackageName()) ? R.string.call_to_action_text_use
                : R.string.call_to_action_text;
        helper.setText(R.id.tv_family_title, item.getTitle())
                .setText(R.id.tv_family_desc, item.getDesc())
                .setText(R.id.family_call_to_action, icon.getContext().getString(callToAction));
        helper.addOnClickListener(R.id.iv_family_icon)
                .addOnClickListener(R.id.tv_family_title)
                .addOnClickListener(R.id.tv_family_desc)
                .addOnClickListener(R.id.family_call_to_action);
    }
}
