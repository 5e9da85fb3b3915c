package com.valtavo.ads.listener;

import android.view.View;

/**
 * 广告点击设置的监听回调
 */
public interface AdClickListener extends View.OnClickListener {

}
