/*
 * Tests AdLoader, which plays placements registered in AdRegistry for each ad kind and platform.
 * It loads them in turn, 5 s apart, and its canPlay stays false for platforms whose channel is not
 * queued. It retries failed placements once a minute. A queued channel with no placements loads on
 * its own.
 */
package com.tencent.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ad.AdTestBase;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ad.model.AdInfo;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.ads.admob.AdmobChannel;
import com.tencent.ads.facebook.AdManager;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class AdLoaderTest extends AdTestBase
{
  @Test
  public void showsTheFirstReadyPlacement()
  {
    // The first placement fails, so readiness depends on the second placement's load, which starts
    // 5 s later.
    AdRegistry.getInstance().addAd(AdKind.AD, new AdInfo("fail-first", "admob"));
    AdRegistry.getInstance().addAd(AdKind.AD, new AdInfo("second", "admob"));
    order(AdKind.AD, AdChannel.admob);
    AdScheduler.displayAll();
    idle();
    // the second placement loads 5 s after the first
    assertFalse(AdmobChannel.getInstance().isReady(AdKind.AD));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertTrue(AdmobChannel.getInstance().isReady(AdKind.AD));
    AdmobChannel.getInstance().showAd(0);
    idle();
    // Through the loader an interstitial reports closed before completed, the reverse of
    // AdmobChannelTest's direct load.
    assertEquals(Arrays.asList("admob AD shown", "admob AD closed", "admob AD completed"), events);
  }

  @Test
  public void facebookVideoPlacementsGoThroughTheLoader()
  {
    AdRegistry.getInstance().addAd(AdKind.Video, new AdInfo("facebook-video", "facebook"));
    order(AdKind.Video, AdChannel.facebook);
    AdScheduler.displayAll();
    idle();
    // Registering a Facebook video placement switches AdManager to videoUsesBidding, and the
    // loader then allows Facebook video.
    assertTrue(AdManager.getInstance().videoUsesBidding);
    assertTrue(AdLoader.getInstance().canPlay(AdKind.Video, "facebook"));
    AdManager.getInstance().showVideo(0);
    idle();
    assertTrue(events.contains("facebook Video completed"));
  }

  @Test
  public void placementsOfPlatformsNotLoadingAreSkipped()
  {
    // Before anything is queued, canPlay is false. The Facebook placement below stays unplayable
    // because only admob is queued.
    assertFalse(AdLoader.getInstance().canPlay(AdKind.Video, "facebook"));
    AdRegistry.getInstance().addAd(AdKind.AD, new AdInfo("facebook-interstitial", "facebook"));
    AdRegistry.getInstance().addAd(AdKind.AD, new AdInfo("admob-interstitial", "admob"));
    order(AdKind.AD, AdChannel.admob);
    AdScheduler.displayAll();
    idle();
    assertFalse(AdLoader.getInstance().canPlay(AdKind.AD, "facebook"));
    AdmobChannel.getInstance().showAd(0);
    idle();
    assertTrue(events.contains("admob AD shown"));
  }

  @Test
  public void failedPlacementsKeepRetryingEveryMinute()
  {
    AdRegistry.getInstance().addAd(AdKind.AD, new AdInfo("fail-admob", "admob"));
    AdRegistry.getInstance().addAd(AdKind.AD, new AdInfo("fail-facebook", "facebook"));
    AdRegistry.getInstance().addAd(AdKind.Video, new AdInfo("fail-admob-video", "admob"));
    AdRegistry.getInstance().addAd(AdKind.Video, new AdInfo("fail-facebook-video", "facebook"));
    order(AdKind.AD, AdChannel.admob, AdChannel.facebook);
    order(AdKind.Video, AdChannel.admob, AdChannel.facebook);
    AdScheduler.displayAll();
    idle();
    // Over 121 s the loads run at about 0, 60 and 120 s, so each channel and kind reaches a fail
    // count of 3.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
    assertEquals(3, status(AdChannel.admob, AdKind.AD).failCount);
    assertEquals(3, status(AdChannel.facebook, AdKind.AD).failCount);
    assertEquals(3, status(AdChannel.admob, AdKind.Video).failCount);
    assertEquals(3, status(AdChannel.facebook, AdKind.Video).failCount);
  }

  @Test
  public void channelWithoutPlacementsLoadsByItself()
  {
    AdRegistry.getInstance().addAd(AdKind.AD, new AdInfo("facebook-interstitial", "facebook"));
    order(AdKind.AD, AdChannel.admob);
    AdScheduler.displayAll();
    idle();
    // cachedAd stays false because admob has no placement of its own and loads by itself, yet it
    // is still ready.
    assertFalse(AdmobChannel.getInstance().cachedAd);
    assertTrue(AdmobChannel.getInstance().isReady(AdKind.AD));
  }
}
