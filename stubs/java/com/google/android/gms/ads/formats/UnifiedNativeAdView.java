/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout
{
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private View iconView;
  private UnifiedNativeAd nativeAd;

  public UnifiedNativeAdView(Context context) { super(context); }

  /**
   * The media view is dropped; the real SDK shows the ad's media there.
   */
  public void setMediaView(MediaView view) {}
  public void setHeadlineView(View view) { headlineView = view; }
  public void setBodyView(View view) { bodyView = view; }
  public void setCallToActionView(View view) { callToActionView = view; }
  public void setIconView(View view) { iconView = view; }
  public View getHeadlineView() { return headlineView; }
  public View getBodyView() { return bodyView; }
  public View getCallToActionView() { return callToActionView; }
  public View getIconView() { return iconView; }
  public void setNativeAd(UnifiedNativeAd ad) { nativeAd = ad; }
}
