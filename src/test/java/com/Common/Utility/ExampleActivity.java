/*
 * A minimal host activity: on create it hands itself to initVibrator and then to ApplyForRight,
 * and it forwards every permission result to CommonUtility so that the pending request gets its
 * answer.
 */
package com.Common.Utility;

import android.app.Activity;
import android.os.Bundle;

/**
 * 示例：游戏的 Activity 传入自身，并把权限申请结果转交给 CommonUtility
 */
public class ExampleActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CommonUtility.initVibrator(this);
    CommonUtility.ApplyForRight(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Without this forward, CommonUtility never learns the user's choice, and AppLog does not
    // start.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    CommonUtility.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
