package com.tencent.ad.channel.ironsource;

import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;

/**
 * IronSource has no SDK in this code: the channel supports no kind, so each init answers failed and
 * the waterfall moves on.
 */
public class IronSourceChannel extends AdChannelBase
{
  private static IronSourceChannel instance = new IronSourceChannel();

  public static IronSourceChannel getInstance()
  {
    return instance;
  }

  @Override
  public AdChannel getPlatform()
  {
    return AdChannel.ironsource;
  }
}
