/*
 * One channel's place in a kind's order; AdType keeps these in sequence.
 */
package com.tencent.ad.model;

import com.tencent.ad.channel.AdChannel;

public class AdEntry
{
  private final AdChannel channel;

  public AdEntry(AdChannel channel)
  {
    this.channel = channel;
  }

  public AdChannel getChannel()
  {
    return channel;
  }
}
