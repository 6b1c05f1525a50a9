/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads;

public class VideoOptions
{
  public static class Builder
  {
    public Builder setStartMuted(boolean muted) { return this; }
    public VideoOptions build() { return new VideoOptions(); }
  }
}
