/*
 * A runnable demo rather than a check: it starts ExampleActivity, answers its permission dialog
 * with Allow, then prints the device ID and the vibration length of several modes. It relies on
 * ExampleActivity's onCreate having already called initVibrator and ApplyForRight.
 */
package com.Common.Utility;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * 示例启动：mvn -q test -Dtest=ExampleLauncher
 * Starts ExampleActivity as a game would, taps Allow on the permission dialog and prints what
 * CommonUtility gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
  @Test
  public void run() {
    // Sends Log output, including the AppLog stub lines, to the console.
    ShadowLog.stream = System.out;
    // A real device always has an Android ID; Robolectric leaves it null.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");

    ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

    // The user taps Allow.
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // The permission is granted on the shadow before the Allow answer is forwarded, as it would be
    // on a device.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});

    // The Android ID set above is used, so the printed ID starts with "1".
    System.out.println("Device ID: " + CommonUtility.DeviceUuidFactory());
    // Mode 7 lies outside 0–2, so it shows which length out-of-range modes get.
    for (int mode : new int[] {0, 1, 2, 7}) {
      CommonUtility.shakeDevice(mode);
      System.out.println("shakeDevice(" + mode + ") vibrated "
          + shadowOf(CommonUtility.myVibrator).getMilliseconds() + " ms");
    }
  }
}
