/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions
{
  public static final int ADCHOICES_TOP_RIGHT = 1;

  public static class Builder
  {
    public Builder setVideoOptions(VideoOptions options) { return this; }
    public Builder setRequestMultipleImages(boolean multiple) { return this; }
    public Builder setAdChoicesPlacement(int placement) { return this; }
    public NativeAdOptions build() { return new NativeAdOptions(); }
  }
}
