/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/** Shown to the end: opened, started, rewarded, completed, closed. */
public class RewardedVideoAd
{
  private RewardedVideoAdListener listener;
  private boolean loaded = false;

  public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

  public void loadAd(String unitId, AdRequest request)
  {
    loaded = false;
    AdRequest.load(unitId, new AdListener() {
      @Override public void onAdLoaded() { loaded = true; listener.onRewardedVideoAdLoaded(); }
      @Override public void onAdFailedToLoad(int code) { listener.onRewardedVideoAdFailedToLoad(code); }
    });
  }

  public boolean isLoaded() { return loaded; }

  public void show()
  {
    if (!loaded) {
      return;
    }
    loaded = false;
    stubsdk.Later.run(() -> {
      listener.onRewardedVideoAdOpened();
      listener.onRewardedVideoStarted();
      listener.onRewarded(new RewardItem());
      listener.onRewardedVideoCompleted();
      listener.onRewardedVideoAdClosed();
    });
  }
}
