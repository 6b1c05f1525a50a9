/* Stand-in for the Facebook Audience Network SDK: only the members this library calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad
{
  private final BaseAd<AdListener> ad;

  public AdView(Context context, String placementId, AdSize size)
  {
    super(context);
    ad = new BaseAd<AdListener>(placementId) {
      @Override void played() {}
    };
  }

  @Override
  public String getPlacementId() { return ad.getPlacementId(); }

  public void setAdListener(AdListener listener) { ad.setAdListener(listener); }

  public void loadAd() { ad.loadAd(); }

  public void destroy() {}
}
