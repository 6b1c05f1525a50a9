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

/**
 * Static per-kind queue of ad channels. Each showType call takes the head channel of one kind and
 * starts its manager, so a queue entry is started at most once.
 */
public class AdScheduler
{
  /**
   * Each list holds a channel at most once and never holds Null. AdmobInterstitialAd reads the AD
   * list directly to see whether full screen channels are still waiting.
   */
  public static HashMap<AdType.AdKind, List<AdChannel>> channelsByType;
  /**
   * Name of the channel whose full screen start is delayed. "" means none. Set by
   * refreshChannelNames.
   */
  private static String currentAdChannelName;
  private static String currentVideoChannelName;
  private static ArrayList<AdEntry> adEntries;
  private static ArrayList<AdEntry> videoEntries;
  public static boolean isReady;
  private static boolean pendingFlag;
  /**
   * False while a delayed full screen start is pending. showType then leaves the AD queue
   * untouched.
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
   * Ignores Null and duplicates. The list for a kind is created on the first add.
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

  private static void removeChannel(AdType.AdKind adkind, AdChannel adchannel)
  {
    // Only called after peekChannel found a non-empty list, so the list exists here.
    channelsByType.get(adkind).remove(adchannel);
  }

  /**
   * Returns the head without removing it. Returns Null when the kind has no list or an empty one.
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
      AdType localAdType1 = (AdType)AdSwitch.getInstance().getTypes().get(AdType.AdKind.AD);
      AdType localAdType2 = (AdType)AdSwitch.getInstance().getTypes().get(AdType.AdKind.Video);

      if (localAdType1 != null) {
        adEntries = localAdType1.getEntries();
      }

      if (localAdType2 != null) {
        videoEntries = localAdType2.getEntries();
      }

      if ((adEntries != null) && (AdConfig.adDelayIndex < adEntries.size())) {
        try
        {
          int j = 0;
          for (int k = 0; k < AdConfig.adDelayIndex; k++) {
            if (adEntries.get(k).getChannel().GetName().equals("facebook")) {
              if (!AdManager.getInstance().hasFacebookApp) {
                // Example: adDelayIndex 2 with entries facebook, admob, vungle, unity and facebook
                // not initialized makes unity the delayed name. With only three entries no channel
                // is delayed.
                if (adEntries.size() > AdConfig.adDelayIndex + 1L) {
                  currentAdChannelName = adEntries.get((int)AdConfig.adDelayIndex + 1).getChannel().GetName();
                  Logger.log("延时的全屏名称" + currentAdChannelName);
                  j = 1;
                } else {
                  currentAdChannelName = "";
                  j = 1;
                }
              } else {
                // With facebook initialized the slot itself stays delayed, the same as when no
                // facebook entry comes before it.
                currentAdChannelName = adEntries.get((int)AdConfig.adDelayIndex).getChannel().GetName();
                Logger.log("延时的全屏名称" + currentAdChannelName);
                j = 1;
              }
            }
          }

          if (j == 0) {
            currentAdChannelName = adEntries.get((int)AdConfig.adDelayIndex).getChannel().GetName();
          }
        } catch (Exception localException2) {
          Logger.log(localException2);

          currentAdChannelName = "";
        }
      } else {
        currentAdChannelName = "";
      }

      if ((videoEntries != null) && (AdConfig.videoDelayIndex < videoEntries.size())) {
        try {
          int l = 0;
          for (int i1 = 0; i1 < AdConfig.videoDelayIndex; i1++) {
            if (videoEntries.get(i1).getChannel().GetName().equals("facebook")) {
              if (!AdManager.getInstance().hasFacebookApp) {
                if (videoEntries.size() > AdConfig.videoDelayIndex + 1L) {
                  currentVideoChannelName = videoEntries.get((int)AdConfig.videoDelayIndex + 1).getChannel().GetName();
                  Logger.log("延时的视频名称" + currentVideoChannelName);
                  l = 1;
                } else {
                  currentVideoChannelName = "";
                  l = 1;
                }
              } else {
                currentVideoChannelName = videoEntries.get((int)AdConfig.videoDelayIndex).getChannel().GetName();
                Logger.log("延时的视频名称" + currentVideoChannelName);
                l = 1;
              }
            }
          }

          if (l == 0) {
            currentVideoChannelName = videoEntries.get((int)AdConfig.videoDelayIndex).getChannel().GetName();
          }
        } catch (Exception localException4) {
          Logger.log(localException4);

          currentVideoChannelName = "";
        }
      } else {
        currentVideoChannelName = "";
      }
    }
    catch (Exception localException1)
    {
      Logger.log(localException1);

      currentVideoChannelName = "";
      currentAdChannelName = "";
    }
  }

  /**
   * Names are refreshed first so the delay checks in showType see the current entry lists.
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
    } catch (Exception localException) {
      Logger.log(localException);
    }
  }

  public static void release()
  {
  }

  public static void showType(AdType.AdKind adkind)
  {
    final AdChannel localAdChannel = peekChannel(adkind);
    if (localAdChannel == AdChannel.Null)
      return;
    Logger.info("Begin : " + localAdChannel);
    if (adkind == AdType.AdKind.AD) {
      if (adDisplayAllowed)
        removeChannel(adkind, localAdChannel);
    }
    else {
      removeChannel(adkind, localAdChannel);
    }
    switch (adkind) {
      case AD:
        if (adDisplayAllowed) {
          // The delayed channel only starts once the configured delay since start-up has passed
          if (getManager(localAdChannel).getPlatform().GetName().equals(currentAdChannelName)) {
            // Remaining delay in ms. Example: adDelaySeconds 30 with 12 s since startTime gives
            // 18000. Once the delay is over this is zero or negative.
            long l = AdConfig.adDelaySeconds * 1000L - (System.currentTimeMillis() - AdConfig.startTime);

            if (l > 0L) {
              // Nothing is blocked when the delay has already passed, so other full screen
              // channels may still start.
              adDisplayAllowed = false;
            }
            Logger.log("全屏延时时间" + l);

            // Even a non-positive delay goes through the handler, so initAd runs later on this
            // thread's looper. new Handler() needs a looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                adDisplayAllowed = true;
                Logger.log("全屏延时初始化");
                getManager(localAdChannel).initAd();
              }
            }
            , l);
          }
          else {
            getManager(localAdChannel).initAd();
          }
        }
        return;
      case Video:
        // Video has no gate like AD, so the queue keeps advancing while the delayed start waits.
        if (getManager(localAdChannel).getPlatform().GetName().equals(currentVideoChannelName)) {
          long l = AdConfig.videoDelaySeconds * 1000L - (System.currentTimeMillis() - AdConfig.startTime);
          Logger.log("视频延时时间" + l);

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              Logger.log("视频延时初始化");
              getManager(localAdChannel).initVideo();
            }
          }
          , l);
        } else {
          getManager(localAdChannel).initVideo();
        }
        return;
      case Banner:
        getManager(localAdChannel).initBanner();
        return;
      case Native:
        getManager(localAdChannel).initNative();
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
