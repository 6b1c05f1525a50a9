package com.tencent.ad.model;

/**
 * One placement of a network, loaded and shown by AdLoader.
 */
public abstract class AdAdapter
{
  public void initAd(String adId) {}

  public void initVideo(String adId) {}

  public abstract boolean isAdReady();

  public void showAd() {}

  public void showVideo() {}
}
