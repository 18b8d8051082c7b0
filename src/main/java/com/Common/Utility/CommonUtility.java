/*
 * Keeps one static Activity reference that every helper here uses for preferences, system services
 * and permission checks, so initVibrator or ApplyForRight has to run before DeviceUuidFactory,
 * shakeDevice or hasPermission. ApplyForRight asks for READ_PHONE_STATE through
 * requestPermissions, which keeps its callback in a static field until onRequestPermissionsResult
 * is called with the matching request code. A granted result then starts the AppLog SDK and
 * reports a register and a purchase event. DeviceUuidFactory builds a device ID once per process,
 * saves it in shared preferences and reuses it on later launches.
 */
package com.Common.Utility;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 通用工具类
 */
public class CommonUtility {
  protected static final String PREFS_FILE = "device_id";
  protected static final String PREFS_DEVICE_ID = "device_id";
  /**
   * Cached device ID; volatile so the double-checked lock in DeviceUuidFactory sees a fully
   * published value from other threads.
   */
  protected static volatile UUID uuid;

  /**
   * ApplyForRight always replaces this, initVibrator sets it only while it is still null; it is
   * the Context for every lookup below.
   */
  private static Activity m_Activity;
  //系统震动服务
  public static Vibrator myVibrator;

  private final static String TYPE_ANDROID_ID = "1";

  private final static String TYPE_DEVICE_ID = "2";

  private final static String TYPE_RANDOM_UUID = "3";

  //设备ID的来源类型，作为前缀拼接到ID号上
  private static String deviceType = "0";


  /**
   * 获取设备的ID号
   *
   * @return 设备的ID号
   */
  public static String DeviceUuidFactory() {
    if (uuid == null) {
      synchronized (CommonUtility.class) {
        if (uuid == null) {
          // A stored value wins over any fresh lookup, which keeps the ID stable across launches.
          final SharedPreferences prefs = m_Activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
          final String id = prefs.getString(PREFS_DEVICE_ID, null);
          // 优先从本地读取ID号
          if (id != null) {// Use the ids previously computed and stored in the prefs file
            // The stored string already carries its source digit; UUID.fromString throws
            // IllegalArgumentException if the saved text is not in UUID form.
            uuid = UUID.fromString(id);
          } else {
            final String androidId = Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 通过Android_ID来生成ID号
            UUID newUuid = null;
            try {
              // A null ANDROID_ID or that one listed value falls through to the phone-ID path.
              if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                deviceType = TYPE_ANDROID_ID;
                // nameUUIDFromBytes builds a name-based UUID, so the same ANDROID_ID always yields
                // the same UUID.
                newUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
              } else {
                final TelephonyManager tm = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = null;

                // Without READ_PHONE_STATE granted, deviceId stays null and the code falls to a
                // random UUID.
                if (ActivityCompat.checkSelfPermission(m_Activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                  deviceId = tm.getDeviceId();
                }

                // 通过设备IMEI来生成ID号
                if (deviceId != null && !"0123456789abcdef".equals(deviceId.toLowerCase()) &&
                    !"000000000000000".equals(deviceId.toLowerCase())) {
                  // IDs equal, ignoring case, to either rejected string are handled like a missing
                  // ID.
                  deviceType = TYPE_DEVICE_ID;
                  newUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                } else {
                  deviceType = TYPE_RANDOM_UUID;
                  // A random UUID cannot be recomputed later, so the saved preference is the only
                  // thing that keeps this ID on the device.
                  newUuid = UUID.randomUUID();// 通过UUID随机生成ID号
                }
              }
            } catch (UnsupportedEncodingException e) {
              // 通过UUID随机生成ID号
              deviceType = TYPE_RANDOM_UUID;
              newUuid = UUID.randomUUID();
            } finally {
              // The finally block runs after every branch, including the catch, so the source-type
              // digit takes the place of the first character of whichever UUID was produced, and the
              // result is still a UUID string. Only this final value is published to uuid.
              uuid = UUID.fromString(deviceType + newUuid.toString().substring(1));
            }
            // 将ID号保存到本地
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
          }
        }
      }
    }

    Log.d("DeviceUuidFactory", "------>" + "获取的设备ID号为：" + uuid.toString());
    return uuid.toString();
  }


  /**
   * 初始化震动 Activity 传进来试震动
   */
  public static void initVibrator(Activity activity) {
    // Only the first Activity is kept, but each call still refreshes the vibrator from the
    // activity passed in.
    if (m_Activity == null) m_Activity = activity;
    CommonUtility.myVibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
  }

  /**
   * 震动
   * mode:0、1、2对应不同的震动时长，其他值震动500毫秒
   **/
  public static void shakeDevice(final int mode) {
    // Does nothing until initVibrator has run.
    if (CommonUtility.myVibrator == null) return;

    // The vibration is posted to the stored Activity's UI thread, so this call returns before the
    // device vibrates.
    m_Activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int time;
        // For example, mode 1 vibrates for 20 ms, while mode 7 or -1 takes the 500 ms default.
        switch (mode) {
          case 0:
            time = 10;
            break;
          case 1:
            time = 20;
            break;
          case 2:
            time = 80;
            break;
          default:
            time = 500;
        }

        CommonUtility.myVibrator.vibrate(time);
      }
    });
  }

  /**
   * 申请初始化
   */
  public static void ApplyForRight(Activity activity) {
    // Later permission results and the SDK init use this Activity.
    m_Activity = activity;
    requestReadPhoneStatePermissionAsync(new OnCommonCallback() {
      @Override
      public void onResult(int code, String msg) {
        // Code 1 means READ_PHONE_STATE is held; any other code only logs an error and skips SDK
        // setup.
        if (code == 1) {
          initOceanEngine();
        } else {
          Log.e("权限申请错误", "无法获取READ PHONE STATE权限，需要用户手动操作。");
        }
      }
    });

  }

  // 初始化广告
  private static void initOceanEngine() {
    InitConfig config = new InitConfig("YOUR_APP_ID", "TouTiao");

    // appid参数为应用的应用id，channel参数为应用分发渠道。
    config.setUriConfig(0);
    AppLog.setEnableLog(false);

    config.setEnablePlay(true);


    Log.e("投放初始化", "投放初始化获取权限进入");
    // Init must come before setHeaderInfo and the event reports below.
    AppLog.init(m_Activity, config);
    // 调用API来设置部分自定义的参数（自定义header参数）。
    // 如：等级8，性别女。

    HashMap<String, Object> header = new HashMap<String, Object>();

    header.put("level", 8);
    header.put("gender", "female");
    AppLog.setHeaderInfo(header);

    // 调用onEventRegister并设置注册渠道和is_success参数，如微信注册，成功（true）。
    String channel = "wechat";
    boolean success = true;
    GameReportHelper.onEventRegister(channel, success);
    // 调用onEventPurchase，传入参数。
    // 如：道具购买，道具名花花，道具ID为008，购买数量1，支付渠道微信，货币￥，购买是否成功true，购买金额1。
    String content_type = "gift";
    String content_name = "flower";
    String content_id = "008";
    int num = 1;
    String payment_channel = "wechat";
    String currency = "¥";
    boolean is_success = true;
    int charge_amount = 1;
    // Sends a purchase built from the fixed values above: one flower gift with id 008, paid
    // through wechat in ¥, amount 1, success true.
    GameReportHelper.onEventPurchase(content_type, content_name, content_id, num, payment_channel, currency, is_success, charge_amount);

  }

  //请求标识码
  private static final int REQUEST_CODE_REQUIRE_PERMISSION = 457342343;
  //请求权限回调接口
  public interface RequirePermissionsCallback {
    void onResult(String[] permissions, int[] grantResults);
  }
  //请求权限回调
  private static RequirePermissionsCallback lastRequirePermissionsCallback = null;


  public interface OnCommonCallback {
    void onResult(int code, String msg);
  }
  /**
   * Calls back with 1 at once if READ_PHONE_STATE is held; otherwise it asks for it and, once the
   * result arrives, rechecks the permission instead of reading grantResults, then passes 1 or 0
   * with an empty message.
   */
  private static void requestReadPhoneStatePermissionAsync(final OnCommonCallback callback) {
    if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
      Log.e("没有READ_PHONE_STATE权限", "准备动态申请获取");

      // 没有权限时动态申请
      ArrayList<String> preparePermissions = new ArrayList<>();
      preparePermissions.add(Manifest.permission.READ_PHONE_STATE);
      requestPermissions(preparePermissions, new RequirePermissionsCallback() {
        @Override
        public void onResult(String[] permissions, int[] grantResults) {
          int code = hasPermission(Manifest.permission.READ_PHONE_STATE) ? 1 : 0;
          callback.onResult(code, "");
        }

      });
    } else {
      Log.e("已有READ_PHONE_STATE权限", "开始初始化");
      callback.onResult(1, "已拥有权限了");
      Log.e("投放初始化跳过", "已拥有权限了");
    }
  }

  //判断是否有权限
  public static boolean hasPermission(final String permission)
  {
    // Checks against m_Activity, so ApplyForRight or initVibrator must have run first.
    return ActivityCompat.checkSelfPermission(m_Activity, permission) == PackageManager.PERMISSION_GRANTED;
  }
  //静态申请权限方法
  public static void requestPermissions(ArrayList<String> permissions, RequirePermissionsCallback cb)
  {
    // Only the latest callback is kept; calling again before a result arrives replaces the earlier
    // one.
    lastRequirePermissionsCallback = cb;
    //删除已经有了的权限，避免多次申请报错
    for (int i = permissions.size() - 1; i >= 0; i--) {
      // Walking backwards keeps indexes valid while held permissions are removed; this also
      // changes the caller's list.
      if ( hasPermission(permissions.get(i)) ) permissions.remove(i);
    }

    if ( permissions.isEmpty() ) { //权限都已经有了，那么直接调用成功
      // When every permission was already held, the callback runs at once on this thread with
      // empty arrays.
      onRequestPermissionsResult(REQUEST_CODE_REQUIRE_PERMISSION, new String[0], new int[0]);
    } else {//请求权限方法
      String[] permissionArray = new String[permissions.size() ];
      // The system answers through the Activity's own result method; only a call from there into
      // onRequestPermissionsResult reaches the stored callback.
      ActivityCompat.requestPermissions(m_Activity, permissions.toArray(permissionArray), REQUEST_CODE_REQUIRE_PERMISSION);
    }
  }

  //申请权限后回调的方法
  public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
    // Other request codes are ignored, and clearing the field after the call makes each stored
    // callback fire at most once.
    if (requestCode == REQUEST_CODE_REQUIRE_PERMISSION)
    {
      if(lastRequirePermissionsCallback != null){
        lastRequirePermissionsCallback.onResult(permissions, grantResults);
        lastRequirePermissionsCallback = null;
      }

    }
  }

}
