/* Stand-in for the Facebook Audience Network SDK: only the members this library calls. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd<InterstitialAdListener>
{
  public InterstitialAd(Context context, String placementId) { super(placementId); }

  @Override
  void played()
  {
    listener.onInterstitialDisplayed(this);
    listener.onLoggingImpression(this);
    listener.onInterstitialDismissed(this);
  }
}
