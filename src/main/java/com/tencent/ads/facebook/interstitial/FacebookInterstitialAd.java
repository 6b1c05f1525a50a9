/*
 * Wraps a Facebook InterstitialAd for one placement. initAd creates and loads it, and its listener
 * passes display, dismiss, error, load and click events to AdManager and to stats reporting. A
 * Handler on the main looper drives every reload through message 1. That message is sent three
 * seconds after a dismissal, sixty seconds after a load error, and at once when isAdReady finds an
 * expired ad. Message 1 reloads only while AdSwitch enables facebook interstitials, and reloadAd
 * keeps postponing itself by ten seconds while AdScheduler lists any interstitial channels. showAd
 * moves to the UI thread and shows the ad only if it is loaded.
 */
package com.tencent.ads.facebook.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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

public class FacebookInterstitialAd extends AdAdapter {

    private InterstitialAd interstitialAd;
    /**
     * Set by a load error so that further errors do not queue more 60-second retries. Message 1
     * and onAdClicked clear it.
     */
    private boolean retryScheduled = false;
    /**
     * Empty until initAd runs; used only in log lines and error reports.
     */
    private String placementId = "";

    @Override
    public void initAd(String placementId) {
        Logger.debug("OnlineFacebookAd InitAd:" + placementId);
        this.placementId = placementId;
        // Each call replaces the previous InterstitialAd and its listener; the old object is not
        // destroyed here.
        interstitialAd = new InterstitialAd(ActivityProvider.getActivity(), placementId);
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Logger.info("OnlineFacebookAd onInterstitialDisplayed:" + ad.getPlacementId());
                AdManager.getInstance().onAdShow(AdKind.AD);
                AdManager.getInstance().reportAdShow(AdType.AdKind.AD, "facebook");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Logger.info("OnlineFacebookAd onInterstitialDismissed:" + ad.getPlacementId());
                AdManager.getInstance().onAdCompleted(AdKind.AD);
                AdManager.getInstance().onAdClosed(AdKind.AD);
                // Posts message 1 so the next ad starts loading three seconds after this one
                // closes.
                getHandler().sendEmptyMessageDelayed(1, 3000);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    // Ad error callback
                    Logger.info("OnlineFacebookAd onError:" + ad
                            .getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                    // Reads the outer field at callback time, so the id reported is the one from
                    // the latest initAd call.
                    AdStatsReporter.reportError("facebook", FacebookInterstitialAd.this.placementId, adError.getErrorCode() + "");
                    AdManager.getInstance().onAdError(AdKind.AD, "" + adError.getErrorCode());
                    AdManager.getInstance().reportAdError(AdKind.AD, "facebook", adError.getErrorCode());
                    // A burst of errors yields a single 60 s retry; the flag stays set until
                    // message 1 runs or a click clears it.
                    if (!retryScheduled) {
                        retryScheduled = true;
                        getHandler().sendEmptyMessageDelayed(1, 60000);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Logger.info("OnlineFacebookAd onAdLoaded:" + ad.getPlacementId());
                AdManager.getInstance().onAdReady(AdKind.AD, "facebook");
            }

            @Override
            public void onAdClicked(Ad ad) {
                retryScheduled = false;
                // Ad clicked callback
                Logger.info("OnlineFacebookAd onAdClicked:" + ad.getPlacementId());
                AdManager.getInstance().reportAdClick(AdKind.AD, "facebook");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Logger.info("OnlineFacebookAd onLoggingImpression:" + ad.getPlacementId());
            }
        });

        // Load a new interstitial.
        interstitialAd.loadAd();
    }

    @Override
    public void showAd() {
        // show is posted to the UI thread, or run directly when the caller is already on it.
        ActivityProvider.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An ad that is not loaded is skipped silently, and AdManager receives no
                    // error for it.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                } catch (Error error) {

                }

            }
        });
    }

    /**
     * Created on the first getHandler call and reused afterwards.
     */
    private Handler handler = null;

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                // Messages are handled here before the default dispatch, which super still
                // performs afterwards.
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        // 请求插屏广告
                        case 1: {
                            // The retry guard is cleared first, so a later error can queue a new
                            // retry even when this reload is skipped.
                            retryScheduled = false;
                            // With the switch off, nothing loads and no message is reposted, so
                            // reloading waits until another event sends message 1.
                            if (AdSwitch.getInstance().isEnabled(AdChannel.facebook, AdType.AdKind.AD)) {
                                reloadAd();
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

    private void reloadAd() {
        try {
            // Loads only when AdScheduler's interstitial list is empty. Example: with two channels
            // listed, message 1 is reposted at 10 s, then 20 s, and so on, until the list empties.
            if (AdScheduler.channelsByType.get(AdType.AdKind.AD).size() == 0) {
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            } else {
                getHandler().sendEmptyMessageDelayed(1, 10000);
            }
        } catch (Exception e) {
            Logger.logException(e);
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        } catch (Error error) {

        }

    }

    @Override
    public boolean isAdReady() {
        boolean canPlay = false;
        if (interstitialAd != null && interstitialAd.isAdLoaded()) { // Check if ad is loaded
            if (!interstitialAd.isAdInvalidated()) { // Check if ad did not expire
                Logger.debug("OnlineFacebookAd [" + placementId + "] CanPlay = true");
                canPlay = true;
            } else {
                // A loaded but invalidated ad counts as not ready and triggers an immediate
                // reload; every such check posts another message 1.
                getHandler().sendEmptyMessage(1);
                Logger.debug("OnlineFacebookAd [" + placementId + "] CanPlay = false");
            }
        } else {
            Logger.debug("OnlineFacebookAd [" + placementId + "] CanPlay = false");
        }

        return canPlay;
    }

}
