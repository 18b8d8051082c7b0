/*
 * Robolectric tests that pin down CommonUtility's observable behaviour: how long each vibration
 * mode lasts, how permission requests are answered, when the AppLog stubs get started, and how the
 * device ID is built and kept. CommonUtility keeps its state in statics, so setUp clears them and
 * builds a fresh Activity for each test. Tests that vibrate, ask for permissions or read the
 * device ID call initVibrator first. Results are read back from Robolectric shadows and from
 * ShadowLog, where the AppLog stubs write.
 */
package com.Common.Utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilityTest {
  /**
   * READ_PHONE_STATE is the permission that gates starting AppLog and the IMEI fallback in the
   * device-ID tests.
   */
  private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    // CommonUtility keeps its state in statics, which outlive each test's Activity.
    Field field = CommonUtility.class.getDeclaredField("m_Activity");
    field.setAccessible(true);
    field.set(null, null);
    // A cached vibrator or device ID from an earlier test would otherwise hide what the current
    // test sets up.
    CommonUtility.myVibrator = null;
    CommonUtility.uuid = null;
    // setup() drives the Activity through create, start and resume, so it is usable as a real
    // host.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  private void grant(String permission) {
    // Granting on the application shadow makes permission checks report granted without any dialog
    // being shown.
    shadowOf(activity.getApplication()).grantPermissions(permission);
  }

  private void setAndroidId(String id) {
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
  }

  private String appLog() {
    StringBuilder all = new StringBuilder();
    // Every line the AppLog stubs write goes under this tag; joining them lets assertions use
    // contains and print the whole log when they fail.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) all.append(item.msg).append('\n');
    return all.toString();
  }

  @Test
  public void shakeDeviceVibratesForTheModesTimeOnceInitialised() {
    CommonUtility.shakeDevice(0); // before initVibrator: nothing happens, nothing throws

    CommonUtility.initVibrator(activity);
    // Modes 0, 1 and 2 give 10, 20 and 80 ms, and mode 5, outside that range, gives 500 ms.
    int[][] modeToMs = {{0, 10}, {1, 20}, {2, 80}, {5, 500}};
    for (int[] pair : modeToMs) {
      CommonUtility.shakeDevice(pair[0]);
      // The vibrator shadow reports the duration of the latest vibrate call.
      assertEquals(pair[1], shadowOf(CommonUtility.myVibrator).getMilliseconds());
    }
  }

  @Test
  public void requestPermissionsAnswersAtOnceWhenAllAreHeld() {
    CommonUtility.initVibrator(activity);
    grant(PHONE);
    final List<int[]> results = new ArrayList<>();
    CommonUtility.requestPermissions(new ArrayList<>(Arrays.asList(PHONE)),
        (permissions, grantResults) -> results.add(grantResults));
    // When every permission is already held, the callback runs at once with an empty grantResults
    // array and no dialog is requested.
    assertEquals(1, results.size());
    assertEquals(0, results.get(0).length);
    assertNull(shadowOf(activity).getLastRequestedPermission());
  }

  @Test
  public void requestPermissionsAsksForTheRestAndAnswersOnceOnItsOwnCode() {
    CommonUtility.initVibrator(activity);
    grant(Manifest.permission.VIBRATE);
    final List<String[]> results = new ArrayList<>();
    CommonUtility.requestPermissions(new ArrayList<>(Arrays.asList(Manifest.permission.VIBRATE, PHONE)),
        (permissions, grantResults) -> results.add(permissions));

    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // VIBRATE is already held, so it is dropped and only the missing permission is asked for.
    assertArrayEquals(new String[] {PHONE}, request.requestedPermissions);
    String[] asked = {PHONE};
    int[] granted = {PackageManager.PERMISSION_GRANTED};
    // A result carrying another request code must not reach the callback.
    CommonUtility.onRequestPermissionsResult(request.requestCode + 1, asked, granted);
    assertEquals(0, results.size());
    // The matching code is delivered twice, but the callback fires only once.
    CommonUtility.onRequestPermissionsResult(request.requestCode, asked, granted);
    CommonUtility.onRequestPermissionsResult(request.requestCode, asked, granted);
    assertEquals(1, results.size());
    assertArrayEquals(asked, results.get(0));
  }

  @Test
  public void applyForRightStartsAppLogWhenThePermissionIsAlreadyHeld() {
    grant(PHONE);
    // With the phone permission already held, AppLog starts straight away: config, header, a
    // register event and a purchase event all show up in the log.
    CommonUtility.ApplyForRight(activity);
    String log = appLog();
    assertTrue(log, log.contains("init appId=YOUR_APP_ID channel=TouTiao"));
    assertTrue(log, log.contains("setHeaderInfo {gender=female, level=8}"));
    assertTrue(log, log.contains("register method=wechat is_success=true"));
    assertTrue(log, log.contains("purchase content_type=gift content_name=flower content_id=008 content_num=1"));
  }

  @Test
  public void hostActivityStartsAppLogOnceTheUserAllows() {
    ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    // onCreate has run ApplyForRight without the permission, so the only effect so far is the
    // pending dialog.
    assertEquals("", appLog());
    ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
    // Granting first keeps the shadow's permission state in line with the Allow answer that is
    // forwarded next.
    grant(PHONE);
    host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertTrue(appLog().contains("init appId=YOUR_APP_ID channel=TouTiao"));
  }

  @Test
  public void hostActivityLogsTheErrorAndStartsNothingWhenTheUserDenies() {
    ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
    host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    // A denial writes exactly one entry under the error tag and leaves AppLog untouched.
    assertEquals(1, ShadowLog.getLogsForTag("权限申请错误").size());
    assertEquals("", appLog());
  }

  @Test
  public void deviceIdFromTheAndroidIdIsStableAndStored() {
    CommonUtility.initVibrator(activity);
    setAndroidId("5f3c2a1b9d8e7f60");
    String id = CommonUtility.DeviceUuidFactory();
    // An ID derived from the Android ID starts with "1".
    assertTrue(id, id.startsWith("1"));
    assertEquals(id, CommonUtility.DeviceUuidFactory());

    CommonUtility.uuid = null; // a restart: read back from the prefs
    assertEquals(id, CommonUtility.DeviceUuidFactory());
    assertEquals(id, activity.getSharedPreferences("device_id", Context.MODE_PRIVATE).getString("device_id", null));

    // With the prefs wiped and the cache cleared, the same Android ID gives the same ID again, so
    // the derivation is deterministic.
    activity.getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().clear().commit();
    CommonUtility.uuid = null;
    assertEquals(id, CommonUtility.DeviceUuidFactory());
  }

  @Test
  public void deviceIdFallsBackToTheImeiThenToARandomId() throws Exception {
    CommonUtility.initVibrator(activity);
    // The code does not use this Android ID, so the ID falls to the IMEI, which needs the phone
    // permission.
    setAndroidId("9774d56d682e549c");
    grant(PHONE);
    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(tm).setDeviceId("356938035643809");
    String fromImei = UUID.nameUUIDFromBytes("356938035643809".getBytes("utf8")).toString();
    // The expected value is the name-based UUID of the IMEI's UTF-8 bytes with its first character
    // replaced by "2".
    assertEquals("2" + fromImei.substring(1), CommonUtility.DeviceUuidFactory());

    activity.getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().clear().commit();
    CommonUtility.uuid = null;
    // An all-zero IMEI is rejected as well, so the result is a random ID marked with a leading
    // "3".
    shadowOf(tm).setDeviceId("000000000000000");
    String random = CommonUtility.DeviceUuidFactory();
    assertTrue(random, random.startsWith("3"));
  }
}
