/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads;

public class AdRequest
{
  public static final int ERROR_CODE_INVALID_REQUEST = 1;
  public static final int ERROR_CODE_NO_FILL = 3;

  public static class Builder
  {
    public Builder addTestDevice(String deviceId) { return this; }
    public AdRequest build() { return new AdRequest(); }
  }

  /** Tells listener the load result for unitId; true when it loaded. */
  public static boolean load(String unitId, AdListener listener)
  {
    if (stubsdk.Later.fails(unitId)) {
      final int code = unitId == null || unitId.isEmpty() ? ERROR_CODE_INVALID_REQUEST : ERROR_CODE_NO_FILL;
      stubsdk.Later.run(() -> listener.onAdFailedToLoad(code));
      return false;
    }
    stubsdk.Later.run(listener::onAdLoaded);
    return true;
  }
}
