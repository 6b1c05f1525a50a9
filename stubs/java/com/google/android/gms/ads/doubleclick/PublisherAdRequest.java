/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest
{
  public static class Builder
  {
    public Builder addTestDevice(String deviceId) { return this; }
    public PublisherAdRequest build() { return new PublisherAdRequest(); }
  }
}
