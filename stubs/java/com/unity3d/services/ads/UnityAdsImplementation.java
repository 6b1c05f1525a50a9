/* Stand-in for the Unity Ads SDK: only the members this library calls. */
package com.unity3d.services.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import stubsdk.Later;

/**
 * After a good game id every placement whose id does not start with "fail" is ready; the ready
 * event names the game id. A shown placement plays to the end.
 */
public class UnityAdsImplementation
{
  private static IUnityAdsListener listener = null;
  private static boolean initialized = false;

  public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener)
  {
    listener = adsListener;
    initialized = !Later.fails(gameId);
    if (initialized) {
      Later.run(() -> listener.onUnityAdsReady(gameId));
    } else {
      Later.run(() -> listener.onUnityAdsError(UnityAds.UnityAdsError.INITIALIZE_FAILED, gameId));
    }
  }

  public static boolean isReady(String placementId)
  {
    return initialized && !Later.fails(placementId);
  }

  public static void show(Activity activity, String placementId)
  {
    if (!isReady(placementId)) {
      Later.run(() -> listener.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, placementId));
      return;
    }
    Later.run(() -> {
      listener.onUnityAdsStart(placementId);
      listener.onUnityAdsFinish(placementId, UnityAds.FinishState.COMPLETED);
    });
  }
}
