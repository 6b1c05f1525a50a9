/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

/** A loaded ad has a headline, body and call to action, and no icon. */
public class UnifiedNativeAd
{
  public interface OnUnifiedNativeAdLoadedListener
  {
    void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
  }

  public interface Image
  {
    Drawable getDrawable();
  }

  private final String headline;

  public UnifiedNativeAd(String headline) { this.headline = headline; }

  public String getHeadline() { return headline; }

  public String getBody() { return headline + " body"; }

  public String getCallToAction() { return "Install"; }

  public Image getIcon() { return null; }

  public VideoController getVideoController() { return new VideoController(); }

  public void destroy() {}
}
