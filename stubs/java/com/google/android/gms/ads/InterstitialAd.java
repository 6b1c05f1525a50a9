/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
  private String adUnitId = "";
  private AdListener listener = new AdListener() {};
  private boolean loaded = false;

  public InterstitialAd(Context context) {}

  public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

  public void setAdListener(AdListener listener) { this.listener = listener; }

  public void loadAd(Object request)
  {
    loaded = false;
    AdListener target = listener;
    AdRequest.load(adUnitId, new AdListener() {
      @Override public void onAdLoaded() { loaded = true; target.onAdLoaded(); }
      @Override public void onAdFailedToLoad(int code) { target.onAdFailedToLoad(code); }
    });
  }

  public boolean isLoaded() { return loaded; }

  /**
   * Unlike the real SDK, nothing is displayed: show just posts opened, then closed, to the
   * listener.
   */
  public void show()
  {
    if (!loaded) {
      return;
    }
    loaded = false;
    stubsdk.Later.run(listener::onAdOpened);
    stubsdk.Later.run(listener::onAdClosed);
  }
}
