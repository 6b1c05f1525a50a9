/*
 * Connects the Google Mobile Ads SDK to the shared ad channel framework for four slot kinds:
 * rewarded video, interstitial, banner and native. Each init method reads its app id and unit id
 * from ConfigStore once. It then registers an SDK listener that turns SDK events into
 * AdChannelBase callbacks, and starts the first load. Later loads and retries are queued as
 * numbered messages on a Handler bound to the main looper. When AdRegistry already lists ads for
 * this platform, video and interstitial work goes to AdLoader instead of the SDK. The
 * native path needs initNative to build the loader before showNative builds the view tree and
 * requests an ad, which bindNativeAd then fills in.
 */
package com.tencent.ads.admob;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tencent.ad.ActivityProvider;
import com.tencent.ad.AdAssets;
import com.tencent.ad.Logger;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ad.channel.resource.drawable.DrawableCache;
import com.tencent.ad.config.ConfigStore;
import com.tencent.ads.manager.AdRegistry;
import com.tencent.ads.manager.AdSwitch;
import com.tencent.ads.manager.ScreenInfo;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.config.AdConfig;

public class AdmobChannel extends AdChannelBase {

    /**
     * Single instance created lazily by getInstance; the constructor is private, so that method is
     * the only way to obtain one.
     */
    private static AdmobChannel instance = null;
    /**
     * Static, so every method reaches the same interstitial. It is created once in
     * initAd and reused for every later reload and show.
     */
    private static PublisherInterstitialAd interstitialAd;
    /**
     * Shared by all slot kinds and read by whichever init method runs first. An empty string means
     * not yet read or not configured, so the next init call reads the config and calls
     * MobileAds.initialize again.
     */
    private String appId = "";
    /**
     * Set when AdRegistry holds interstitials for this platform. Once true, loading, readiness and
     * showing of interstitials all go through AdLoader and the SDK interstitial is never
     * created; no code here clears it again.
     */
    public boolean cachedAd = false;
    /**
     * Same switch as cachedAd, for rewarded video: once true, AdLoader handles loading,
     * readiness and showing.
     */
    public boolean cachedVideo = false;
    private RewardedVideoAd rewardedVideoAd;
    private String videoUnitId = "";
    private String adUnitId = "";
    private String bannerUnitId = "";
    /**
     * True only between the SDK's onAdLoaded and the next close or load failure; isReady
     * requires it for a non-cached interstitial.
     */
    private boolean adLoaded = false;
    /**
     * Same role as adLoaded for rewarded video, cleared on close and on load failure.
     */
    private boolean videoLoaded = false;
    /**
     * Set by onRewarded and read, then cleared, in onRewardedVideoAdClosed, where it decides
     * between reporting a reward and a skip.
     */
    private boolean videoRewarded = false;
    /**
     * Created once by createBannerView and nulled by destroyBanner; reloadBanner does nothing
     * while it is null.
     */
    public PublisherAdView bannerView = null;

    // 原生广告
    private UnifiedNativeAdView nativeAdView = null;
    /**
     * Most recently delivered native ad. The previous one is destroyed before it is replaced, and
     * releaseNativeAd destroys and clears it.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * These asset views are built by showNativeAd and registered on nativeAdView by bindNativeAd;
     * each call to showNativeAd replaces all of them.
     */
    private TextView headlineView = null;
    private TextView bodyView = null;
    private MediaView mediaView = null;
    private Button ctaButton = null;
    private ImageView iconView = null;
    /**
     * Outer container added to the activity content. It starts GONE and only bindNativeAd makes it
     * VISIBLE, after the ad has been bound.
     */
    private FrameLayout nativeContainer = null;
    private String nativeUnitId = "";
    /**
     * Built by initNative and used by showNative and reloadNative to request ads; it stays null
     * while no native unit id has been configured.
     */
    private AdLoader nativeAdLoader = null;
    /**
     * Created lazily by getHandler; always go through that method rather than reading the field.
     */
    private Handler handler = null;

    private AdmobChannel() {
    }

    public static AdmobChannel getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (instance == null) {
            instance = new AdmobChannel();
        }
        return instance;
    }

    // 激励视频加载
    @Override
    public void initVideo() {
        super.initVideo();
        try {
            // If the switch disables this channel for video, init is reported as failed and no SDK
            // object is created.
            if (!AdSwitch.getInstance().isEnabled(AdChannel.admob, AdKind.Video)) {
                Logger.log("AdmobVideo根据配置，无需初始化");
                this.onInitResult(AdKind.Video, false);
            } else {
                // Whichever init method runs first reads the shared app id and initializes the
                // SDK. If the config is empty, initialize still runs with the empty id, the next
                // check reports failure, and a later init call reads the config again.
                if ("".equals(this.appId)) {
                    this.appId = ConfigStore.getString("admobId", "");
                    MobileAds.initialize(ActivityProvider.getActivity(), appId);
                }
                if ("".equals(this.appId)) {
                    Logger.log("[InitAd]AdMob 插屏没有配置cha.chg");
                    this.onInitResult(AdKind.Video, false);
                } else {
                    //检查缓存中是否有广告
                    if (AdRegistry.getInstance().getAdsByPlatform(AdKind.Video, "admob") != null) {
                        this.cachedVideo = true;
                    }
                    if (!this.cachedVideo) {
                        // Setup runs only while videoUnitId is empty. After a successful read, a
                        // later initVideo call skips everything, so the listener is registered
                        // once and further loads go through reloadVideo via message 2.
                        if ("".equals(this.videoUnitId)) {
                            this.videoUnitId = ConfigStore.getString("admobVideo", "");
                            if ("".equals(this.videoUnitId)) {
                                Logger.log("[InitAd]AdMob 视频没有配置cha.chg");
                                this.onInitResult(AdKind.Video, false);
                            } else {
                                Logger.log("AdMob 视频开始初始化 :" + this.videoUnitId);
                                this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ActivityProvider.getActivity());
                                this.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                    @Override
                                    public void onRewardedVideoAdLoaded() {
                                        Logger.log("AdMobVideo onRewardedVideoAdLoaded");
                                        // Marks the SDK ad as loaded so isReady can report the
                                        // slot as ready, then tells the base class that a video
                                        // loaded for this platform.
                                        AdmobChannel.this.videoLoaded = true;
                                        AdmobChannel.this.onAdReady(AdKind.Video, "admob");
                                    }

                                    @Override
                                    public void onRewardedVideoAdOpened() {
                                        Logger.log("AdMobVideo onRewardedVideoAdOpened");
                                        AdmobChannel.this.onAdShow(AdKind.Video);
                                        AdmobChannel.this.reportAdShow(AdKind.Video, "admob");
                                    }

                                    @Override
                                    public void onRewardedVideoStarted() {
                                        Logger.log("AdMobVideo onRewardedVideoStarted");
                                    }

                                    @Override
                                    public void onRewardedVideoAdClosed() {
                                        Logger.log("AdMobVideo onRewardedVideoAdClosed");
                                        // Closing always makes the slot unavailable and clears
                                        // videoLoaded. The flag set earlier by onRewarded picks
                                        // the outcome: with it, dismissal and reward are reported,
                                        // without it a skip. The flag is cleared before message 2
                                        // asks the handler to load the next video at once.
                                        AdmobChannel.this.onAdClosed(AdKind.Video);
                                        AdmobChannel.this.videoLoaded = false;
                                        if (AdmobChannel.this.videoRewarded) {
                                            AdmobChannel.this.onAdCompleted(AdKind.Video);
                                            AdmobChannel.this.reportAdCompleted(AdKind.Video, "admob");
                                        } else {
                                            AdmobChannel.this.onAdSkipped(AdKind.Video);
                                        }
                                        AdmobChannel.this.videoRewarded = false;
                                        AdmobChannel.this.getHandler().sendEmptyMessage(2);
                                    }

                                    @Override
                                    public void onRewardedVideoAdLeftApplication() {
                                        Logger.log("AdMobVideo onRewardedVideoAdLeftApplication");
                                    }

                                    @Override
                                    public void onRewarded(RewardItem rewardItem) {
                                        Logger.log("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
                                        // Only records the reward; it is reported when the video
                                        // closes, so one viewing yields at most one onAdCompleted.
                                        AdmobChannel.this.videoRewarded = true;
                                    }

                                    @Override
                                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                        Logger.log("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
                                        AdmobChannel.this.videoLoaded = false;
                                        // Code 3 is the SDK's no-fill code and goes to onAdNoFill;
                                        // any other code goes to onAdError as text. Every code is
                                        // also passed on numerically through reportAdError.
                                        if (errorCode == 3) {
                                            AdmobChannel.this.onAdNoFill(AdKind.Video);
                                        } else {
                                            AdmobChannel.this.onAdError(AdKind.Video, "" + errorCode);
                                        }
                                        AdmobChannel.this.reportAdError(AdKind.Video, "admob", errorCode);

                                        // While the slot's failCount is below 3, a reload is
                                        // queued 60 seconds later through message 2; at 3 or more
                                        // no retry is scheduled from this listener.
                                        if (AdmobChannel.this.getAdStatus(AdKind.Video).failCount < 3) {
                                            AdmobChannel.this.getHandler().sendEmptyMessageDelayed(2, 60 * 1000);
                                        }
                                    }

                                    @Override
                                    public void onRewardedVideoCompleted() {
                                        Logger.log("AdMobVideo onRewardedVideoCompleted");
                                    }
                                });
                                // The first load happens here, right after the listener is
                                // attached, so every load event from the start reaches the
                                // callbacks above.
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addTestDevice("BEE2A270F2699216E0743D13CFB4DE4C")
                                        .build();
                                this.rewardedVideoAd.loadAd(this.videoUnitId, adRequest);
                            }
                        }
                    } else {
                        // With cached ads available, AdLoader loads video for this platform
                        // and the SDK rewarded ad is never created.
                        com.tencent.ads.manager.AdLoader.getInstance().startVideoLoading("admob");
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged; Errors are caught and dropped without logging, so init never
            // throws to its caller.
            Logger.logException(ex);
        } catch (Error ex) {
        }
    }

    // 插屏广告加载
    @Override
    public void initAd() {
        super.initAd();
        try {
            // When disabled for interstitials, no SDK object is made. Instead a thread started
            // from the UI thread waits 20 seconds and then reports an interstitial as loaded for
            // this platform; the sleep runs on that new thread, not on the UI thread.
            if (!AdSwitch.getInstance().isEnabled(AdChannel.admob, AdKind.AD)) {
                Logger.log("AdmobAD根据配置，无需初始化");
                ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(20 * 1000);
                                    AdmobChannel.this.onAdReady(AdKind.AD, "admob");
                                } catch (Exception ex) {
                                    Logger.logException(ex);
                                }
                            }
                        }.start();
                    }
                });
            } else {
                if ("".equals(this.appId)) {
                    this.appId = ConfigStore.getString("admobId", "");
                    MobileAds.initialize(ActivityProvider.getActivity(), appId);
                }
                if ("".equals(this.appId)) {
                    Logger.log("[InitAd]AdMob 插屏没有配置cha.chg");
                    this.onInitResult(AdKind.AD, false);
                } else {
                    // As with video, a non-null AdRegistry result moves interstitials to
                    // AdLoader for good.
                    if (AdRegistry.getInstance().getAdsByPlatform(AdKind.AD, "admob") != null) {
                        this.cachedAd = true;
                    }
                    if (this.cachedAd) {
                        com.tencent.ads.manager.AdLoader.getInstance().startAdLoading("admob");
                    } else {
                        // One-shot setup: once adUnitId holds a value, later calls skip creation
                        // and loading, and reloads go through message 1.
                        if ("".equals(this.adUnitId)) {
                            this.adUnitId = ConfigStore.getString("admobAd", "");
                            Logger.log("AdMob 插屏开始初始化 :" + this.adUnitId);
                            if ("".equals(this.adUnitId)) {
                                Logger.log("[InitAd]AdMob 插屏没有配置cha.chg");
                                this.onInitResult(AdKind.AD, false);
                            } else {
                                // Stored in the static field so reloadInterstitial and
                                // showAd can reach it later.
                                AdmobChannel.interstitialAd = new PublisherInterstitialAd(ActivityProvider.getActivity());
                                AdmobChannel.interstitialAd.setAdUnitId(adUnitId);
                                AdmobChannel.interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        // After a close, adLoaded is cleared and message 1 asks
                                        // for the next interstitial at once, before dismissal and
                                        // unavailability are reported.
                                        super.onAdClosed();
                                        AdmobChannel.this.adLoaded = false;
                                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " : onAdClosed");
                                        AdmobChannel.this.getHandler().sendEmptyMessage(1);
                                        AdmobChannel.this.onAdCompleted(AdKind.AD);
                                        AdmobChannel.this.onAdClosed(AdKind.AD);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        AdmobChannel.this.adLoaded = false;
                                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " : onAdFailedToLoad : " + errorCode);
                                        AdmobChannel.this.onAdError(AdKind.AD, "" + errorCode);

                                        // Code 1 is the SDK's invalid-request code; for it the app
                                        // id and unit id are attached as a comma-joined detail
                                        // string so the configuration can be checked. Other codes
                                        // are reported with the code alone.
                                        if (errorCode == 1) {
                                            AdmobChannel.this.reportAdError(AdKind.AD, "admob", errorCode,
                                                    AdmobChannel.this.appId + "," + AdmobChannel.this.adUnitId);
                                        } else {
                                            AdmobChannel.this.reportAdError(AdKind.AD, "admob", errorCode);
                                        }

                                        // Same retry rule as video: below 3 retries, message 1
                                        // reloads after 60 seconds.
                                        if (AdmobChannel.this.getAdStatus(AdKind.AD).failCount < 3) {
                                            AdmobChannel.this.getHandler().sendEmptyMessageDelayed(1, 60 * 1000);
                                        }
                                    }

                                    @Override
                                    public void onAdLeftApplication() {
                                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " : onAdLeftApplication");
                                        // Leaving the application is reported through the same
                                        // click callback that onAdClicked uses.
                                        AdmobChannel.this.reportAdClick(AdKind.AD, "admob");
                                        super.onAdLeftApplication();
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " : onAdLoaded");
                                        super.onAdLoaded();
                                        AdmobChannel.this.adLoaded = true;
                                        AdmobChannel.this.onAdReady(AdKind.AD, "admob");
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " : onAdOpened");
                                        super.onAdOpened();
                                        AdmobChannel.this.onAdShow(AdKind.AD);
                                        AdmobChannel.this.reportAdShow(AdKind.AD, "admob");
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        AdmobChannel.this.reportAdClick(AdKind.AD, "admob");
                                    }
                                });
                                PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                                        .addTestDevice("BEE2A270F2699216E0743D13CFB4DE4C")
                                        .build();
                                AdmobChannel.interstitialAd.loadAd(adRequest);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        } catch (Error ex) {
        }
    }

    // 初始化banner
    @Override
    public void initBanner() {
        super.initBanner();
        // Banner init only resolves the ids; it neither creates the view nor loads. Those steps
        // happen in showBanner. Only failures are reported here: a disabled switch, a
        // missing app id or a missing banner unit id.
        if(!AdSwitch.getInstance().isEnabled(AdChannel.admob, AdKind.Banner)) {
            Logger.log("FacebookVideo根据配置，无需初始化");
            this.onInitResult(AdKind.Banner, false);
        } else {
            if ("".equals(this.appId)) {
                this.appId = ConfigStore.getString("admobId", "");
                MobileAds.initialize(ActivityProvider.getActivity(), appId);
            }
            if ("".equals(this.appId)) {
                Logger.log("[InitAd]AdMob 插屏没有配置cha.chg");
                this.onInitResult(AdKind.Banner, false);
            } else {
                // The banner unit id is read once; if it stays empty, the next call reads the
                // config again.
                if ("".equals(this.bannerUnitId)) {
                    this.bannerUnitId = ConfigStore.getString("admobBanner", "");
                    Logger.log("AdMob Banner开始初始化 :" + this.bannerUnitId);
                    if ("".equals(this.bannerUnitId)) {
                        Logger.log("[InitAd]AdMob 插屏没有配置cha.chg");
                        this.onInitResult(AdKind.Banner, false);
                    }
                }
            }
        }
    }

    // 创建Banner
    private void createBannerView() {
        try {
            // The view is built only once. Later calls keep the existing view and listener, so a
            // changed bannerUnitId is not applied to it.
            if (null == this.bannerView) {
                this.bannerView = new PublisherAdView(ActivityProvider.getActivity());
                // The standard banner size is set first so the view has a size before loading;
                // onAdLoaded sets the sizes again once the configured width is known.
                this.bannerView.setAdSizes(AdSize.BANNER);
                this.bannerView.setAdUnitId(this.bannerUnitId);
                this.bannerView.setAdListener(new AdListener() {

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdmobChannel.this.reportAdClick(AdKind.Banner, "admob");
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " Banner onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " Banner onAdFailedToLoad : " + errorCode);
                        AdmobChannel.this.onAdError(AdKind.Banner, "" + errorCode);
                        AdmobChannel.this.reportAdError(AdKind.Banner, "admob", errorCode);
                        // When ActivityProvider marks a retry as pending, the stored position is
                        // applied once more and the flag cleared, so a second failure does not
                        // apply it again.
                        if(ActivityProvider.bannerRetryPending) {
                            AdConfig.applyPosition(AdConfig.bannerPosition);
                            ActivityProvider.bannerRetryPending = false;
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " Banner onAdLeftApplication");
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " Banner onAdOpened");
                        AdmobChannel.this.reportAdShow(AdKind.Banner, "admob");
                        AdmobChannel.this.reportAdClick(AdKind.Banner, "admob");
                    }

                    @Override
                    public void onAdLoaded() {
                        Logger.log(AdmobChannel.this.getPlatform().GetName() + " Banner onAdLoaded");
                        AdmobChannel.this.onAdReady(AdKind.Banner, "admob");
                        AdmobChannel.this.onAdCompleted(AdKind.Banner);
                        // bannerWidth is a dp value and must parse as an integer; unset, it is 320.
                        // The height keeps the 320 by 50 banner ratio, so 320 gives 50 and 480
                        // gives 75. The layout params convert to pixels with the density: width 320
                        // at density 2.0 becomes 640 by 100 pixels.
                        float scale = ActivityProvider.getActivity().getResources().getDisplayMetrics().density;
                        int bannerWidth = Integer.parseInt(ConfigStore.getString("bannerWidth", "320"));
                        int bannerHeight = bannerWidth * 50 / 320;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(bannerWidth * scale), (int) (scale * bannerHeight));
                        // The gravity comes from the position stored by showBanner, so the
                        // banner lands where the last call asked.
                        params.gravity = AdmobChannel.this.getGravity(AdConfig.bannerPosition);
                        AdmobChannel.this.bannerView.setAdSizes(AdSize.BANNER, new AdSize(bannerWidth, bannerHeight));
                        // The banner is placed into the ad container shared through AdChannelBase,
                        // not into the activity content directly; a later load moves it there anew.
                        AdChannelBase.getBannerContainer().removeView(AdmobChannel.this.bannerView);
                        AdChannelBase.getBannerContainer().addView(AdmobChannel.this.bannerView, params);
                    }
                });
            }
        } catch (Exception e) {
            Logger.logException(e);
        } catch (Error e) {
        }
    }

    private void reloadInterstitial() {
        try {
            // A load is sent only when the scheduler's channel list for interstitials is empty;
            // otherwise the check repeats through message 1 every 10 seconds. If the check itself
            // throws, the exception is logged and the load is sent directly.
            if (AdScheduler.channelsByType.get(AdKind.AD).size() == 0) {
                // interstitialAd is null when init never created it, and then nothing is loaded.
                if (AdmobChannel.interstitialAd != null) {
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                            .addTestDevice("BEE2A270F2699216E0743D13CFB4DE4C")
                            .build();
                    AdmobChannel.interstitialAd.loadAd(adRequest);
                }
            } else {
                this.getHandler().sendEmptyMessageDelayed(1, 10 * 1000);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            if (AdmobChannel.interstitialAd != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                        .addTestDevice("BEE2A270F2699216E0743D13CFB4DE4C")
                        .build();
                AdmobChannel.interstitialAd.loadAd(adRequest);
            }
        }
    }

    private void reloadVideo() {
        try {
            // Same gate as reloadInterstitial, for video: load only when the scheduler's video
            // list is empty, otherwise check again through message 2 in 10 seconds.
            if (AdScheduler.channelsByType.get(AdKind.Video).size() == 0) {
                if (this.rewardedVideoAd != null) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("BEE2A270F2699216E0743D13CFB4DE4C")
                            .build();
                    this.rewardedVideoAd.loadAd(this.videoUnitId, adRequest);
                }
            } else {
                this.getHandler().sendEmptyMessageDelayed(2, 10 * 1000);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            if (this.rewardedVideoAd != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("BEE2A270F2699216E0743D13CFB4DE4C")
                        .build();
                this.rewardedVideoAd.loadAd(this.videoUnitId, adRequest);
            }
        }
    }

    @Override
    public void showVideo(int pos) {
        super.showVideo(pos);
        // With cached video the call goes to AdLoader. Otherwise the SDK ad is checked and
        // shown on the UI thread; if it has not loaded, ActivityProvider.onShowFailed reports the
        // failure for this channel.
        if (!this.cachedVideo) {
            ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If initVideo never created rewardedVideoAd, the resulting exception is
                        // caught here and logged.
                        if (AdmobChannel.this.rewardedVideoAd.isLoaded()) {
                            AdmobChannel.this.rewardedVideoAd.show();
                        } else {
                            Logger.log("admob视频还没有加载成功");
                            ActivityProvider.onShowFailed(AdChannel.admob, AdKind.Video);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    } catch (Error e) {
                    }
                }
            });
        } else {
            com.tencent.ads.manager.AdLoader.getInstance().showVideo();
        }
    }

    @Override
    public void showAd(int pos) {
        super.showAd(pos);
        // Unlike showVideo, an interstitial that has not loaded is passed over with no failure
        // report.
        if (this.cachedAd) {
            com.tencent.ads.manager.AdLoader.getInstance().showAd();
        } else {
            ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AdmobChannel.interstitialAd.isLoaded()) {
                            AdmobChannel.interstitialAd.show();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    } catch (Error e) {
                    }
                }
            });
        }
    }

    @Override
    public void showBanner(int position) {
        super.showBanner(position);
        // Stores the position for the onAdLoaded handler, makes sure the view exists and, 10 ms
        // later via message 3, loads a banner; the view joins the layout only when that load
        // succeeds.
        AdConfig.bannerPosition = position;
        this.createBannerView();
        getHandler().sendEmptyMessageDelayed(3, 10);
    }

    //参数，X坐标，Y坐标，宽，高
    public void showNativeAd(int x, int y, int width, int height) {
        // Builds the native view tree from a layout drawn at 1280 units wide and scales it to the
        // screen; bindNativeAd fills in the ad later.
        Point screenSize = ScreenInfo.getInstance().getScreenSize();
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        Logger.debug("X:" + screenWidth + "Y:" + screenHeight);
        // A previous container is emptied and its icon cleared before the new one is built.
        if (nativeContainer != null) {
            nativeContainer.removeAllViews();
            iconView.setImageDrawable(null);
        }
        // Kept GONE until bindNativeAd has filled the views, so an empty frame is never shown.
        nativeContainer = new FrameLayout(ActivityProvider.getActivity());
        nativeContainer.setVisibility(View.GONE);

        // Both sizes scale by screenWidth/1280, so the ratio of width to height is kept. On a 1920
        // by 1080 screen, width 640 and height 360 give 960 by 540 pixels.
        int dstWidth = (screenWidth * width) / 1280;
        int dstHeight = (screenWidth * height) / 1280;

        // 1280标准,缩放到手机绝对尺寸
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dstWidth, dstHeight);
        // x and y are percentages of the free space to the left and above. With the sizes above, x
        // = 50 gives a left margin of (1920 - 960) * 0.5 = 480 and y = 50 gives a top margin of
        // 270, which centers the box; 0 and 100 put it against either edge.
        layoutParams.setMargins(
                (int) ((screenWidth - dstWidth) * x / 100.0),
                (int) ((screenHeight - dstHeight) * y / 100.0),
                0,
                0);
        nativeAdView = new UnifiedNativeAdView(ActivityProvider.getActivity());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        nativeAdView.setLayoutParams(params);
        LinearLayout linearLayout1 = new LinearLayout(ActivityProvider.getActivity());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -1);
        linearLayout1.setLayoutParams(params1);
        linearLayout1.setBackgroundColor(Color.GRAY);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(ActivityProvider.getActivity());
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(-2, -2);
        // Inner sizes use the same dstWidth/1280 factor with integer division: with dstWidth 960,
        // a 12 unit padding becomes 9 pixels. setTextSize takes the same kind of number as scaled
        // pixels.
        textView.setPadding(dstWidth * 12 / 1280, dstWidth * 12 / 1280, dstWidth * 12 / 1280, dstWidth * 12 / 1280);
        textView.setText("AD");
        textView.setTextSize(dstWidth * 12 / 1280);
        textView.setBackgroundColor(Color.YELLOW);
        textView.setLayoutParams(paramsText);
        LinearLayout linearLayout2 = new LinearLayout(ActivityProvider.getActivity());
        linearLayout2.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, -2);
        params4.setMargins(dstWidth * 70 / 1280, dstWidth * 25 / 1280, dstWidth * 30 / 1280, 0);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setLayoutParams(params4);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dstWidth * 160 / 1280, dstWidth * 160 / 1280);
        iconParams.setMargins(0, dstWidth * 10 / 1280, 0, 0);
        iconView = new ImageView(ActivityProvider.getActivity());
        // Placeholder icon from DrawableCache; bindNativeAd replaces it only when the ad has an
        // icon.
        iconView.setImageDrawable(DrawableCache.getInstance(ActivityProvider.getActivity()).load(AdAssets.AdResources.iconResId(), 1.0f));
        iconView.setLayoutParams(iconParams);
        iconView.setVisibility(View.VISIBLE);
        LinearLayout linearLayout3 = new LinearLayout(ActivityProvider.getActivity());
        linearLayout3.setGravity(Gravity.CENTER);
        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
        params3.setMargins(dstWidth * 20 / 1280, 0, 0, 0);
        linearLayout3.setLayoutParams(params3);
        LinearLayout advertiserLayout2 = new LinearLayout(ActivityProvider.getActivity());
        advertiserLayout2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(-2, -2);
        paramsTitle.setMargins(dstWidth * 30 / 1280, 0, 0, 0);
        advertiserLayout2.setLayoutParams(paramsTitle);
        headlineView = new TextView(ActivityProvider.getActivity());
        headlineView.setTextColor(Color.BLUE);
        headlineView.setTextSize(dstWidth * 16 / 1280);
        LinearLayout.LayoutParams headlineParams = new LinearLayout.LayoutParams(-1, -2);
        this.headlineView.setLayoutParams(headlineParams);

        LinearLayout mediaViewContainer = new LinearLayout(ActivityProvider.getActivity());
        LinearLayout.LayoutParams mediaViewLp = new LinearLayout.LayoutParams(-1, -2);
        mediaViewContainer.setOrientation(LinearLayout.VERTICAL);
        mediaViewContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        mediaViewContainer.setLayoutParams(mediaViewLp);

        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(-1, -2);
        bodyView = new TextView(ActivityProvider.getActivity());
        bodyView.setTextSize(dstWidth * 12 / 1280);
        // Fixed at two lines so the body takes the same height whatever its length.
        bodyView.setLines(2);
        bodyView.setLayoutParams(bodyParams);

        // The media area is half the box height, with its width wrapping the content, centered in
        // its container.
        LinearLayout.LayoutParams md =
                new LinearLayout.LayoutParams(-2, (dstHeight / 2));
        md.gravity = Gravity.CENTER_HORIZONTAL;
        mediaView = new MediaView(ActivityProvider.getActivity());
        mediaView.setLayoutParams(md);
        mediaViewContainer.addView(mediaView);

        // The call-to-action button sits in the RelativeLayout beside nativeAdView, aligned bottom
        // center. It is added after nativeAdView, so it is drawn on top of it.
        RelativeLayout.LayoutParams callToActionlayoutParams = new RelativeLayout.LayoutParams(dstWidth * 300 / 1280, dstWidth * 100 / 1280);
        ctaButton = new Button(ActivityProvider.getActivity());
        ctaButton.setTextSize(dstWidth * 14 / 1280);
        ctaButton.setLayoutParams(callToActionlayoutParams);
        ctaButton.setPadding(dstWidth * 20 / 1280, dstWidth * 20 / 1280, dstWidth * 20 / 1280, dstWidth * 20 / 1280);
        Drawable ctaDrawable = DrawableCache.getInstance(ActivityProvider.getActivity()).load(AdAssets.AdResources.ctaBackgroundResId());
        ctaButton.setBackgroundDrawable(ctaDrawable);
        callToActionlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        callToActionlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout adLayout = new RelativeLayout(ActivityProvider.getActivity());
        FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(-2, -2);
        adLayout.setLayoutParams(bp);

        // The tree is assembled bottom up: a text column beside the icon, then the vertical column
        // of AD label, icon row, an empty margined LinearLayout and the media area.
        advertiserLayout2.addView(headlineView);
        advertiserLayout2.addView(bodyView);

        linearLayout3.addView(iconView);
        linearLayout3.addView(advertiserLayout2);
        linearLayout1.addView(textView);
        linearLayout1.addView(linearLayout3);
        linearLayout1.addView(linearLayout2);
        linearLayout1.addView(mediaViewContainer);

        // Final nesting: nativeContainer, then the RelativeLayout, which holds nativeAdView with
        // the column and, over it, the button.
        nativeAdView.addView(linearLayout1);
        adLayout.addView(nativeAdView);
        adLayout.addView(ctaButton);

        nativeContainer.addView(adLayout);
        // The container goes into the activity content with the computed size and margins, not
        // into the shared container that banners use.
        ActivityProvider.getActivity().addContentView(nativeContainer, layoutParams);
    }

    @Override
    public void initNative() {
        super.initNative();
        // Read on every call, unlike the other unit ids. An empty value reports init failure and
        // leaves nativeAdLoader as it was.
        nativeUnitId = ConfigStore.getString("admobNativeId", "");
        if ("".equals(nativeUnitId)) {
            Logger.log("[InitNative]AdMob 原生没有配置cha.chg");
            //不是可用平台
            this.onInitResult(AdKind.Native, false);
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(ActivityProvider.getActivity(), nativeUnitId);
            // Each delivered ad destroys and replaces the previous one, then is bound into the
            // nativeAdView from the latest showNativeAd, so that method must run before the load
            // completes.
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = unifiedNativeAd;
                    Logger.log(getPlatform().GetName() + " : onAdLoaded");
                    AdmobChannel.this.onAdReady(AdKind.Native, "admob");
                    AdmobChannel.this.bindNativeAd(unifiedNativeAd, nativeAdView);
                }
            });

            // Native video starts muted, several images may be requested, and the ad choices badge
            // goes to the top right.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setRequestMultipleImages(true)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // Building the loader does not start a load; showNative and reloadNative do that.
            nativeAdLoader = builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.log(getPlatform().GetName() + " Banner onNativeFailedToLoad : " + errorCode);
                            AdmobChannel.this.onAdError(AdKind.Native, "" + errorCode);
                            AdmobChannel.this.reportAdError(AdKind.Native, "admob", errorCode);
                        }
                    }).build();
        }
    }

    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            // The asset views are registered before setNativeAd below, so the SDK knows which view
            // shows which asset when the ad is attached.
            adView.setMediaView(mediaView);
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setCallToActionView(ctaButton);
            adView.setIconView(iconView);

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // A missing body or call to action hides its view with INVISIBLE, which keeps its
            // space so the layout does not shift.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setTextColor(Color.WHITE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // Without an icon, the placeholder set by showNativeAd stays visible.
            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(nativeAd);

            // The video callback only calls its super method.
            VideoController vc = nativeAd.getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            // Making the container visible comes last, so a failure anywhere above leaves it
            // hidden, and the exception is swallowed without logging. After releaseNativeAd,
            // nativeContainer is null, so an ad that arrives then is bound but not shown.
            if (nativeContainer != null) {
                nativeContainer.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public void showNative(int pos) {
        super.showNative(pos);
        // The view tree is built first so the load callback has views to bind into, then a load
        // starts; initNative must already have built nativeAdLoader.
        showNativeAd(AdConfig.nativeXPercent, AdConfig.nativeYPercent, AdConfig.nativeWidth, AdConfig.nativeHeight);
        AdRequest request = new AdRequest.Builder().build();
        nativeAdLoader.loadAd(request);
    }

    // 销毁原生
    public void releaseNativeAd() {
        // Clearing nativeContainer makes later binds skip the visibility step until showNativeAd
        // builds a new one. Message 6 then preloads the next ad through reloadNative.
        if (nativeContainer != null) {
            nativeContainer.removeAllViews();
            nativeContainer.setVisibility(View.GONE);
            nativeContainer = null;
        }
        if (iconView != null) {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        getHandler().sendEmptyMessage(6);
    }

    // 销毁banner
    @Override
    public void destroyBanner() {
        super.destroyBanner();
        // Destroying and nulling the view makes reloadBanner do nothing and lets createBannerView
        // build a fresh view on the next showBanner.
        if(bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    private void reloadNative() {
        // Does nothing until initNative has built the loader; message 6 from releaseNativeAd lands
        // here.
        AdRequest request = new AdRequest.Builder().build();
        if (nativeAdLoader != null) {
            nativeAdLoader.loadAd(request);
        }
    }

    private void reloadBanner() {
        // A plain request with no test device entry, unlike the interstitial and video requests.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        if (null != bannerView) {
            bannerView.loadAd(adRequest);
        }
    }

    @Override
    public AdChannel getPlatform() {
        return AdChannel.admob;
    }

    @Override
    public boolean isSupported(AdKind adKind) {
        boolean result = false;

        // The four listed kinds fall through to true; any other kind is unsupported.
        switch (adKind) {
            case AD:
            case Video:
            case Banner:
            case Native:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean isReady(AdKind adKind) {
        boolean result = false;

        switch (adKind) {

            case AD:
                // A cached interstitial is ready when AdLoader can play one. Otherwise all
                // of these must hold: a unit id, no load in progress, a created ad and a completed
                // load.
                if (this.cachedAd) {
                    result = com.tencent.ads.manager.AdLoader.getInstance().canPlay(adKind, "admob");
                } else {
                    result = (!"".equals(this.adUnitId) && !this.isLoadingOrShowing(adKind) && interstitialAd != null && this.adLoaded);
                }
                break;
            case Video:
                if (this.cachedVideo) {
                    result = com.tencent.ads.manager.AdLoader.getInstance().canPlay(adKind, "admob");
                } else {
                    result = (!"".equals(this.videoUnitId) && !this.isLoadingOrShowing(adKind) && this.rewardedVideoAd != null && this.videoLoaded);
                }
                break;
            case Banner:
                // A banner counts as ready whenever a unit id is configured, whether or not a
                // banner has loaded.
                result = true;
                if ("".equals(bannerUnitId)) {
                    result = false;
                }
                break;
            case Native:
                // Native is always reported ready; loading happens only inside showNative.
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * The handler is bound to the main looper, so every reload and re-init queued by a listener or
     * timer runs on the UI thread. Codes: 1 reloads interstitial, 2 video, 3 banner, 6 native; 5
     * and 8 run initAd and 7 runs initVideo. Codes 1, 2, 3 and 5 first check the channel
     * switch for their kind, while 6, 7 and 8 do not.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void dispatchMessage(Message msg) {

                    switch (msg.what) {
                        case 1:
                            if (AdSwitch.getInstance().isEnabled(AdChannel.admob, AdKind.AD)) {
                                AdmobChannel.this.reloadInterstitial();
                            }
                            break;
                        case 2:
                            if (AdSwitch.getInstance().isEnabled(AdChannel.admob, AdKind.Video)) {
                                AdmobChannel.this.reloadVideo();
                            }
                            break;
                        case 3:
                            if (AdSwitch.getInstance().isEnabled(AdChannel.admob, AdKind.Banner)) {
                                AdmobChannel.this.reloadBanner();
                            }
                            break;
                        case 5:
                            if (AdSwitch.getInstance().isEnabled(AdChannel.admob, AdKind.AD)) {
                                AdmobChannel.this.initAd();
                            }
                            break;
                        case 6:
                            AdmobChannel.this.reloadNative();
                            break;
                        case 7:
                            AdmobChannel.this.initVideo();
                            break;
                        case 8:
                            AdmobChannel.this.initAd();
                            break;
                    }
                    // Passing the message on to super afterwards reaches the default
                    // handleMessage, which this anonymous class does not override.
                    super.dispatchMessage(msg);
                }
            };
        }
        return this.handler;
    }

    /**
     * This and the overrides below only forward to AdChannelBase, so every listener callback above
     * ends in the base-class behavior.
     */
    @Override
    public void reportAdClick(AdKind adKind, String platform) {
        super.reportAdClick(adKind, platform);
    }

    @Override
    public void onInitResult(AdKind adKind, boolean inited) {
        super.onInitResult(adKind, inited);
    }

    @Override
    public void onAdCompleted(AdKind adKind) {
        super.onAdCompleted(adKind);
    }

    @Override
    public void onAdClosed(AdKind adKind) {
        super.onAdClosed(adKind);
    }

    @Override
    public void onAdShow(AdKind adKind) {
        super.onAdShow(adKind);
    }

    @Override
    public void onAdSkipped(AdKind adKind) {
        super.onAdSkipped(adKind);
    }

    @Override
    public void reportAdShow(AdKind adKind, String platform) {
        super.reportAdShow(adKind, platform);
    }

    @Override
    public void onAdReady(AdKind adKind, String platform) {
        super.onAdReady(adKind, platform);
    }

    @Override
    public void onAdError(AdKind adKind, String reason) {
        super.onAdError(adKind, reason);
    }

    @Override
    public void reportAdError(AdKind adKind, String platform, int retCode) {
        super.reportAdError(adKind, platform, retCode);
    }

    @Override
    public void reportAdCompleted(AdKind kind, String platform) {
        super.reportAdCompleted(kind, platform);
    }

}
