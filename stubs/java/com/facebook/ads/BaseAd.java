/* Stand-in for the Facebook Audience Network SDK: only the members this library calls. */
package com.facebook.ads;

/** Load and show shared by the stand-in's ad kinds. */
abstract class BaseAd<L extends AdListener> implements Ad
{
  private final String placementId;
  protected L listener;
  private boolean loaded = false;

  BaseAd(String placementId) { this.placementId = placementId; }

  @Override
  public String getPlacementId() { return placementId; }

  public void setAdListener(L listener) { this.listener = listener; }

  public void loadAd()
  {
    loaded = false;
    if (stubsdk.Later.fails(placementId)) {
      AdError error = placementId == null || placementId.isEmpty() ? AdError.INVALID_PLACEMENT : AdError.NO_FILL;
      stubsdk.Later.run(() -> listener.onError(this, error));
      return;
    }
    stubsdk.Later.run(() -> { loaded = true; listener.onAdLoaded(this); });
  }

  public boolean isAdLoaded() { return loaded; }

  public boolean isAdInvalidated() { return false; }

  public void show()
  {
    if (loaded) {
      loaded = false;
      stubsdk.Later.run(this::played);
    }
  }

  abstract void played();
}
