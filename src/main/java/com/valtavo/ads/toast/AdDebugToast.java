/*
 * Builds a custom Toast with debug details for one ad: app name, place, source, placement id, and
 * a format label picked from the object's concrete class. The position argument sets the gravity
 * and which extra rows appear. At 0 the toast sits at the top with the base rows. At 1 it is
 * centred and adds load start, finish and duration. At 2 it sits at the bottom with those timing
 * rows plus an optional error message. Any other value goes to the bottom with no timing rows.
 * Everything is inflated from the application context given by Utils.getApp().
 */
package com.valtavo.ads.toast;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.valtavo.ads.R;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.bean.AdmobAdvanceAd;
import com.valtavo.ads.bean.AdmobIntAd;
import com.valtavo.ads.bean.AdmobNativeAd;
import com.valtavo.ads.bean.FbIntAd;
import com.valtavo.ads.bean.FbNativeAd;

public class AdDebugToast extends Toast {


    public AdDebugToast(AdObject adObject, int position, String msg) {
        super(Utils.getApp());

        View toastView = LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_debug_toast_view, null);
        TextView appNameTextView = toastView.findViewById(R.id.ad_debug_app_name);
        appNameTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_app_name, AppUtils.getAppName()));
        TextView adPlaceIdTextView = toastView.findViewById(R.id.ad_debug_ad_place_id);
        // adObject and its getAdSourcesBean() are dereferenced with no null check, so both must be
        // non-null.
        adPlaceIdTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_place_id, adObject.getAdPlaceId()));
        TextView adSourceTextView = toastView.findViewById(R.id.ad_debug_ad_source);
        adSourceTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_source, adObject.getAdSourcesBean().getAdSourceName()));
        TextView adPlacementIdTextView = toastView.findViewById(R.id.ad_debug_ad_placement_id);
        adPlacementIdTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_placement_id, adObject.getAdSourcesBean().getAdPlaceID()));
        TextView adFormatTextView = toastView.findViewById(R.id.ad_debug_ad_format);
        String format;
        // The first matching class in this chain sets the label; any other AdObject subtype is
        // labelled "Unknown Format".
        if (adObject instanceof AdmobIntAd) {
            format = "Admob Int";
            adFormatTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_format, format));
        } else if (adObject instanceof AdmobNativeAd) {
            format = "Admob Native";
            adFormatTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_format, format));
        } else if (adObject instanceof FbIntAd) {
            format = "Fb Int";
            adFormatTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_format, format));
        } else if (adObject instanceof FbNativeAd) {
            format = "Fb Native";
            adFormatTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_format, format));
        } else if (adObject instanceof AdmobAdvanceAd) {
            format = "Admob Advance";
            adFormatTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_format, format));
        } else {
            adFormatTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_format, "Unknown Format"));
        }
        // Timing rows are made visible only for positions 1 and 2; for other positions they keep
        // whatever visibility the layout gives them.
        if (position == 2 || position == 1) {
            TextView adStartLoadTextView = toastView.findViewById(R.id.ad_debug_ad_start_load_time);
            adStartLoadTextView.setVisibility(View.VISIBLE);

            String startLoadTimeString = TimeUtils.millis2String(adObject.getStartLoadTime());
            adStartLoadTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_start_load_time, startLoadTimeString));
            TextView adFinishLoadTextView = toastView.findViewById(R.id.ad_debug_ad_finish_load_time);
            adFinishLoadTextView.setVisibility(View.VISIBLE);
            String finishLoadTimeString = TimeUtils.millis2String(adObject.getLoadFinishTime());
            adFinishLoadTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_finish_load_time, finishLoadTimeString));

            TextView adLoadConsumeTextView = toastView.findViewById(R.id.ad_debug_ad_load_consume_time);
            adLoadConsumeTextView.setVisibility(View.VISIBLE);
            // getTimeSpan returns finish minus start in whole seconds; e.g. start 10000 ms and
            // finish 12500 ms give 2500 / 1000 = 2.
            long consume = TimeUtils.getTimeSpan(adObject.getLoadFinishTime(), adObject.getStartLoadTime(), TimeConstants.SEC);
            adLoadConsumeTextView.setText(Utils.getApp().getString(R.string.ad_debug_ad_consume_time, consume));
        }
        // The error row needs both position 2 and a non-empty msg, so a call with a null msg never
        // shows it.
        if (position == 2 && !TextUtils.isEmpty(msg)) {
            TextView adLoadErrorMsgTextView = toastView.findViewById(R.id.ad_debug_ad_error_msg);
            adLoadErrorMsgTextView.setVisibility(View.VISIBLE);
            adLoadErrorMsgTextView.setText(msg);
        }
        setView(toastView);
        // Position 0 maps to TOP, 1 to centred on both axes, and any other value to BOTTOM, all
        // with zero offsets.
        setGravity(position == 0 ? Gravity.TOP : (position == 1 ? Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL : Gravity.BOTTOM), 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

}
