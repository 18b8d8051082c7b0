// Stand-in for ByteDance's AppLog SDK, which no registry here serves: it holds the settings that
// CommonUtility hands in, so that AppLog.init can log them.
package com.bytedance.applog;

public class InitConfig {
  private final String appId;
  private final String channel;
  private int uriConfig;
  private boolean enablePlay;

  public InitConfig(String appId, String channel) {
    this.appId = appId;
    this.channel = channel;
  }

  public void setUriConfig(int uriConfig) {
    this.uriConfig = uriConfig;
  }

  public void setEnablePlay(boolean enablePlay) {
    this.enablePlay = enablePlay;
  }

  @Override
  public String toString() {
    return "appId=" + appId + " channel=" + channel + " uriConfig=" + uriConfig + " enablePlay=" + enablePlay;
  }
}
