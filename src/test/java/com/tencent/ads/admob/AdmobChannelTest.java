/*
 * Exercises AdmobChannel for each ad kind through AdScheduler. The tests cover the callback order
 * of interstitial and rewarded video, a missing interstitial id, banner placement by position
 * argument, a single banner retry, and the native ad views. The find helper searches the
 * activity's view tree for a shown view of a given type and text.
 */
package com.tencent.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ad.ActivityProvider;
import com.tencent.ad.AdTestBase;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ad.model.AdType.AdKind;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class AdmobChannelTest extends AdTestBase
{
  private AdmobChannel admob;

  @Before
  public void setUpAdmob()
  {
    admob = AdmobChannel.getInstance();
  }

  @Test
  public void interstitialLoadsAndShows()
  {
    order(AdKind.AD, AdChannel.admob);
    AdScheduler.displayAll();
    idle();
    assertTrue(admob.isReady(AdKind.AD));
    admob.showAd(0);
    idle();
    // An interstitial reports completed before closed; the rewarded video below reports closed
    // before completed.
    assertEquals(Arrays.asList("admob AD shown", "admob AD completed", "admob AD closed"), events);
  }

  @Test
  public void interstitialWithoutIdReportsInitFailure() throws Exception
  {
    // An empty admobAd id stops admob before any load, and the queue moves on to unity, which
    // becomes ready.
    setConfig("admobAd", "");
    order(AdKind.AD, AdChannel.admob, AdChannel.unity);
    AdScheduler.displayAll();
    idle();
    assertFalse(admob.isReady(AdKind.AD));
    assertTrue(AdChannel.unity.Manager().isReady(AdKind.AD));
  }

  @Test
  public void rewardedVideoRewardReachesTheCaller()
  {
    order(AdKind.Video, AdChannel.admob);
    AdScheduler.displayAll();
    idle();
    admob.showVideo(0);
    idle();
    assertEquals(Arrays.asList("admob Video shown", "admob Video closed", "admob Video completed"), events);
    // a closed video is replaced at once
    assertTrue(admob.isReady(AdKind.Video));
  }

  @Test
  public void bannerShowsInTheContainerAtTheConfiguredGravity() throws Exception
  {
    order(AdKind.Banner, AdChannel.admob);
    AdScheduler.displayAll();
    // Position 1 puts the banner at the top centre, and position 2 puts it at the bottom.
    admob.showBanner(1);
    idle();
    FrameLayout container = AdChannelBase.getBannerContainer();
    assertEquals(1, container.getChildCount());
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
    // a second load of the same view, without a configured width, moves it to the new position
    setConfig("bannerWidth", null);
    admob.showBanner(2);
    idle();
    // Still one child: the same banner view is reused and only its layout gravity changes.
    assertEquals(1, container.getChildCount());
    params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
  }

  @Test
  public void failedBannerRetriesOnce() throws Exception
  {
    setConfig("admobBanner", "fail-banner");
    order(AdKind.Banner, AdChannel.admob);
    AdScheduler.displayAll();
    admob.showBanner(2);
    idle();
    // A fail count of 2 is the first load plus the single retry. The retry flag is then cleared,
    // and no banner view stays in the container.
    assertEquals(2, status(AdChannel.admob, AdKind.Banner).failCount);
    assertFalse(ActivityProvider.bannerRetryPending);
    assertEquals(0, AdChannelBase.getBannerContainer().getChildCount());
  }

  @Test
  public void nativeAdIsBuiltFromConfigAndBound()
  {
    order(AdKind.Native, AdChannel.admob);
    AdScheduler.displayAll();
    admob.showNative(0);
    idle();
    // The headline text and the "Install" button text come from config; the button has a
    // background and the image view a drawable.
    TextView headline = find(activity.findViewById(android.R.id.content), TextView.class, "Native admob-native");
    assertNotNull(headline);
    View box = headline.getRootView().findViewById(android.R.id.content);
    Button cta = find(box, Button.class, "Install");
    assertNotNull(cta.getBackground());
    assertNotNull(find(box, ImageView.class, null).getDrawable());
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View view, Class<T> type, String text)
  {
    // A depth-first, pre-order search that returns the first match. A null text matches any view
    // of the type; a non-null text assumes the type is a TextView. Hidden views never match, but
    // their children are still searched. It returns null when nothing matches.
    if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))
        && view.isShown()) {
      return (T) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
