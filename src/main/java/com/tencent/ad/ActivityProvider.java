package com.tencent.ad;

import android.app.Activity;
import android.content.Context;

import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.listener.AdEventListener;
import com.tencent.ad.model.AdType.AdKind;

/**
 * Holds the caller's activity and event listener for every channel.
 */
public class ActivityProvider
{
  private static Activity activity = null;
  private static AdEventListener listener = null;
  /**
   * Lets a failed banner load apply the banner position once more; the banner listeners clear it.
   */
  public static boolean bannerRetryPending = true;

  public static void init(Activity activity, AdEventListener listener)
  {
    ActivityProvider.activity = activity;
    ActivityProvider.listener = listener;
  }

  public static Activity getActivity()
  {
    return activity;
  }

  public static Context getInstance()
  {
    return activity;
  }

  public static void notify(String event, AdChannel channel, AdKind kind)
  {
    Logger.log(channel + " " + kind + " " + event);
    if (listener != null) {
      listener.onAdEvent(event, channel, kind);
    }
  }

  public static void onShowFailed(AdChannel channel, AdKind kind)
  {
    notify("show failed", channel, kind);
  }
}
