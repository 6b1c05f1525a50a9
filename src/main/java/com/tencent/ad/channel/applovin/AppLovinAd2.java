package com.tencent.ad.channel.applovin;

import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;

/**
 * AppLovin has no SDK in this code: the channel supports no kind, so each init answers failed and
 * the waterfall moves on.
 */
public class AppLovinAd2 extends AdChannelBase
{
  private static AppLovinAd2 instance = new AppLovinAd2();

  public static AppLovinAd2 getInstance()
  {
    return instance;
  }

  @Override
  public AdChannel getPlatform()
  {
    return AdChannel.applovin;
  }
}
