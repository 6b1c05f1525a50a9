/*
 * Shared behaviour of the channel managers. Each manager keeps one AdStatus per kind, created on
 * first use. An init marks the kind as loading, and an unsupported kind reports a failed init at
 * once. The first later result, whether ready, error, no fill or init, clears loading and asks
 * AdScheduler.showType to go on. Show, close, completion and skip events are forwarded to the
 * caller's listener through ActivityProvider, and the report methods pass events on to
 * AdStatsReporter. A single static banner container is shared by all managers.
 */
package com.tencent.ad.channel;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ad.ActivityProvider;
import com.tencent.ad.Logger;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.stats.report.AdStatsReporter;

import java.util.HashMap;

/**
 * Base of every channel manager. It keeps a status per kind; the first result of a load
 * (ready, error, no fill or a failed init) starts the next queued channel of that kind.
 */
public abstract class AdChannelBase
{
  /**
   * Holds a kind's load and show state for one manager.
   */
  public static class AdStatus
  {
    public boolean loading = false;
    public boolean showing = false;
    /**
     * Reset to 0 on ready and raised on each error; two no-fills followed by a ready give 1, 2,
     * then 0.
     */
    public int failCount = 0;
  }

  /**
   * Shared by all banners, laid over the activity's content.
   */
  private static FrameLayout bannerContainer = null;
  /**
   * Belongs to each manager instance, so the same kind has separate statuses in different
   * channels.
   */
  private final HashMap<AdKind, AdStatus> statuses = new HashMap<>();

  public abstract AdChannel getPlatform();

  /**
   * By default no kind is supported, so a subclass that doesn't override this fails every init at
   * once.
   */
  public boolean isSupported(AdKind adKind) { return false; }

  /**
   * By default nothing is ready, so the ready checks skip channels that keep this.
   */
  public boolean isReady(AdKind adKind) { return false; }

  public void initAd() { startLoading(AdKind.AD); }

  public void initVideo() { startLoading(AdKind.Video); }

  public void initBanner() { startLoading(AdKind.Banner); }

  public void initNative() { startLoading(AdKind.Native); }

  /**
   * The show methods only log unless a subclass overrides them.
   */
  public void showAd(int type) { Logger.log(getPlatform() + " showAd " + type); }

  public void showVideo(int type) { Logger.log(getPlatform() + " showVideo " + type); }

  public void showBanner(int position) { Logger.log(getPlatform() + " showBanner " + position); }

  public void destroyBanner() { Logger.log(getPlatform() + " destroyBanner"); }

  public void showNative(int type) { Logger.log(getPlatform() + " showNative " + type); }

  private void startLoading(AdKind adKind)
  {
    // loading is set before the support check so that the immediate failed init reaches
    // loadFinished with loading true and moves the queue on; otherwise the waterfall would stop at
    // this channel.
    getAdStatus(adKind).loading = true;
    if (!isSupported(adKind)) {
      onInitResult(adKind, false);
    }
  }

  // Only the first result of a load moves the queue on.
  private void loadFinished(AdKind adKind)
  {
    AdStatus status = getAdStatus(adKind);
    // Later results see loading false and don't call showType again. This includes loads started
    // directly by an adapter rather than through an init.
    if (status.loading) {
      status.loading = false;
      AdScheduler.showType(adKind);
    }
  }

  public void onAdReady(AdKind adKind, String platform)
  {
    Logger.log(platform + " " + adKind + " ready");
    getAdStatus(adKind).failCount = 0;
    loadFinished(adKind);
  }

  /**
   * inited is only logged; a successful init finishes the load just as a failed one does.
   */
  public void onInitResult(AdKind adKind, boolean inited)
  {
    Logger.log(getPlatform() + " " + adKind + " init " + inited);
    loadFinished(adKind);
  }

  public void onAdError(AdKind adKind, String msg)
  {
    Logger.log(getPlatform() + " " + adKind + " error " + msg);
    getAdStatus(adKind).failCount++;
    loadFinished(adKind);
  }

  /**
   * A no fill is counted and handled as an error with the message "no fill".
   */
  public void onAdNoFill(AdKind adKind)
  {
    onAdError(adKind, "no fill");
  }

  public void onAdShow(AdKind adKind)
  {
    getAdStatus(adKind).showing = true;
    ActivityProvider.notify("shown", getPlatform(), adKind);
  }

  public void onAdClosed(AdKind adKind)
  {
    getAdStatus(adKind).showing = false;
    ActivityProvider.notify("closed", getPlatform(), adKind);
  }

  public void onAdCompleted(AdKind adKind)
  {
    ActivityProvider.notify("completed", getPlatform(), adKind);
  }

  public void onAdSkipped(AdKind adKind)
  {
    ActivityProvider.notify("skipped", getPlatform(), adKind);
  }

  public void reportAdShow(AdKind adKind, String platform)
  {
    AdStatsReporter.report("show", platform, adKind.name());
  }

  public void reportAdClick(AdKind adKind, String platform)
  {
    AdStatsReporter.report("click", platform, adKind.name());
  }

  public void reportAdCompleted(AdKind adKind, String platform)
  {
    AdStatsReporter.report("completed", platform, adKind.name());
  }

  /**
   * The code becomes text, so 3 is sent as "3"; the overload with detail "timeout" sends "3
   * timeout".
   */
  public void reportAdError(AdKind adKind, String platform, int code)
  {
    AdStatsReporter.reportError(platform, adKind.name(), code + "");
  }

  public void reportAdError(AdKind adKind, String platform, int code, String detail)
  {
    AdStatsReporter.reportError(platform, adKind.name(), code + " " + detail);
  }

  public AdStatus getAdStatus(AdKind adKind)
  {
    // Creates and stores a status on first request, so callers never get null and their changes
    // persist.
    AdStatus status = statuses.get(adKind);
    if (status == null) {
      status = new AdStatus();
      statuses.put(adKind, status);
    }
    return status;
  }

  public boolean isLoadingOrShowing(AdKind adKind)
  {
    return getAdStatus(adKind).loading || getAdStatus(adKind).showing;
  }

  /**
   * Created on first use, and again when the caller has handed in another activity.
   */
  public static FrameLayout getBannerContainer()
  {
    // A new container is built when the caller has handed in a different activity; the old one
    // stays in the old activity's views.
    if (bannerContainer == null || bannerContainer.getContext() != ActivityProvider.getActivity()) {
      bannerContainer = new FrameLayout(ActivityProvider.getActivity());
      ActivityProvider.getActivity().addContentView(bannerContainer,
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    return bannerContainer;
  }

  /**
   * Position 1 is the top of the screen, any other the bottom; both centered horizontally.
   */
  public int getGravity(int position)
  {
    // Position 1 gives TOP | CENTER_HORIZONTAL; 0, 2 or any other value gives BOTTOM |
    // CENTER_HORIZONTAL.
    return (position == 1 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
  }
}
