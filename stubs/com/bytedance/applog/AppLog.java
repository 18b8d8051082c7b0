// Stand-in for ByteDance's AppLog SDK, which no registry here serves: it reports nothing to a
// server, it writes what it is handed to android.util.Log under the tag "AppLog".
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AppLog {
  static final String TAG = "AppLog";

  public static void setEnableLog(boolean enable) {
    Log.i(TAG, "setEnableLog " + enable);
  }

  public static void init(Context context, InitConfig config) {
    Log.i(TAG, "init " + config);
  }

  public static void setHeaderInfo(HashMap<String, Object> header) {
    Log.i(TAG, "setHeaderInfo " + header);
  }
}
