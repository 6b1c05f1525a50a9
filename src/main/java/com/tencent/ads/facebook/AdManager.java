/*
 * Connects the Audience Network SDK to the app's ad channel framework through a lazily created
 * singleton that serves interstitial, rewarded video and banner ads. The init methods read
 * placement IDs from ConfigStore. When AdRegistry lists a facebook entry for a kind, they hand
 * that kind's loading, showing and readiness to AdLoader instead. SDK listener callbacks report
 * lifecycle events to AdChannelBase and schedule reloads through a main-looper Handler keyed by
 * message codes, so every delayed load runs on the UI thread. Show methods guard against repeat
 * calls with a two-second cooldown flag per kind, and isReady combines the SDK's loaded state with
 * local flags such as adCanShow.
 */
package com.tencent.ads.facebook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tencent.ad.ActivityProvider;
import com.tencent.ad.Logger;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ads.manager.AdLoader;
import com.tencent.ads.manager.AdRegistry;
import com.tencent.ads.manager.AdSwitch;
import com.tencent.ad.model.AdType;
import com.tencent.ads.util.AppChecker;
import com.tencent.ad.config.ConfigStore;
import com.tencent.ads.util.RegionChecker;
import com.tencent.stats.report.AdStatsReporter;
import com.tencent.config.AdConfig;

public class AdManager extends AdChannelBase {
    /**
     * Single shared instance, created on the first getInstance call; the constructor is private,
     * so this is the only way to obtain one.
     */
    private static AdManager instance = null;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private AdView bannerAdView;
    /**
     * Set once in the constructor when any of three given packages is installed. isSupported and
     * both the interstitial and video init paths refuse to work without it, while banners ignore
     * it.
     */
    public boolean hasFacebookApp = false;
    /**
     * True when the installer package is the Play Store's. It is forced to true when the
     * install-source check is off or debug logging is on.
     */
    public boolean isGooglePlay = false;
    /**
     * Empty until initAd reads it from config. The empty check there makes that lookup
     * run only once, and isReady treats an empty value as not ready.
     */
    String interstitialPlacementId = ""; //saved interstitial ad ID

    /**
     * Set by showAd and cleared by a background thread two seconds later, so repeated
     * calls inside that window do nothing.
     */
    private boolean showCooldown = false;        // show cool down flag
    /**
     * The same two-second window for showVideo, except that a call inside it falls back to the
     * unity channel instead of doing nothing.
     */
    private boolean videoCooldown = false;       // show cool down flag
    private boolean pendingFlag = false;
    private String videoPlacementId = ""; //rewarded video ad ID

    /**
     * Set by initAd when AdRegistry lists a facebook interstitial entry. After that,
     * loading, showing and readiness all go through AdLoader, and no local InterstitialAd is
     * created.
     */
    public boolean adUsesBidding = false; // use bidding platform to show ad
    /**
     * The video counterpart of adUsesBidding, set by initVideo. While it is true, rewardedVideoAd
     * stays null and AdLoader serves video.
     */
    public boolean videoUsesBidding = false; // use bidding platform to show video

    /**
     * Banner placement read from config. A non-empty value is the whole readiness test for banners
     * in isReady.
     */
    private String bannerPlacementId = ""; //facebook banner ad ID

    /**
     * Initializes the SDK and gathers environment facts once, on the first getInstance call. If
     * ActivityProvider holds no activity yet, SDK initialization is skipped.
     */
    private AdManager() {
        if (ActivityProvider.getActivity() != null) {
            AudienceNetworkAds.initialize(ActivityProvider.getActivity().getApplication());
        }

        //check for installed facebook apps
        if (AppChecker.isAppInstalled(ActivityProvider.getActivity(), "com.facebook.katana") ||
            AppChecker.isAppInstalled(ActivityProvider.getActivity(), "com.instagram.android") ||
            AppChecker.isAppInstalled(ActivityProvider.getActivity(), "com.facebook.orca")) {
            hasFacebookApp = true;
        }

        // Passes the presence flag to the stats reporter right after it is computed.
        AdStatsReporter.setFacebookInstalled(hasFacebookApp);

        // With the check enabled, the installer package name decides isGooglePlay. Any exception
        // while reading it leaves the default false.
        if (AdConfig.installSourceCheck == 1) {
            try {
                String installSource = ActivityProvider.getActivity().getPackageManager().getInstallerPackageName(ActivityProvider.getActivity().getPackageName());
                if (installSource != null && installSource.equals("com.android.vending")) {
                    Logger.debug("google play");
                    isGooglePlay = true;
                }
                else {
                    Logger.debug("not google play");
                    isGooglePlay = false;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            isGooglePlay = true;
        }

        // Debug logging overrides the result, so debug runs always count as store installs.
        if(Logger.debugEnabled)
        {
            isGooglePlay = true;
        }
    }

    public static AdManager getInstance(){
        if(instance == null){
            instance = new AdManager();
        }
        return instance;
    }

    //variables to store ad state
    private boolean rewardEarned = false;

    /**
     * Chooses how rewarded video is served and starts the first load. In direct mode the stored
     * placement makes later calls no-ops. In bidding mode the placement stays empty, so each call
     * restarts AdLoader video loading.
     */
    @Override
    public void initVideo() {
        super.initVideo();
        try {
            // check if facebook app is installed or not
            if (!hasFacebookApp) {
                Logger.debug("[InitVideo]Facebook 没有安装客户端或不是从谷歌下载的");
                // Marks video unavailable for this channel and returns before any SDK object is
                // built.
                onInitResult(AdType.AdKind.Video, false);
                return;
            }

            if ("".equals(this.videoPlacementId)) {
                // A non-null registry entry switches video to bidding. The shown code never resets
                // the flag, so it holds for the singleton's lifetime.
                if (AdRegistry.getInstance().getAdsByPlatform(AdType.AdKind.Video, "facebook") != null) {
                    videoUsesBidding = true;
                }

                if (!videoUsesBidding) {
                    videoPlacementId = ConfigStore.getString("fbVideoId", "");
                    Logger.debug("Facebook 开始初始化:" + videoPlacementId);

                    if ("".equals(videoPlacementId)) {
                        Logger.debug("[InitVideo]Facebook 插屏没有配置cha.chg");
                        onInitResult(AdType.AdKind.Video, false);
                        return;
                    } else {
                        // In the China region an error is reported for the kind through onAdError,
                        // and execution still continues to create and load the ad.
                        if( RegionChecker.getInstance().isChinaRegion()) {
                            String message = "中国地区，直接返回成功， 开始下一家广告初始化";
                            Logger.info(message);
                            onAdError(AdType.AdKind.Video, message);
                        }
                    }

                    // The listener is attached before loadAd so that the load result reaches
                    // videoListener.
                    rewardedVideoAd = new RewardedVideoAd(ActivityProvider.getActivity(), videoPlacementId);
                    rewardedVideoAd.setAdListener(videoListener);

                    rewardedVideoAd.loadAd();
                } else {
                    AdLoader.getInstance().startVideoLoading("facebook");
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and Errors are caught with no action, so no init failure
            // propagates to the caller.
            Logger.error(e);
        } catch (Error e) {
        }
    }

    @Override
    public void initAd() {
        super.initAd();
        try {
            // check if facebook app is installed or not
            if (!hasFacebookApp) {
                Logger.debug("[InitAd]Facebook 没有安装客户端或不是从谷歌下载的");
                onInitResult(AdType.AdKind.AD, false);
                return;
            }

            if ("".equals(interstitialPlacementId)) {
                if (AdRegistry.getInstance().getAdsByPlatform(AdType.AdKind.AD, "facebook") != null) {
                    adUsesBidding = true;
                }

                if (!adUsesBidding) {
                    Logger.info("facebook ad 普通初始化");
                    interstitialPlacementId = ConfigStore.getString("fbPlacementId", "");
                    Logger.debug("Facebook 开始初始化:" + interstitialPlacementId);

                    if ("".equals(interstitialPlacementId)) {
                        Logger.debug("[InitAd]Facebook 插屏没有配置cha.chg");
                        onInitResult(AdType.AdKind.AD, false);
                        return;
                    } else {
                        if( RegionChecker.getInstance().isChinaRegion()) {
                            String message = "中国地区，直接返回成功， 开始下一家广告初始化";
                            Logger.info(message);
                            onAdError(AdType.AdKind.AD, message);
                        }
                    }

                    //interstitial initialize
                    interstitialAd = new InterstitialAd(ActivityProvider.getActivity(), interstitialPlacementId);
                    // Registered before loadAd so display, dismissal and error events drive
                    // adCanShow and the reload scheduling.
                    interstitialAd.setAdListener(interstitialListener);

                    interstitialAd.loadAd();
                } else {
                    Logger.info("facebook ad 竞价初始化");
                    AdLoader.getInstance().startAdLoading("facebook");
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } catch (Error e) {
        }
    }

    @Override
    public void initBanner() {
        super.initBanner();
        if ("".equals(bannerPlacementId)) {
            //facebook banner id
            bannerPlacementId = ConfigStore.getString("facebookBanner", "");
            Logger.debug("Facebook 横幅开始初始化 :" + bannerPlacementId);
            if ("".equals(bannerPlacementId)) {
                Logger.debug("[InitBanner]Facebook 插屏没有配置cha.chg");
                onInitResult(AdType.AdKind.Banner, false);
            }
        }
    }

    /**
     * create Banner view, add to banner
     */
    private void createBannerView() {
        // Builds the AdView only once, and later showBanner calls reuse it until destroyBanner
        // clears the field. The view is added to the container only after a load succeeds.
        try {
            if (bannerAdView == null) {
                bannerAdView = new AdView(ActivityProvider.getActivity(), bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            Logger.debug(getPlatform().GetName() + " Banner onError : " + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                            // A banner error is reported both as a message and as a platform error
                            // code.
                            onAdError(AdType.AdKind.Banner, adError.getErrorMessage());
                            reportAdError(AdType.AdKind.Banner, "facebook", adError.getErrorCode());
                            // retry the banner layout once
                            if(ActivityProvider.bannerRetryPending) {
                                // bannerRetryPending lets a banner error re-run the layout adjustment
                                // only once. Clearing it stops further adjustments on later
                                // errors.
                                AdConfig.applyPosition(AdConfig.bannerPosition);
                                ActivityProvider.bannerRetryPending = false;
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        //Banner广告返回，添加到container里
                        Logger.debug(getPlatform().GetName() + " Banner onAdLoaded : " + ad.getPlacementId());
                        // Load success, impression and a new load start are all reported as soon
                        // as the banner arrives, before it is placed on screen.
                        onAdReady(AdType.AdKind.Banner, "facebook");
                        reportAdShow(AdType.AdKind.Banner, "facebook");
                        onAdCompleted(AdType.AdKind.Banner);
                        // The banner is a fixed 320x50 dp, scaled to pixels by screen density. For
                        // example, a density of 3.0 gives a 960x150 px frame.
                        float density = ActivityProvider.getActivity().getResources().getDisplayMetrics().density;

                        //banner 宽高固定为320X50， 所以用这个数值来安排位置
                        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) (320.0F * density), (int) (density * 50.0F));
                        // Gravity comes from the value showBanner stored in AdConfig, mapped
                        // through getGravity.
                        layout.gravity = getGravity(AdConfig.bannerPosition);
                        AdChannelBase.getBannerContainer().removeView(bannerAdView);
                        AdChannelBase.getBannerContainer().addView(bannerAdView, layout);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // A banner click is reported through reportAdClick, as it is for the other
                        // kinds.
                        reportAdClick(AdType.AdKind.Banner, "facebook");
                        Logger.debug(getPlatform().GetName() + " Banner onAdClicked : " + ad.getPlacementId());
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Logger.debug(getPlatform().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(e);
        } catch (Error e) {
        }
    }

    //variables to store ad state
    private boolean adCanShow = true;
    /**
     * Tracks the interstitial lifecycle. adCanShow is false from display until dismissal, and both
     * isReady and showAd read it so that no second ad is shown over an open one.
     */
    InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            adCanShow = false;
            Logger.debug("onInterstitialDisplayed:" + ad.getPlacementId());
            onAdShow(AdType.AdKind.AD);
            reportAdShow(AdType.AdKind.AD, "facebook");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.debug("onInterstitialDismissed:" + ad.getPlacementId());
            adCanShow = true;

            //广告已经关闭了，重新请求新广告
            onAdCompleted(AdType.AdKind.AD);
            // After closing, message 1 is queued for three seconds later to load the next
            // interstitial, if the interstitial switch allows it.
            onAdClosed(AdType.AdKind.AD);
            //重新load ad
            getHandler().sendEmptyMessageDelayed(1, 3000);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                Logger.debug("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                // NO_FILL is reported through its own callback; any other error is passed on as
                // its numeric code in string form.
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    onAdNoFill(AdType.AdKind.AD);
                } else {
                    onAdError(AdType.AdKind.AD, "" + adError.getErrorCode());
                }
                reportAdError(AdType.AdKind.AD, "facebook", adError.getErrorCode());

                //失败重新load ad
                if (getAdStatus(AdType.AdKind.AD).failCount < 3) {
                    // A retry is queued a minute later only while the kind's failCount is below 3.
                    // Once it reaches 3, no retry is queued from here.
                    getHandler().sendEmptyMessageDelayed(1, 1000 * 60);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.debug("onAdLoaded:" + ad.getPlacementId());
            onAdReady(AdType.AdKind.AD, "facebook");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.debug("onAdClicked:" + ad.getPlacementId());
            reportAdClick(AdType.AdKind.AD, "facebook");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.debug("onLoggingImpression:" + ad.getPlacementId());
        }
    };

    /**
     * Unlike interstitials, video has no adCanShow flag. Display and impression are counted in
     * onLoggingImpression rather than in a displayed callback.
     */
    RewardedVideoAdListener videoListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                Logger.debug("onError:" + adError.getErrorMessage());
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    onAdNoFill(AdType.AdKind.Video);
                } else {
                    onAdError(AdType.AdKind.Video, "" + adError.getErrorCode());
                }
                reportAdError(AdType.AdKind.Video, "facebook", adError.getErrorCode());
                //失败重新load ad
                if (getAdStatus(AdType.AdKind.Video).failCount < 3) {
                    // Message 6 reloads a minute later and keeps deferring while the scheduler
                    // still has video channels listed.
                    getHandler().sendEmptyMessageDelayed(6, 1000 * 60);
                }
                // Error code 2001 also triggers AdConfig.notifyError for this channel.
                if(adError.getErrorCode() == 2001) {
                    AdConfig.notifyError(0, getPlatform());
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.debug("onAdLoaded:" + ad.getPlacementId());
            onAdReady(AdType.AdKind.Video, "facebook");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.debug("onAdClicked:" + ad.getPlacementId());
            reportAdClick(AdType.AdKind.Video, "facebook");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.debug("onInterstitialDisplayed:" + ad.getPlacementId());
            onAdShow(AdType.AdKind.Video);
            reportAdShow(AdType.AdKind.Video, "facebook");
        }

        @Override
        public void onRewardedVideoCompleted() {
            rewardEarned = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            // Reports the close first. If the reward was earned, it reports a fresh request and
            // load start; if the video was closed early, it reports a failure. Either way the flag
            // resets, and message 4 reloads three seconds later without checking the scheduler.
            onAdClosed(AdType.AdKind.Video);
            // as rewarded video is one time use only, we must reload a new one
            if (rewardEarned) {
                reportAdCompleted(AdType.AdKind.Video, "facebook");
                onAdCompleted(AdType.AdKind.Video);
            } else {
                onAdSkipped(AdType.AdKind.Video);
            }
            rewardEarned = false;
            getHandler().sendEmptyMessageDelayed(4, 3000);
        }
    };

    @Override
    public void showAd(int type) {
        super.showAd(type);

        if (showCooldown) {
            return;
        }
        showCooldown = true;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    showCooldown = false;
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }.start();

        if (!adUsesBidding) {
            try {
                Logger.info("" + adCanShow);
                // Shows only when no interstitial is open and the SDK reports a loaded ad;
                // otherwise the call does nothing.
                if (adCanShow && interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            AdLoader.getInstance().showAd();
        }
    }

    @Override
    public void showVideo(int type) {
        super.showVideo(type);
        if (videoCooldown) {
            ActivityProvider.onShowFailed(AdChannel.unity, AdType.AdKind.Video);
            return;
        }
        videoCooldown = true;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    videoCooldown = false;
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }.start();

        if (!videoUsesBidding) {
            if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()) {
                ActivityProvider.onShowFailed(AdChannel.facebook, AdType.AdKind.Video);
                return;
            }
            try {
                rewardedVideoAd.show();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            AdLoader.getInstance().showVideo();
        }
    }

    @Override
    public void showBanner(int position) {
        super.showBanner(position);
        // The position is stored before the view exists because onAdLoaded reads AdConfig.bannerPosition
        // for the layout.
        AdConfig.bannerPosition = position;
        createBannerView();
        // Message 2 loads the banner on the main looper after 10 ms, once createBannerView has set
        // the field.
        getHandler().sendEmptyMessageDelayed(2, 10);
    }

    @Override
    public void destroyBanner() {
        super.destroyBanner();
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
    }

    // load interstitial ad
    private void loadInterstitial() {
        // Loads directly only when the scheduler lists no interstitial channels. Otherwise it
        // re-posts message 1 every ten seconds until that list is empty, and if the check throws
        // it loads directly.
        try {
            if (AdScheduler.channelsByType.get(AdType.AdKind.AD).size() == 0) {
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            } else {
                getHandler().sendEmptyMessageDelayed(1, 1000 * 10);
            }
        } catch (Exception e) {
            Logger.error(e);
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        } catch (Error e) {
        }
    }

    // load rewarded video ad
    private void loadVideo(boolean immediately) {
        // immediately true (message 4, after a close) loads at once. false (message 6, after an
        // error) defers while the scheduler lists video channels, in the same way as
        // loadInterstitial.
        try {
            if (!immediately) {
                if (AdScheduler.channelsByType.get(AdType.AdKind.Video).size() == 0) {
                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.loadAd();
                    }
                } else {
                    getHandler().sendEmptyMessageDelayed(6, 1000 * 10);
                }
            } else {
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.loadAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (rewardedVideoAd != null) {
                rewardedVideoAd.loadAd();
            }
        } catch (Error e) {
        }
    }

    // load banner ad
    private void loadBanner() {
        // Relies on createBannerView having run. A null view throws, and the exception is logged.
        try {
            bannerAdView.loadAd();
        } catch (Exception e) {
            Logger.error(e);
        } catch (Error e) {
        }
    }

    /**
     * Created lazily on first use and bound to the main looper, so every delayed load or re-init
     * runs on the UI thread.
     */
    private Handler handler = null;
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Codes 1, 2, 4 and 6 load interstitial, banner, immediate video and deferred
                    // video, each only when AdSwitch enables that kind for this channel. Codes 7
                    // and 8 re-run video and interstitial init.
                    switch (msg.what) {
                        case 1:
                            if (AdSwitch.getInstance().isEnabled(AdChannel.facebook, AdType.AdKind.AD)) {
                                loadInterstitial();
                            }
                            break;
                        case 2:
                            if (AdSwitch.getInstance().isEnabled(AdChannel.facebook, AdType.AdKind.Banner)) {
                                loadBanner();
                            }
                            break;
                        case 4:
                            if (AdSwitch.getInstance().isEnabled(AdChannel.facebook, AdType.AdKind.Video)) {
                                loadVideo(true);
                            }
                            break;
                        case 6:
                            if (AdSwitch.getInstance().isEnabled(AdChannel.facebook, AdType.AdKind.Video)) {
                                loadVideo(false);
                            }
                            break;
                        case 7:
                            initVideo();
                            break;
                        case 8:
                            initAd();
                            break;
                        default:
                            break;
                    }
                    // The super call runs after the switch, so a posted Runnable or handleMessage
                    // is still reached.
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }
    //实现接口

    //渠道标识
    @Override
    public AdChannel getPlatform() {
        return AdChannel.facebook;
    }

    @Override
    public boolean isSupported(AdType.AdKind adKind) {
        // Interstitial and video depend on the app presence check, banners are always supported,
        // and any other kind gives false.
        boolean ret = false;
        switch (adKind) {
            case AD:
            case Video:
                ret = hasFacebookApp;
                break;
            case Banner:
                ret = true;
                break;
        }
        return ret;
    }

    @Override
    public boolean isReady(AdType.AdKind adKind) {
        boolean ret = false;
        switch (adKind) {
            case AD:

                if(!adUsesBidding)
                {
                    // Direct-mode interstitial readiness needs every condition: no ad open, a
                    // configured ID, the base not loading or showing, and a loaded ad.
                    ret = adCanShow && !"".equals(interstitialPlacementId) && !isLoadingOrShowing(adKind) && interstitialAd != null && interstitialAd.isAdLoaded();
                    // An invalidated ad counts as not ready and queues message 1 so that it is
                    // reloaded at once.
                    if (ret && interstitialAd.isAdInvalidated()) {
                        ret = false;
                        getHandler().sendEmptyMessage(1);
                    }
                }
                else
                {
                    // In bidding mode, readiness is whatever AdLoader reports for this channel and
                    // kind.
                    ret = AdLoader.getInstance().canPlay(adKind, "facebook");
                }
                break;
            case Banner:
                ret = !"".equals(bannerPlacementId);
                break;
            case Video:
                if(!videoUsesBidding)
                {
                    // Direct-mode video readiness needs a configured ID, the base not loading or
                    // showing, and a loaded ad. An invalidated ad is reloaded at once by message 4.
                    ret = !"".equals(videoPlacementId) && !isLoadingOrShowing(adKind) && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
                    if (ret && rewardedVideoAd.isAdInvalidated()) {
                        ret = false;
                        getHandler().sendEmptyMessage(4);
                    }
                }
                else
                {
                    ret = AdLoader.getInstance().canPlay(adKind, "facebook");
                }
                break;
        }
        return ret;
    }

    @Override
    public void reportAdClick(AdType.AdKind adKind, String channel) {
        super.reportAdClick(adKind, channel);
    }

    @Override
    public void onInitResult(AdType.AdKind adKind, boolean available) {
        super.onInitResult(adKind, available);
    }

    @Override
    public void onAdCompleted(AdType.AdKind adKind) {
        super.onAdCompleted(adKind);
    }

    @Override
    public void onAdClosed(AdType.AdKind adKind) {
        super.onAdClosed(adKind);
    }

    @Override
    public void onAdShow(AdType.AdKind adKind) {
        super.onAdShow(adKind);
    }

    @Override
    public void onAdSkipped(AdType.AdKind adKind) {
        super.onAdSkipped(adKind);
    }

    @Override
    public void reportAdShow(AdType.AdKind adKind, String channel) {
        super.reportAdShow(adKind, channel);
    }

    @Override
    public void onAdReady(AdType.AdKind adKind, String platform) {
        super.onAdReady(adKind, platform);
    }

    @Override
    public void onAdError(AdType.AdKind adKind, String error) {
        super.onAdError(adKind, error);
    }

    @Override
    public void reportAdError(AdType.AdKind adKind, String platform, int errorCode) {
        super.reportAdError(adKind, platform, errorCode);
    }

    @Override
    public void reportAdCompleted(AdType.AdKind adKind, String platform) {
        super.reportAdCompleted(adKind, platform);
    }
}
