/*
 * Lazily created singleton that reads the pixel size of the activity's display.
 * ActivityProvider.init must come first.
 */
package com.tencent.ads.manager;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.tencent.ad.ActivityProvider;

public class ScreenInfo
{
  private static ScreenInfo instance = null;

  public static ScreenInfo getInstance()
  {
    if (instance == null) {
      instance = new ScreenInfo();
    }
    return instance;
  }

  /**
   * Size of the caller's activity display in pixels.
   */
  public Point getScreenSize()
  {
    DisplayMetrics metrics = ActivityProvider.getActivity().getResources().getDisplayMetrics();
    // Width comes first, so a portrait phone might give 1080, 1920.
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }
}
