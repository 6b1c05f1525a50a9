/*
 * Singleton channel that starts the Unity Ads SDK once and shows interstitial (AD) or video ads
 * from id lists read from config. The first initAd or initVideo call records its kind and starts
 * setup. The non-empty string from CountryDetector is used as the site id, with the unityId config
 * as fallback. setupPlacements then builds the id lists and calls initialize. Video tries
 * placementIds, which holds the unityPlacementId entries followed by the unityReferenceID entries.
 * AD tries referenceIds alone. A single UnityAdsListener routes SDK events, attributing ready
 * events by currentInitType and start, finish and close events by currentShowType.
 */
package com.tencent.ads.unity;

import com.tencent.config.AdConfig;
import com.tencent.ad.ActivityProvider;
import com.tencent.ad.Logger;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.ad.listener.CountryListener;
import com.tencent.ad.config.ConfigStore;
import com.tencent.ads.manager.CountryDetector;
import com.tencent.ads.manager.ErrorCodeMapper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

import java.util.ArrayList;
import java.util.List;

public class UnityAdsAdapter extends AdChannelBase {

    /**
     * Created on the first getInstance call.
     */
    private static UnityAdsAdapter instance = null;

    /**
     * Null until setupPlacements runs with a non-empty site id.
     */
    private List<String> placementIds = null;
    /**
     * Stays null when unityReferenceID is empty, which leaves AD with nothing to show.
     */
    private List<String> referenceIds = null;

    /**
     * Set as soon as setup starts, before the country lookup returns, and also when no site id is
     * found; from then on the init methods only report ready.
     */
    private boolean initialized = false;

    public static UnityAdsAdapter getInstance() {

        if (instance == null) {
            instance = new UnityAdsAdapter();
        }
        return instance;
    }

    private UnityAdsAdapter() {
    }

    @Override
    public void initAd() {
        super.initAd();
        // Later calls skip SDK setup and send onAdReady at once, without checking whether any id
        // is ready.
        if (initialized) {
            Logger.debug("已经初始化Unity广告");
            onAdReady(AdKind.AD, "unity");
            return;
        }
        // Only the first init call reaches this line, so every later SDK ready event is announced
        // for the kind that started setup.
        currentInitType = AdKind.AD;
        initUnityAds();
    }

    @Override
    public void initVideo() {
        super.initVideo();
        if (initialized) {
            Logger.debug("已经初始化Unity广告");
            onAdReady(AdKind.Video, "unity");
            return;
        }
        currentInitType = AdKind.Video;
        initUnityAds();
    }

    private void initUnityAds() {
        initialized = true;
        CountryDetector.getInstance().checkCountry(new CountryListener() {
            @Override
            public void onCountryResult(String country) {
                // If the fallback config value is also empty, setupPlacements only logs and the
                // SDK is never initialized.
                if (!"".equals(country)) {
                    setupPlacements(country);
                } else {
                    String siteId = ConfigStore.getString("unityId", "");
                    setupPlacements(siteId);
                }

            }
        });
    }

    private void setupPlacements(String siteId) {

        if ("".equals(siteId)) {
            Logger.info("[InitAd]Unity 视频没有配置cha.chg");
        } else {
            // Rebuilt on each call. A comma list is split and each part trimmed, so "a, b" gives
            // [a, b]; a single value is added untrimmed.
            placementIds = new ArrayList<>();
            String referenceID = ConfigStore.getString("unityReferenceID", "");
            String placementId = ConfigStore.getString("unityPlacementId", "");
            try {
                if (!"".equals(placementId)) {
                    if (placementId.contains(",")) {
                        String[] ids = placementId.split(",");
                        for (String id : ids) {
                            placementIds.add(id.trim());
                        }
                    } else {
                        placementIds.add(placementId);
                    }
                }

            } catch (Exception e) {
                Logger.logException(e);
                Logger.error("Unity ReferenceID 配置错误");
            }

            try {
                if (!"".equals(referenceID)) {
                    // Each reference id goes into both lists. Example: placement "v1" and
                    // reference "r1,r2" give placementIds [v1, r1, r2] and referenceIds [r1, r2].
                    referenceIds = new ArrayList<>();
                    if (referenceID.contains(",")) {
                        String[] ids = referenceID.split(",");
                        for (String id : ids) {
                            placementIds.add(id.trim());
                            referenceIds.add(id.trim());
                        }
                    } else {
                        placementIds.add(referenceID);
                        referenceIds.add(referenceID);
                    }
                }

            } catch (Exception e) {
                Logger.logException(e);
                Logger.error("Unity ReferenceID 配置错误");
            }

            // Reached only when the site id is non-empty.
            UnityAdsImplementation.initialize(ActivityProvider.getActivity(), siteId, new UnityAdsListener());
        }
    }

    private AdKind currentInitType;

    @Override
    public void showAd(int type) {
        super.showAd(type);
        try {
            // Set before the empty-list check, so later SDK events are attributed to AD even when
            // nothing is shown.
            currentShowType = AdKind.AD;
            if (referenceIds == null || referenceIds.size() <= 0) {
                return;
            }

            // Shows the first id the SDK reports ready, in config order, and stops there.
            for (String id : referenceIds) {
                if (UnityAdsImplementation.isReady(id)) {
                    UnityAdsImplementation.show(ActivityProvider.getActivity(), id);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } catch (Error error) {

        }
    }

    @Override
    public void showVideo(int type) {
        super.showVideo(type);
        // The video path, like the AD path, records the show type before checking the list.
        currentShowType = AdKind.Video;
        try {
            if (placementIds == null || placementIds.size() <= 0) {
                return;
            }

            for (String id : placementIds) {
                if (UnityAdsImplementation.isReady(id)) {
                    UnityAdsImplementation.show(ActivityProvider.getActivity(), id);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } catch (Error error) {

        }
    }

    private AdKind currentShowType;

    @Override
    public AdChannel getPlatform() {
        return AdChannel.unity;
    }

    @Override
    public boolean isSupported(AdKind adKind) {
        switch (adKind) {
            case Video:
                return true;
            case AD:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isReady(AdKind adKind) {
        // True as soon as any id in the kind's list is ready; kinds other than AD and Video stay
        // false.
        boolean isReady = false;
        switch (adKind) {
            case AD:
                if (referenceIds == null || referenceIds.size() <= 0) {
                    isReady = false;
                    break;
                }
                for (String id : referenceIds) {
                    if (UnityAdsImplementation.isReady(id)) {
                        isReady = true;
                        break;
                    }
                }
                break;
            case Video:
                if (placementIds == null || placementIds.size() <= 0) {
                    isReady = false;
                    break;
                }
                for (String id : placementIds) {
                    if (UnityAdsImplementation.isReady(id)) {
                        isReady = true;
                        break;
                    }
                }
                break;
        }
        return isReady;
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsStart(String placementId) {
            Logger.debug("Unity onUnityAdsStart=" + placementId);


            // Any other show type, including null when no show has been requested, is treated as
            // AD.
            if (currentShowType == AdKind.Video) {
                onAdShow(AdKind.Video);
                reportAdShow(AdKind.Video, "unity");
            } else {
                onAdShow(AdKind.AD);
                reportAdShow(AdKind.AD, "unity");
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            Logger.debug("Unity onUnityAdsReady=" + placementId);
            // A ready event for any placement is announced for the init kind; a null kind
            // announces nothing.
            if (currentInitType == AdKind.Video) {
                onAdReady(AdKind.Video, "unity");
            } else if (currentInitType == AdKind.AD) {
                onAdReady(AdKind.AD, "unity");
            }
        }


        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

            Logger.debug("Unity onUnityAdsFinish=" + finishState);
            switch (finishState) {
                case ERROR:
                    // Finish errors are always reported as Video, whatever kind was being shown.
                    onAdError(AdKind.Video, finishState.name());
                    break;
                case SKIPPED:
                    if (currentShowType == AdKind.Video) {
                        onAdSkipped(AdKind.Video);
                        // On a skipped video, any dialog held in AdConfig.pushDialog is dismissed.
                        if (AdConfig.pushDialog != null) {
                            Logger.debug("推送界面关闭");
                            AdConfig.pushDialog.dismiss();
                        }
                    } else {
                        // A skipped AD is reported as completed, the same as a finished one.
                        reportAdCompleted(AdKind.AD, "unity");
                        onAdCompleted(AdKind.AD);
                    }
                    break;
                case COMPLETED:
                    if (currentShowType == AdKind.Video) {
                        reportAdCompleted(AdKind.Video, "unity");
                        onAdCompleted(AdKind.Video);
                    } else {
                        reportAdCompleted(AdKind.AD, "unity");
                        onAdCompleted(AdKind.AD);
                    }
                    break;
            }
            // Sent after every finish state, ERROR included, with the last recorded show type.
            onAdClosed(currentShowType);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // The mapped number goes to the error report, while onAdError receives the enum name;
            // both are filed under Video.
            int errorCode = ErrorCodeMapper.getInstance().getErrorCode(unityAdsError);
            Logger.debug("Unity onUnityAdsError=" + message + "errorCode :" + errorCode);
            onAdError(AdKind.Video, unityAdsError.name());
            reportAdError(AdKind.Video, "unity", errorCode);
        }

    }
}
