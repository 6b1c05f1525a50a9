/*
 * Fallback channel that AdChannel.Manager returns for networks without their own implementation.
 * It logs init and show calls after passing them to the base class, reports the Null platform, and
 * claims no kind is ready or supported.
 */
package com.tencent.ad.channel;

import com.tencent.ad.model.AdType;

public class DefaultChannel extends AdChannelBase
{
  /**
   * Created eagerly when the class loads, so getInstance never returns null.
   */
  private static DefaultChannel instance = new DefaultChannel();

  public static DefaultChannel getInstance()
  {
    return instance;
  }

  @Override
  public void initVideo()
  {
    super.initVideo();
    com.tencent.ad.Logger.log("DefaultChannel InitVideo");
  }

  @Override
  public void showAd(int type)
  {
    super.showAd(type);
    com.tencent.ad.Logger.log("DefaultChannel ShowAd");
  }

  @Override
  public void showVideo(int type)
  {
    super.showVideo(type);
    com.tencent.ad.Logger.log("DefaultChannel ShowVideo");
  }

  /**
   * Its name is empty, and AdScheduler compares this name against its delayed channel names.
   */
  @Override
  public AdChannel getPlatform()
  {
    return AdChannel.Null;
  }

  @Override
  public boolean isReady(AdType.AdKind adKind) {
    return false;
  }

  @Override
  public boolean isSupported(AdType.AdKind adKind) {
    return false;
  }
}
