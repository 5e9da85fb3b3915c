package com.valtavo.ads.splash;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.valtavo.allconnect.server.ServerUtils;

public class AdParamUtils {

  /**
   * Maps install age to a bucket: 0 under 48 hours, 1 under 120 hours (5 * 24 h), 2 from then on.
   * For example, 100 hours gives 1.
   */
  public static int getElapsedBucket(long installTime) {
    // 没有记录安装时间(为 0)时按当前时间处理.
    if (installTime == 0) {
      installTime = System.currentTimeMillis();
    }
    // Span in seconds from installTime to now. A zero install time gives about 0, so it falls in
    // bucket 0.
    long span = TimeUtils.getTimeSpan(System.currentTimeMillis(), installTime, TimeConstants.SEC);
    if (span < 48 * 60 * 60) {  // 前两天
      return 0;
    } else if (span < 5 * 24 * 60 * 60) { // 3,4,5 天
      return 1;
    } else { // 6 天及之后
      return 2;
    }
  }

  /**
   * 根据安装时长选择 adParam 广告组
   *
   * @return adParam 广告组
   */
  public static String getAdParam() {
    // Any bucket outside 0..2 falls back to adparam1, the same as the first two days.
    int elapsedType = getElapsedBucket(getInstallTime());
    switch (elapsedType) {
      case 0:// 前两天对应 adparam1
        return "adparam1";
      case 1:// 3,4,5 天 对应 adparam2
        return "adparam2";
      case 2:// 6 天及之后对应 adparam3
        return "adparam3";
      default:
        return "adparam1";
    }
  }

  /**
   * Reads the first install time of this app's own package.
   */
  public static long getInstallTime() {
    return ServerUtils.getInstallTimeOf(Utils.getApp(), AppUtils.getAppPackageName());
  }


  /**
   * One-based form of the bucket: 1, 2 or 3, matching the adparamN suffix.
   */
  public static int getAdParamIndex() {
    return getElapsedBucket(getInstallTime()) + 1;
  }

}
