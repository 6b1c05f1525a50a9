/*
 * Tests UnityAdsAdapter readiness. A single Video queue entry makes both video and interstitial
 * ready. When the cached country is supported, CountryDetector's targetCountry is used instead of
 * a configured game id that would fail. An empty unityReferenceID leaves the interstitial unready
 * but keeps video.
 */
package com.tencent.ads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.ad.AdTestBase;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.ads.manager.CountryDetector;

import org.junit.Test;

import java.util.Arrays;

public class UnityAdsAdapterTest extends AdTestBase
{
  @Test
  public void videoAndInterstitialShowFromTheConfiguredPlacements()
  {
    order(AdKind.Video, AdChannel.unity);
    AdScheduler.displayAll();
    idle();
    UnityAdsAdapter unity = UnityAdsAdapter.getInstance();
    assertTrue(unity.isReady(AdKind.Video));
    assertTrue(unity.isReady(AdKind.AD));
    unity.showVideo(0);
    idle();
    unity.showAd(0);
    idle();
    assertEquals(Arrays.asList("unity Video shown", "unity Video completed", "unity Video closed",
        "unity AD shown", "unity AD completed", "unity AD closed"), events);
  }

  @Test
  public void supportedCountryGivesTheSiteId() throws Exception
  {
    // The configured game id would fail. The cached "US" is supported, so "country-game" is used
    // and video becomes ready.
    setConfig("unityId", "fail-configured-game");
    CountryDetector.getInstance().targetCountry = "country-game";
    CountryDetector.getInstance().supportedCountries.add("US");
    activity.getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit().putString("net_data_country_key", "US").commit();
    order(AdKind.Video, AdChannel.unity);
    AdScheduler.displayAll();
    idle();
    assertTrue(UnityAdsAdapter.getInstance().isReady(AdKind.Video));
  }

  @Test
  public void withoutReferenceIdsNoInterstitialIsReady() throws Exception
  {
    // An empty reference id turns off only the interstitial; video is still ready.
    setConfig("unityReferenceID", "");
    order(AdKind.AD, AdChannel.unity);
    AdScheduler.displayAll();
    idle();
    assertFalse(UnityAdsAdapter.getInstance().isReady(AdKind.AD));
    assertTrue(UnityAdsAdapter.getInstance().isReady(AdKind.Video));
  }
}
