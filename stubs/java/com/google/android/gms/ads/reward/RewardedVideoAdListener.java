/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener
{
  void onRewardedVideoAdLoaded();
  void onRewardedVideoAdOpened();
  void onRewardedVideoStarted();
  void onRewardedVideoAdClosed();
  void onRewardedVideoAdLeftApplication();
  void onRewarded(RewardItem rewardItem);
  void onRewardedVideoAdFailedToLoad(int errorCode);
  void onRewardedVideoCompleted();
}
