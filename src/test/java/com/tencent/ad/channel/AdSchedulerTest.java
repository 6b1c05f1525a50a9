/*
 * Tests AdScheduler's per-kind queue. A failing head channel hands the load to the next one. A
 * delayed channel holds the queue until AdConfig's delay has passed. Network names map to their
 * manager singletons. Channels without an SDK pass the queue on. The delay settings are static, so
 * they are reset to zero after every test.
 */
package com.tencent.ad.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ad.AdTestBase;
import com.tencent.ad.channel.applovin.AppLovinAd2;
import com.tencent.ad.channel.ironsource.IronSourceChannel;
import com.tencent.ad.channel.vungle.VungleChannel;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.ads.admob.AdmobChannel;
import com.tencent.ads.facebook.AdManager;
import com.tencent.ads.unity.UnityAdsAdapter;
import com.tencent.config.AdConfig;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

public class AdSchedulerTest extends AdTestBase
{
  @After
  public void resetDelays()
  {
    // Without this reset, the 30 s delay set in delayedChannelWaitsAndHoldsTheQueue would hold
    // back loads in later tests.
    AdConfig.adDelaySeconds = 0;
    AdConfig.videoDelaySeconds = 0;
  }

  @Test
  public void failedHeadChannelStartsTheNextOfItsKind()
  {
    // cha.chg's facebook interstitial id starts with "fail"
    order(AdKind.AD, AdChannel.facebook, AdChannel.admob);
    AdScheduler.displayAll();
    idle();
    // Facebook fails once, admob then loads, and nothing is left queued for AD.
    assertEquals(1, status(AdChannel.facebook, AdKind.AD).failCount);
    assertTrue(AdChannel.admob.Manager().isReady(AdKind.AD));
    assertTrue(AdScheduler.channelsByType.get(AdKind.AD).isEmpty());
  }

  @Test
  public void delayedChannelWaitsAndHoldsTheQueue()
  {
    // The delay is counted from startTime, so setting startTime to now keeps admob waiting for the
    // full 30 s.
    AdConfig.adDelaySeconds = 30;
    AdConfig.startTime = System.currentTimeMillis();
    order(AdKind.AD, AdChannel.admob, AdChannel.unity);
    AdScheduler.displayAll();
    idle();
    assertFalse(AdChannel.admob.Manager().isReady(AdKind.AD));
    AdScheduler.showType(AdKind.AD);
    // showType does not drain the queue: one of the two queued AD channels is still waiting.
    assertEquals(1, AdScheduler.channelsByType.get(AdKind.AD).size());
    // 31 s passes the 30 s delay, and the held admob load runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertTrue(AdChannel.admob.Manager().isReady(AdKind.AD));
  }

  @Test
  public void everyNetworkNameMapsToItsManager()
  {
    // "AdMob" with capitals still resolves to admob; "mopub" resolves to DefaultChannel and an
    // unknown name to AdChannel.Null.
    assertSame(AdmobChannel.getInstance(), AdChannel.ParesType("AdMob").Manager());
    assertSame(AdManager.getInstance(), AdChannel.ParesType("facebook").Manager());
    assertSame(UnityAdsAdapter.getInstance(), AdChannel.ParesType("unity").Manager());
    assertSame(VungleChannel.getInstance(), AdChannel.ParesType("vungle").Manager());
    assertSame(AppLovinAd2.getInstance(), AdChannel.ParesType("applovin").Manager());
    assertSame(IronSourceChannel.getInstance(), AdChannel.ParesType("ironsource").Manager());
    assertSame(DefaultChannel.getInstance(), AdChannel.ParesType("mopub").Manager());
    assertSame(AdChannel.Null, AdChannel.ParesType("unknown"));
    assertEquals(AdChannel.ironsource, IronSourceChannel.getInstance().getPlatform());
  }

  @Test
  public void channelsWithoutSdkPassTheQueueOn()
  {
    // Only unity, at the end of the queue, becomes ready; vungle is neither loading nor showing
    // once the queue has moved past it.
    order(AdKind.Video, AdChannel.vungle, AdChannel.applovin, AdChannel.ironsource, AdChannel.mopub, AdChannel.unity);
    AdScheduler.displayAll();
    idle();
    assertTrue(AdChannel.unity.Manager().isReady(AdKind.Video));
    assertFalse(AdChannel.vungle.Manager().isLoadingOrShowing(AdKind.Video));
  }
}
