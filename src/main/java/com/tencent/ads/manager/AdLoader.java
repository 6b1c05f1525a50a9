/*
 * Loads ad and video adapters for one platform string, then shows the first one that is ready.
 * startAdLoading and startVideoLoading read that platform's entries from AdRegistry and create one
 * adapter per entry through createLoader. Each adapter is stored by adId in adLoaders or
 * videoLoaders, and a main-looper message is posted (code 2 for ads, 3 for videos) whose handler
 * calls initAd or initVideo. canPlay, showAd and showVideo walk the registry entries and look in
 * the same maps, so loading must be started before any entry can report ready.
 */
package com.tencent.ads.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ad.Logger;
import com.tencent.ad.channel.admob.AdmobInterstitialAd;
import com.tencent.ad.channel.admob.video.AdmobVideoAd;
import com.tencent.ads.facebook.interstitial.FacebookInterstitialAd;
import com.tencent.ads.facebook.video.FacebookRewardedVideoAd;
import com.tencent.ad.model.AdAdapter;
import com.tencent.ad.model.AdInfo;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.stats.report.AdStatsReporter;

import java.util.ArrayList;
import java.util.HashMap;

public class AdLoader {

    private static AdLoader instance = null;
    /**
     * Interstitial adapters keyed by AdInfo.adId; a later entry with the same adId replaces the
     * earlier adapter.
     */
    private HashMap<String, AdAdapter> adLoaders = new HashMap<String, AdAdapter>();
    private HashMap<String, AdAdapter> videoLoaders = new HashMap<String, AdAdapter>();
    /**
     * Created on first use by getHandler and bound to the main looper, so loadAd and loadVideo run
     * on the UI thread.
     */
    private Handler handler = null;

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /**
     * Each entry gets its own adapter, even when several share the platform. With three entries,
     * messages go out at delays of 0, 5000 and 10000 ms. A single entry is sent with no delay, and
     * a null result (no entries) does nothing.
     */
    public void startAdLoading(String platform) {
        ArrayList<AdInfo> platformAds = AdRegistry.getInstance().getAdsByPlatform(AdKind.AD, platform);
        if (platformAds != null) {
            if (platformAds.size() > 1) {
                for (int i = 0; i < platformAds.size(); i++) {
                    AdInfo info = platformAds.get(i);
                    // createLoader returns null for any platform other than "facebook" or "admob";
                    // that null is stored, and loadAd's catch absorbs the later call on it.
                    AdAdapter adLoader = createLoader(AdKind.AD, platform);
                    adLoaders.put(info.adId, adLoader);
                    Message msg = new Message();
                    // 2 is the code that dispatchMessage routes to loadAd.
                    msg.what = 2;
                    msg.obj = info.adId;
                    // stagger loading by 5 seconds per ad
                    getHandler().sendMessageDelayed(msg, i * 5 * 1000);
                }
            } else if (platformAds.size() == 1) {
                AdInfo info = platformAds.get(0);
                AdAdapter adLoader = createLoader(AdKind.AD, platform);
                adLoaders.put(info.adId, adLoader);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = info.adId;
                getHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Same scheduling as startAdLoading, but for AdKind.Video entries: it fills videoLoaders and
     * posts code 3.
     */
    public void startVideoLoading(String platform) {
        ArrayList<AdInfo> platformVideos = AdRegistry.getInstance().getAdsByPlatform(AdKind.Video, platform);
        if (platformVideos != null) {
            if (platformVideos.size() > 1) {
                for (int i = 0; i < platformVideos.size(); i++) {
                    AdInfo info = platformVideos.get(i);
                    AdAdapter videoLoader = createLoader(AdKind.Video, platform);
                    videoLoaders.put(info.adId, videoLoader);
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = info.adId;
                    // stagger loading by 5 seconds per video
                    getHandler().sendMessageDelayed(msg, i * 5 * 1000);
                }
            } else if (platformVideos.size() == 1) {
                AdInfo info = platformVideos.get(0);
                AdAdapter videoLoader = createLoader(AdKind.Video, platform);
                videoLoaders.put(info.adId, videoLoader);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = info.adId;
                getHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Called from the handler on the main thread. Any exception, including the one from a missing
     * or null adapter, is printed and swallowed, so later scheduled messages still run.
     */
    private void loadAd(final String id) {
        try {
            AdAdapter loader = adLoaders.get(id);
            loader.initAd(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVideo(final String id) {
        try {
            AdAdapter loader = videoLoaders.get(id);
            loader.initVideo(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the platform case-sensitively and returns a fresh adapter each call; any other kind
     * or platform gives null. A null platform throws NullPointerException from equals.
     */
    public synchronized AdAdapter createLoader(AdKind kind, String platform) {
        if (kind == AdKind.AD) {
            if (platform.equals("facebook")) {
                return new FacebookInterstitialAd();
            } else if (platform.equals("admob")) {
                return new AdmobInterstitialAd();
            }
        } else if (kind == AdKind.Video) {
            if (platform.equals("facebook")) {
                return new FacebookRewardedVideoAd();
            } else if (platform.equals("admob")) {
                return new AdmobVideoAd();
            }
        }
        return null;
    }

    /**
     * dispatchMessage is overridden instead of handleMessage. It still calls super afterwards, so
     * a message that carries a callback also runs it.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 3:
                            loadVideo((String) msg.obj);
                            break;
                        case 2:
                            loadAd((String) msg.obj);
                            break;
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Returns true as soon as any registry entry of this kind and platform has a stored adapter
     * whose isAdReady is true. Entries never scheduled by the loading methods have no adapter and
     * are skipped. The video branch also asks isAdReady.
     */
    public boolean canPlay(AdKind kind, String platform) {
        boolean ret = false;
        if (kind == AdKind.AD) {
            ArrayList<AdInfo> platformAds = AdRegistry.getInstance().getAdsByPlatform(AdKind.AD, platform);
            if (platformAds != null && platformAds.size() > 0) {
                for (AdInfo info : platformAds) {
                    AdAdapter loader = adLoaders.get(info.adId);
                    if (loader != null && loader.isAdReady()) {
                        ret = true;
                        Logger.log(platform + "ad CanPlay:" + ret);
                        return ret;
                    }
                }
            }
            Logger.log(platform + "Ad CanPlay:" + ret);
        } else if (kind == AdKind.Video) {
            ArrayList<AdInfo> platformVideos = AdRegistry.getInstance().getAdsByPlatform(AdKind.Video, platform);
            if (platformVideos != null && platformVideos.size() > 0) {
                for (AdInfo info : platformVideos) {
                    AdAdapter loader = videoLoaders.get(info.adId);
                    if (loader != null && loader.isAdReady()) {
                        ret = true;
                        Logger.log(platform + " video CanPlay:" + ret);
                        return ret;
                    }
                }
            }
            Logger.log(platform + "video CanPlay:" + ret);
        }
        return ret;
    }

    /**
     * Unlike canPlay, this scans AD entries of every platform from getAdsOfType, in registry
     * order. It reports stats for the first ready adapter and shows only that one; if none is
     * ready, nothing happens.
     */
    public void showAd() {
        ArrayList<AdInfo> platformAds = AdRegistry.getInstance().getAdsOfType(AdKind.AD);
        if (platformAds != null && platformAds.size() > 0) {
            for (AdInfo info : platformAds) {
                AdAdapter loader = adLoaders.get(info.adId);
                if (loader != null && loader.isAdReady()) {
                    AdStatsReporter.reportAd(info.platform, info.adId);
                    loader.showAd();
                    return;
                }
            }
        }
    }

    /**
     * Video counterpart of showAd: it reports through reportVideo, then calls showVideo on the
     * first ready video adapter.
     */
    public void showVideo() {
        ArrayList<AdInfo> platformVideos = AdRegistry.getInstance().getAdsOfType(AdKind.Video);
        if (platformVideos != null && platformVideos.size() > 0) {
            for (AdInfo info : platformVideos) {
                AdAdapter loader = videoLoaders.get(info.adId);
                if (loader != null && loader.isAdReady()) {
                    AdStatsReporter.reportVideo(info.platform, info.adId);
                    loader.showVideo();
                    return;
                }
            }
        }
    }
}
