package com.tencent.config;

import android.app.Dialog;

import com.tencent.ad.Logger;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;
import com.tencent.ad.model.AdEntry;
import com.tencent.ad.model.AdType;
import com.tencent.ads.manager.AdSwitch;

/**
 * Settings the caller may change before AdScheduler.displayAll.
 */
public class AdConfig
{
  /**
   * Position in the AD (Video) order whose start waits until adDelaySeconds (videoDelaySeconds)
   * have passed since startTime.
   */
  public static long adDelayIndex = 0;
  public static long adDelaySeconds = 0;
  public static long videoDelayIndex = 0;
  public static long videoDelaySeconds = 0;
  public static long startTime = System.currentTimeMillis();
  /**
   * 1 makes Facebook check that the app came from the Play Store.
   */
  public static int installSourceCheck = 0;
  public static int bannerPosition = 0;
  /**
   * Native ad box: x and y in percent of the free space, width and height in units of a
   * 1280 wide screen.
   */
  public static int nativeXPercent = 50;
  public static int nativeYPercent = 50;
  public static int nativeWidth = 640;
  public static int nativeHeight = 360;
  /**
   * Dialog shown over a video, closed when the video is skipped.
   */
  public static Dialog pushDialog = null;

  /**
   * Shows the banner at position through the first ready channel of the Banner order.
   */
  public static void applyPosition(int position)
  {
    bannerPosition = position;
    AdType type = AdSwitch.getInstance().getTypes().get(AdType.AdKind.Banner);
    if (type == null) {
      return;
    }
    for (AdEntry entry : type.getEntries()) {
      AdChannelBase manager = entry.getChannel().Manager();
      if (manager.isReady(AdType.AdKind.Banner)) {
        manager.showBanner(position);
        return;
      }
    }
  }

  public static void notifyError(int code, AdChannel channel)
  {
    Logger.error(channel + " error " + code);
  }
}
