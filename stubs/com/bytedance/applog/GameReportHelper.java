// Stand-in for ByteDance's AppLog SDK, which no registry here serves: it writes each game event
// and its values to android.util.Log under the tag "AppLog".
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
  public static void onEventRegister(String method, boolean isSuccess) {
    Log.i(AppLog.TAG, "register method=" + method + " is_success=" + isSuccess);
  }

  public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
      String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
    Log.i(AppLog.TAG, "purchase content_type=" + contentType + " content_name=" + contentName
        + " content_id=" + contentId + " content_num=" + contentNum + " payment_channel=" + paymentChannel
        + " currency=" + currency + " is_success=" + isSuccess + " currency_amount=" + currencyAmount);
  }
}
