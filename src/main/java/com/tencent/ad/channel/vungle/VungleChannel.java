package com.tencent.ad.channel.vungle;

import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;

/**
 * Vungle has no SDK in this code: the channel supports no kind, so each init answers failed and
 * the waterfall moves on.
 */
public class VungleChannel extends AdChannelBase
{
  private static VungleChannel instance = new VungleChannel();

  public static VungleChannel getInstance()
  {
    return instance;
  }

  @Override
  public AdChannel getPlatform()
  {
    return AdChannel.vungle;
  }
}
