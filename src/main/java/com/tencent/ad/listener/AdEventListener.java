package com.tencent.ad.listener;

import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.model.AdType.AdKind;

/**
 * Handed in by the caller through ActivityProvider.init. event is one of "shown", "closed",
 * "completed" (the reward for video), "skipped" and "show failed".
 */
public interface AdEventListener
{
  void onAdEvent(String event, AdChannel channel, AdKind kind);
}
