package com.tencent.ad.model;

/**
 * One placement held by AdRegistry.
 */
public class AdInfo
{
  public String adId;
  public String platform;

  public AdInfo(String adId, String platform)
  {
    this.adId = adId;
    this.platform = platform;
  }
}
