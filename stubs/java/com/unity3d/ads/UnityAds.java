/* Stand-in for the Unity Ads SDK: only the members this library calls. */
package com.unity3d.ads;

public class UnityAds
{
  public enum FinishState { ERROR, SKIPPED, COMPLETED }

  public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR }
}
