package com.tencent.ads.manager;

import com.unity3d.ads.UnityAds;

/**
 * Numeric codes for Unity Ads errors, counted from 1 in the order of the SDK's enum.
 */
public class ErrorCodeMapper
{
  private static ErrorCodeMapper instance = null;

  public static ErrorCodeMapper getInstance()
  {
    if (instance == null) {
      instance = new ErrorCodeMapper();
    }
    return instance;
  }

  public int getErrorCode(UnityAds.UnityAdsError error)
  {
    return error.ordinal() + 1;
  }
}
