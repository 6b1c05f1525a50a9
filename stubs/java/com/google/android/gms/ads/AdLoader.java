/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader
{
  private final Builder builder;

  private AdLoader(Builder builder) { this.builder = builder; }

  public void loadAd(AdRequest request)
  {
    Builder b = builder;
    AdRequest.load(b.unitId, new AdListener() {
      @Override public void onAdLoaded() { b.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Native " + b.unitId)); }
      @Override public void onAdFailedToLoad(int code) { b.listener.onAdFailedToLoad(code); }
    });
  }

  public static class Builder
  {
    private final String unitId;
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private AdListener listener = new AdListener() {};

    public Builder(Context context, String unitId) { this.unitId = unitId; }

    public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) { nativeListener = l; return this; }

    /**
     * The options are ignored here, unlike the Google Mobile Ads SDK, which applies them to the
     * native ads the loader requests.
     */
    public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

    public Builder withAdListener(AdListener l) { listener = l; return this; }

    public AdLoader build() { return new AdLoader(this); }
  }
}
