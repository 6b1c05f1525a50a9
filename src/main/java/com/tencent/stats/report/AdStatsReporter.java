/*
 * Turns every ad statistic into a single log line of event, platform and detail, tagged with a
 * static flag that only setFacebookInstalled changes. The typed helpers fix the event name and
 * join ad id and error code with one space.
 */
package com.tencent.stats.report;

import com.tencent.ad.Logger;

/**
 * Ad statistics: each event is written to the log.
 */
public class AdStatsReporter
{
  private static boolean facebookInstalled = false;

  public static void report(String event, String platform, String detail)
  {
    // For example, reportLoadFailed("admob", "x", "3") logs "stats loadFailed admob x 3 fb=false"
    // until the flag is set.
    Logger.log("stats " + event + " " + platform + " " + detail + " fb=" + facebookInstalled);
  }

  public static void reportLoadFailed(String platform, String adId, String code) { report("loadFailed", platform, adId + " " + code); }

  public static void reportAd(String platform, String adId) { report("ad", platform, adId); }

  public static void reportVideo(String platform, String adId) { report("video", platform, adId); }

  public static void reportError(String platform, String adId, String code) { report("error", platform, adId + " " + code); }

  public static void setFacebookInstalled(boolean installed) { facebookInstalled = installed; }
}
