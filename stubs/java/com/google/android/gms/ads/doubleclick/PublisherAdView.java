/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout
{
  private String adUnitId = "";
  private AdListener listener = new AdListener() {};

  public PublisherAdView(Context context) { super(context); }

  /**
   * Sizes are ignored here; the real view requests ads in these sizes.
   */
  public void setAdSizes(AdSize... sizes) {}

  public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

  public void setAdListener(AdListener listener) { this.listener = listener; }

  public void loadAd(PublisherAdRequest request) { AdRequest.load(adUnitId, listener); }

  public void destroy() {}
}
