/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads;

public abstract class AdListener
{
  public void onAdClosed() {}
  public void onAdFailedToLoad(int errorCode) {}
  public void onAdLeftApplication() {}
  public void onAdLoaded() {}
  public void onAdOpened() {}
  public void onAdClicked() {}
}
