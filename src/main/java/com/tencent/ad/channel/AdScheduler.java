/*
 * Keeps a static queue of channels for each ad kind and starts them one at a time. addChannel
 * fills the queues. displayAll first calls refreshChannelNames to work out which full-screen and
 * video channel names must wait, then calls showType for each kind. showType pops the head of that
 * kind's queue and calls the matching init method on its manager. For a delayed channel it posts
 * that call through a Handler until the configured number of seconds since AdConfig.startTime has
 * passed. All state is static and shared, and AdmobInterstitialAd reads the full-screen queue to
 * decide when to reload.
 */
package com.tencent.ad.channel;

import android.os.Handler;

import com.tencent.ad.Logger;
import com.tencent.ads.facebook.AdManager;
import com.tencent.ads.manager.AdSwitch;
import com.tencent.ad.model.AdEntry;
import com.tencent.ad.model.AdType;
import com.tencent.config.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdScheduler
{
  /**
   * Each list is in order of first addition, and its head is the next channel showType starts;
   * AdmobInterstitialAd checks whether the AD list is empty before reloading.
   */
  public static HashMap<AdType.AdKind, List<AdChannel>> channelsByType;
  /**
   * Name of the full-screen channel that must wait for the start-up delay; empty means no channel
   * waits.
   */
  private static String currentAdChannelName;
  private static String currentVideoChannelName;
  private static ArrayList<AdEntry> adEntries;
  private static ArrayList<AdEntry> videoEntries;
  public static boolean isReady;
  private static boolean pendingFlag;
  /**
   * False while a delayed full-screen channel is waiting; during that time showType neither pops
   * nor starts AD channels, so the rest of the AD queue stays parked.
   */
  private static boolean adDisplayAllowed;

  static
  {
    channelsByType = new HashMap<>();

    currentAdChannelName = "";
    currentVideoChannelName = "";
    adEntries = null;
    videoEntries = null;

    isReady = false;

    pendingFlag = false;

    adDisplayAllowed = true;
  }

  /**
   * Null channels and repeats are ignored, so each channel appears at most once per kind.
   */
  public static void addChannel(AdType.AdKind adkind, AdChannel adchannel)
  {
    if (adchannel != AdChannel.Null)
    {
      if (!channelsByType.containsKey(adkind)) {
        channelsByType.put(adkind, new ArrayList<>());
      }

      if (!channelsByType.get(adkind).contains(adchannel))
        channelsByType.get(adkind).add(adchannel);
    }
  }

  /**
   * Assumes the kind already has a list; showType only calls it after peekChannel found a channel,
   * which implies the list exists.
   */
  private static void removeChannel(AdType.AdKind adkind, AdChannel adchannel)
  {
    channelsByType.get(adkind).remove(adchannel);
  }

  /**
   * Returns the head without removing it, or Null when the kind has no list or the list is empty.
   */
  private static AdChannel peekChannel(AdType.AdKind adkind) {
    if (!channelsByType.containsKey(adkind))
      return AdChannel.Null;
    if (channelsByType.get(adkind).size() == 0)
      return AdChannel.Null;

    return channelsByType.get(adkind).get(0);
  }

  // Works out which channel sits in the delayed slot. A facebook channel ahead of
  // that slot which is not initialized yet pushes the delay to the following entry.
  private static void refreshChannelNames()
  {
    try
    {
      // The entry lists are only replaced when a type exists, so a missing type keeps the lists
      // from the previous call.
      AdType adType = AdSwitch.getInstance().getTypes().get(AdType.AdKind.AD);
      AdType videoType = AdSwitch.getInstance().getTypes().get(AdType.AdKind.Video);

      if (adType != null) {
        adEntries = adType.getEntries();
      }

      if (videoType != null) {
        videoEntries = videoType.getEntries();
      }

      // The delayed slot must lie inside the list; otherwise no full-screen channel is delayed.
      if ((adEntries != null) && (AdConfig.adDelayIndex < adEntries.size())) {
        try
        {
          int delaySet = 0;
          // Example with adDelayIndex 2 and entries [facebook, admob, unity, vungle]: without the
          // facebook app the delayed name becomes vungle (index 3); with the app, or with no
          // facebook entry before the slot, it becomes unity (index 2).
          for (int i = 0; i < AdConfig.adDelayIndex; i++) {
            if (adEntries.get(i).getChannel().GetName().equals("facebook")) {
              if (!AdManager.getInstance().hasFacebookApp) {
                // The 1L makes the comparison long, so adding one to the index cannot overflow
                // int.
                if (adEntries.size() > AdConfig.adDelayIndex + 1L) {
                  currentAdChannelName = adEntries.get((int)AdConfig.adDelayIndex + 1).getChannel().GetName();
                  Logger.log("延时的全屏名称" + currentAdChannelName);
                  delaySet = 1;
                } else {
                  currentAdChannelName = "";
                  delaySet = 1;
                }
              } else {
                currentAdChannelName = adEntries.get((int)AdConfig.adDelayIndex).getChannel().GetName();
                Logger.log("延时的全屏名称" + currentAdChannelName);
                delaySet = 1;
              }
            }
          }

          if (delaySet == 0) {
            currentAdChannelName = adEntries.get((int)AdConfig.adDelayIndex).getChannel().GetName();
          }
        } catch (Exception ex) {
          Logger.log(ex);

          currentAdChannelName = "";
        }
      } else {
        currentAdChannelName = "";
      }

      // Same rule as for the full-screen list, using the video index and the video name.
      if ((videoEntries != null) && (AdConfig.videoDelayIndex < videoEntries.size())) {
        try {
          int delaySet = 0;
          for (int i = 0; i < AdConfig.videoDelayIndex; i++) {
            if (videoEntries.get(i).getChannel().GetName().equals("facebook")) {
              if (!AdManager.getInstance().hasFacebookApp) {
                if (videoEntries.size() > AdConfig.videoDelayIndex + 1L) {
                  currentVideoChannelName = videoEntries.get((int)AdConfig.videoDelayIndex + 1).getChannel().GetName();
                  Logger.log("延时的视频名称" + currentVideoChannelName);
                  delaySet = 1;
                } else {
                  currentVideoChannelName = "";
                  delaySet = 1;
                }
              } else {
                currentVideoChannelName = videoEntries.get((int)AdConfig.videoDelayIndex).getChannel().GetName();
                Logger.log("延时的视频名称" + currentVideoChannelName);
                delaySet = 1;
              }
            }
          }

          if (delaySet == 0) {
            currentVideoChannelName = videoEntries.get((int)AdConfig.videoDelayIndex).getChannel().GetName();
          }
        } catch (Exception ex) {
          Logger.log(ex);

          currentVideoChannelName = "";
        }
      } else {
        currentVideoChannelName = "";
      }
    }
    catch (Exception ex)
    {
      Logger.log(ex);

      currentVideoChannelName = "";
      currentAdChannelName = "";
    }
  }

  /**
   * Each showType call starts only the head of one queue, so the later channels of a kind start
   * only on later calls.
   */
  public static void displayAll()
  {
    try
    {
      refreshChannelNames();
      showType(AdType.AdKind.AD);
      showType(AdType.AdKind.Video);
      showType(AdType.AdKind.Banner);
      showType(AdType.AdKind.Native);
    } catch (Exception ex) {
      Logger.log(ex);
    }
  }

  public static void release()
  {
  }

  /**
   * Pops the head for every kind except AD while adDisplayAllowed is false, which leaves that
   * channel queued for a later call.
   */
  public static void showType(AdType.AdKind adkind)
  {
    final AdChannel channel = peekChannel(adkind);
    if (channel == AdChannel.Null)
      return;
    Logger.info("Begin : " + channel);
    if (adkind == AdType.AdKind.AD) {
      if (adDisplayAllowed)
        removeChannel(adkind, channel);
    }
    else {
      removeChannel(adkind, channel);
    }
    switch (adkind) {
      case AD:
        if (adDisplayAllowed) {
          // The delayed channel only starts once the configured delay since start-up has passed
          if (getManager(channel).getPlatform().GetName().equals(currentAdChannelName)) {
            // Example: adDelaySeconds 30 with 12000 ms gone since startTime gives 18000 ms; once
            // the time has passed the value is negative, the flag stays true, and the post runs at
            // the next turn of the looper.
            long delayMs = AdConfig.adDelaySeconds * 1000L - (System.currentTimeMillis() - AdConfig.startTime);

            if (delayMs > 0L) {
              adDisplayAllowed = false;
            }
            Logger.log("全屏延时时间" + delayMs);

            // new Handler() binds to the calling thread's Looper, so showType must run on a thread
            // that has one.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                // Reopens AD display only after the delayed channel has started.
                adDisplayAllowed = true;
                Logger.log("全屏延时初始化");
                getManager(channel).initAd();
              }
            }
            , delayMs);
          }
          else {
            getManager(channel).initAd();
          }
        }
        return;
      case Video:
        // Video has no gating flag, so the video queue keeps advancing while a delayed video
        // channel waits.
        if (getManager(channel).getPlatform().GetName().equals(currentVideoChannelName)) {
          long delayMs = AdConfig.videoDelaySeconds * 1000L - (System.currentTimeMillis() - AdConfig.startTime);
          Logger.log("视频延时时间" + delayMs);

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              Logger.log("视频延时初始化");
              getManager(channel).initVideo();
            }
          }
          , delayMs);
        } else {
          getManager(channel).initVideo();
        }
        return;
      case Banner:
        getManager(channel).initBanner();
        return;
      case Native:
        getManager(channel).initNative();
        return;
      default:
        return;
    }
  }

  public static AdChannelBase getManager(AdChannel adchannel)
  {
    return adchannel.Manager();
  }
}
