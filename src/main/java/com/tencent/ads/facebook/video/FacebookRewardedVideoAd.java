/*
 * Wraps a Facebook RewardedVideoAd for one placement. initVideo creates it, attaches a listener
 * that passes errors, loads, clicks, impressions and close events to AdManager, and starts the
 * first load. Two Handler messages on the main looper drive reloading. Message 1 loads at once,
 * after a close or when an expired ad is found. Message 2 is the load-error retry and keeps
 * waiting while AdScheduler lists Video channels. Both messages act only while AdSwitch enables
 * facebook Video. rewardCompleted carries state from the completed callback to the closed
 * callback, which decides between completed and skipped.
 */
package com.tencent.ads.facebook.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tencent.ad.ActivityProvider;
import com.tencent.ad.Logger;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ads.facebook.AdManager;
import com.tencent.ad.model.AdAdapter;
import com.tencent.ad.model.AdType;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.ads.manager.AdSwitch;
import com.tencent.stats.report.AdStatsReporter;

public class FacebookRewardedVideoAd extends AdAdapter {

    /**
     * Null until initVideo runs; every other method checks for null before using it.
     */
    private  RewardedVideoAd rewardedVideoAd;
    /**
     * Starts false, so a close without a completion callback counts as a skip.
     */
    private boolean rewardCompleted = false;
    /**
     * Blocks stacking of error retries. It is cleared when an ad loads or the retry runs.
     */
    private boolean retryScheduled = false;
    /**
     * Used only in log lines and error reports.
     */
    private String placementId = "";

    @Override
    public void initVideo(String placementId) {
        Logger.debug("OnlineFacebookVideo InitVideo:" + placementId);
        this.placementId = placementId;
        // Each call replaces the previous RewardedVideoAd object.
        rewardedVideoAd = new RewardedVideoAd(ActivityProvider.getActivity(), placementId);

        // Set a listener to get notified on changes.
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                try {
                    AdStatsReporter.reportError("facebook", FacebookRewardedVideoAd.this.placementId, error.getErrorCode() + "");

                    // Rewarded video ad failed to load
                    Logger.info("OnlineFacebookVideo onError:" + error.getErrorMessage());
                    AdManager.getInstance().onAdError(AdType.AdKind.Video, "" + error.getErrorCode());
                    AdManager.getInstance().reportAdError(AdType.AdKind.Video, "facebook", error.getErrorCode());
                    // Only the first error in a run queues the 60 s retry on message 2; onAdLoaded
                    // or message 2 clears the guard.
                    if (!retryScheduled) {
                        retryScheduled = true;
                        getHandler().sendEmptyMessageDelayed(2, 60000);
                    }

                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                retryScheduled = false;
                // Rewarded video ad is loaded and ready to be displayed
                Logger.info("OnlineFacebookVideo onAdLoaded:" + ad.getPlacementId());
                AdManager.getInstance().onAdReady(AdType.AdKind.Video, "facebook");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Logger.info("OnlineFacebookVideo onAdClicked:" + ad.getPlacementId());
                AdManager.getInstance().reportAdClick(AdType.AdKind.Video, "facebook");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The show notification and report come from the impression callback; this
                // listener has no separate display callback.
                Logger.info("OnlineFacebookVideo onInterstitialDisplayed:" + ad.getPlacementId());
                AdManager.getInstance().onAdShow(AdKind.Video);
                AdManager.getInstance().reportAdShow(AdType.AdKind.Video, "facebook");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded video watched to the end
                rewardCompleted = true;
                Logger.info("OnlineFacebookVideo onRewardedVideoCompleted");
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                Logger.info("OnlineFacebookVideo VideoClosed");
                AdManager.getInstance().onAdClosed(AdKind.Video);
                // Example: completed and then closed leads to reportAdCompleted and onAdCompleted;
                // closed without completing leads to onAdSkipped. onAdClosed is sent first in both
                // cases.
                if (rewardCompleted) {
                    AdManager.getInstance().reportAdCompleted(AdType.AdKind.Video, "facebook");
                    AdManager.getInstance().onAdCompleted(AdKind.Video);
                } else {
                    AdManager.getInstance().onAdSkipped(AdKind.Video);
                }
                // Reset so the next ad starts without credit.
                rewardCompleted = false;
                // Message 1 loads at once after three seconds and skips the channel-list wait that
                // message 2 applies.
                getHandler().sendEmptyMessageDelayed(1, 3000);
            }
        });

        rewardedVideoAd.loadAd();
    }

    @Override
    public void showVideo() {
        // If no ad is loaded, nothing is shown or reported; the call runs on the caller's thread.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) { // Check if ad is loaded
            try {
                rewardedVideoAd.show();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    private Handler handler = null;

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        // 请求视频广告
                        case 1: {
                            // Message 1 leaves retryScheduled untouched, so an error retry that is
                            // already queued still runs.
                            if (AdSwitch.getInstance().isEnabled(AdChannel.facebook, AdType.AdKind.Video)) {
                                loadVideo(true);
                            }
                            break;
                        }
                        case 2: {
                            // Cleared before the switch check, so a later error can queue a new
                            // retry even when this load is skipped.
                            retryScheduled = false;
                            if (AdSwitch.getInstance().isEnabled(AdChannel.facebook, AdType.AdKind.Video)) {
                                loadVideo(false);
                            }
                            break;
                        }
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * immediately true loads at once. immediately false loads only when AdScheduler lists no Video
     * channels, and otherwise reposts message 2 every 10 s. On an exception the load is attempted
     * once more.
     */
    private void loadVideo(boolean immediately) {
        if (!immediately) {
            try {
                if (AdScheduler.channelsByType.get(AdType.AdKind.Video).size() == 0) {
                    if (rewardedVideoAd!=null){
                        rewardedVideoAd.loadAd();
                    }
                } else {
                    getHandler().sendEmptyMessageDelayed(2, 10000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (rewardedVideoAd!=null){
                    rewardedVideoAd.loadAd();
                }
            } catch (Error error) {
            }
        } else {
            try {
                if (rewardedVideoAd!=null){
                    rewardedVideoAd.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (rewardedVideoAd!=null){
                    rewardedVideoAd.loadAd();
                }
            } catch (Error error) {
            }
        }

    }

    @Override
    public boolean isAdReady() {
        boolean canPlay;
        // Ready only when all three hold: the object exists, an ad is loaded, and the ad has not
        // expired.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) { // Check if ad is loaded and did not expire
            Logger.debug("OnlineFacebookVideo [" + placementId + "] CanPlay = true");
            canPlay = true;
        } else {
            // An expired ad is reloaded at once through message 1.
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                // Only a loaded but expired ad posts here; an ad that never loaded depends on the
                // error retry or a close for its reload.
                getHandler().sendEmptyMessage(1);
            }
            Logger.debug("OnlineFacebookVideo [" + placementId + "] CanPlay = false");
            canPlay = false;
        }
        return canPlay;
    }

}
