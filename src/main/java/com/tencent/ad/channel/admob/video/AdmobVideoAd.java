/*
 * Loads and shows AdMob rewarded videos for one ad unit. initVideo must run first: it stores the
 * unit id, registers the listener and starts the first load. The listener passes results to
 * AdmobChannel. A close reports completed or skipped, depending on whether onRewarded came, and
 * asks for a reload at once. A failed load queues one retry a minute later. Both go through
 * message 1 on a main-looper handler, which reloads only while admob stays in the Video order and
 * no other video channel is waiting in AdScheduler.
 */
package com.tencent.ad.channel.admob.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tencent.ad.ActivityProvider;
import com.tencent.ad.Logger;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ad.model.AdAdapter;
import com.tencent.ad.model.AdType;
import com.tencent.ads.admob.AdmobChannel;
import com.tencent.ads.manager.AdSwitch;
import com.tencent.stats.report.AdStatsReporter;

/**
 * Wraps one AdMob rewarded video placement. It reloads right after the video closes and retries a
 * failed load after a minute, both through a main-looper handler.
 */
public class AdmobVideoAd extends AdAdapter
{
  /**
   * Null until initVideo; showVideo relies on it being set.
   */
  private RewardedVideoAd rewardedVideoAd = null;
  private String adUnitId = "";
  /**
   * True while a failure retry is queued. Message 1 or a successful load clears it.
   */
  private boolean pending = false;
  /**
   * Set by onRewarded and read, then cleared, when the video closes.
   */
  private boolean rewarded = false;
  /**
   * True from a successful load until the video closes or a load fails; isAdReady reads it.
   */
  private boolean adLoaded = false;
  private Handler handler = null;

  @Override
  public void initVideo(String adUnitId) {
    this.adUnitId = adUnitId;
    this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ActivityProvider.getActivity());
    // The listener is registered before loadAd so that the first load's result reaches it.
    this.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
    {
      @Override
      public void onRewardedVideoAdLoaded() {
        Logger.debug(AdmobVideoAd.this.adUnitId + "OnlineAdmobVideo : onLoaded");
        // Clears pending so that a later failure can queue a retry of its own.
        AdmobVideoAd.this.pending = false;
        AdmobVideoAd.this.adLoaded = true;
        // Advances the waterfall only when this was the load started by the channel's init;
        // reloads find loading already false.
        AdmobChannel.getInstance().onAdReady(AdType.AdKind.Video, "admob");
      }

      @Override
      public void onRewardedVideoAdOpened() {
        AdmobChannel.getInstance().onAdShow(AdType.AdKind.Video);
        AdmobChannel.getInstance().reportAdShow(AdType.AdKind.Video, "admob");
      }

      @Override
      public void onRewardedVideoStarted() {
      }

      @Override
      public void onRewardedVideoAdClosed() {
        // The shown video is used up, so isAdReady answers false until a reload succeeds.
        AdmobVideoAd.this.adLoaded = false;
        AdmobChannel.getInstance().onAdClosed(AdType.AdKind.Video);
        // The reward is reported once, at close, as in AdmobChannel.
        if (AdmobVideoAd.this.rewarded) {
          AdmobChannel.getInstance().reportAdCompleted(AdType.AdKind.Video, "admob");
          AdmobChannel.getInstance().onAdCompleted(AdType.AdKind.Video);
        } else {
          AdmobChannel.getInstance().onAdSkipped(AdType.AdKind.Video);
        }
        // Cleared so that the next video starts unrewarded.
        AdmobVideoAd.this.rewarded = false;
        // Requests a reload at once, subject to the same checks as a retry.
        AdmobVideoAd.this.getHandler().sendEmptyMessage(1);
      }

      @Override
      public void onRewardedVideoAdLeftApplication() {
        // Leaving the app is counted as a click.
        AdmobChannel.getInstance().reportAdClick(AdType.AdKind.Video, "admob");
      }

      @Override
      public void onRewarded(RewardItem rewardItem) {
        AdmobVideoAd.this.rewarded = true;
      }

      @Override
      public void onRewardedVideoAdFailedToLoad(int errorCode) {
        AdStatsReporter.reportLoadFailed("admob", AdmobVideoAd.this.adUnitId, errorCode + "");
        AdmobVideoAd.this.adLoaded = false;
        AdmobChannel.getInstance().onAdError(AdType.AdKind.Video, errorCode + "");
        AdmobChannel.getInstance().reportAdError(AdType.AdKind.Video, "admob", errorCode);
        // Keeps at most one retry queued; three failures within a minute still send one message.
        if (!AdmobVideoAd.this.pending) {
          AdmobVideoAd.this.pending = true;
          // 60000 ms is one minute.
          AdmobVideoAd.this.getHandler().sendEmptyMessageDelayed(1, 60000L);
        }
      }

      @Override
      public void onRewardedVideoCompleted() {
      }
    });
    this.rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
  }

  @Override
  public void showVideo() {
    ActivityProvider.getActivity().runOnUiThread(new Runnable()
    {
      @Override
      public void run() {
        // When nothing is loaded, the call does nothing and no event is sent.
        if (AdmobVideoAd.this.rewardedVideoAd.isLoaded())
          AdmobVideoAd.this.rewardedVideoAd.show();
      }
    });
  }

  private Handler getHandler()
  {
    if (this.handler == null)
    {
      // Bound to the main looper, so retries and reloads run on the main thread whatever thread
      // queued them.
      this.handler = new Handler(Looper.getMainLooper())
      {
        @Override
        public void dispatchMessage(Message message) {
          if (message.what == 1) {
            AdmobVideoAd.this.pending = false;
            // Once admob leaves the Video order, no reload happens and the retry chain ends.
            if (AdSwitch.getInstance().isEnabled(AdChannel.admob, AdType.AdKind.Video))
              AdmobVideoAd.this.reloadVideo();
          }
          super.dispatchMessage(message);
        }
      };
    }
    return this.handler;
  }

  // Reloads only when no other video channel is waiting, otherwise checks again later
  private void reloadVideo()
  {
    // A null or empty list means no video channel is waiting. If, say, unity is still queued, this
    // checks again every 10000 ms until the list empties.
    java.util.List<AdChannel> waiting = AdScheduler.channelsByType.get(AdType.AdKind.Video);
    if (waiting == null || waiting.size() == 0)
      this.rewardedVideoAd.loadAd(this.adUnitId, new AdRequest.Builder().build());
    else
      getHandler().sendEmptyMessageDelayed(1, 10000L);
  }

  @Override
  public boolean isAdReady()
  {
    // Needs both a finished initVideo and a loaded video.
    return this.rewardedVideoAd != null && this.adLoaded;
  }
}
