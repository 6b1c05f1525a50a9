/* Stand-in for the Facebook Audience Network SDK: only the members this library calls. */
package com.facebook.ads;

import android.content.Context;

/** Watched to the end: impression, completed, closed. */
public class RewardedVideoAd extends BaseAd<RewardedVideoAdListener>
{
  public RewardedVideoAd(Context context, String placementId) { super(placementId); }

  @Override
  void played()
  {
    listener.onLoggingImpression(this);
    listener.onRewardedVideoCompleted();
    listener.onRewardedVideoClosed();
  }
}
