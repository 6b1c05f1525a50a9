/*
 * Tests the Facebook channel, AdManager, through AdScheduler. The tests cover interstitial loading
 * and showing, and the need for the Facebook app. They also cover a rewarded video that refuses an
 * immediate second show, a failed video load, and banner placement that follows the position
 * argument.
 */
package com.tencent.ads.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.ad.AdTestBase;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ad.model.AdType.AdKind;

import org.junit.Test;

import java.util.Arrays;

public class AdManagerTest extends AdTestBase
{
  @Test
  public void interstitialLoadsAndShows() throws Exception
  {
    // With fbPlacementId set, the interstitial loads and is ready after one idle.
    setConfig("fbPlacementId", "facebook-interstitial");
    order(AdKind.AD, AdChannel.facebook);
    AdScheduler.displayAll();
    idle();
    AdManager facebook = AdManager.getInstance();
    assertTrue(facebook.isReady(AdKind.AD));
    facebook.showAd(0);
    idle();
    assertEquals(Arrays.asList("facebook AD shown", "facebook AD completed", "facebook AD closed"), events);
  }

  @Test
  public void withoutTheFacebookAppNothingLoads()
  {
    // Without the Facebook app installed, Facebook loads nothing, and the Video queue goes on to
    // admob.
    org.robolectric.Shadows.shadowOf(activity.getPackageManager()).removePackage("com.facebook.katana");
    order(AdKind.Video, AdChannel.facebook, AdChannel.admob);
    AdScheduler.displayAll();
    idle();
    assertFalse(AdManager.getInstance().isReady(AdKind.Video));
    assertTrue(AdChannel.admob.Manager().isReady(AdKind.Video));
  }

  @Test
  public void rewardedVideoRewardsThenCoolsDown()
  {
    order(AdKind.Video, AdChannel.facebook);
    AdScheduler.displayAll();
    idle();
    AdManager facebook = AdManager.getInstance();
    facebook.showVideo(0);
    idle();
    assertEquals(Arrays.asList("facebook Video shown", "facebook Video closed", "facebook Video completed"), events);
    // A second show straight after the first is refused. The refusal arrives as the fourth event,
    // recorded under unity.
    facebook.showVideo(0);
    assertEquals("unity Video show failed", events.get(3));
  }

  @Test
  public void videoNotLoadedFallsBack() throws Exception
  {
    // With a video id that fails to load, showVideo reports only "show failed" and no shown or
    // closed events.
    setConfig("fbVideoId", "fail-video");
    order(AdKind.Video, AdChannel.facebook);
    AdScheduler.displayAll();
    idle();
    AdManager.getInstance().showVideo(0);
    assertEquals(Arrays.asList("facebook Video show failed"), events);
  }

  @Test
  public void bannerShowsAtTheBottom()
  {
    order(AdKind.Banner, AdChannel.facebook);
    AdScheduler.displayAll();
    // Here position 0 gives the bottom and position 1 the top, unlike the position numbers admob
    // uses.
    AdManager.getInstance().showBanner(0);
    idle();
    FrameLayout container = AdChannelBase.getBannerContainer();
    assertEquals(1, container.getChildCount());
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
        ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);
    // showing it again reloads the same view, which moves to the new position
    AdManager.getInstance().showBanner(1);
    idle();
    assertEquals(1, container.getChildCount());
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
        ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);
  }
}
