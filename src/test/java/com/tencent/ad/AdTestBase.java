/*
 * Robolectric base class for the ad tests. Before each test it clears static state by reflection,
 * builds a started activity with the Facebook app package installed, and sends ActivityProvider's
 * callback into the events list. Subclasses then use the helpers. They override cha.chg keys, set
 * the channel order for an ad kind, advance the main looper and read a channel's status. JUnit
 * runs this @Before ahead of any @Before declared in a subclass, so a subclass's setup already
 * sees the fresh singletons.
 */
package com.tencent.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.ad.config.ConfigStore;
import com.tencent.ad.model.AdEntry;
import com.tencent.ad.model.AdType;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ads.manager.AdSwitch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/** Fresh singletons, an activity, the example's cha.chg and a record of the caller's events. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase
{
  protected Activity activity;
  protected final List<String> events = new ArrayList<>();

  @Before
  public void setUpAds() throws Exception
  {
    // Nulling each class's static "instance" field makes its next getInstance build a new object,
    // so no test sees loads, fail counts or flags left by the previous one; a missing class or
    // field fails setup.
    for (String name : new String[] {"com.tencent.ads.admob.AdmobChannel", "com.tencent.ads.facebook.AdManager",
        "com.tencent.ads.unity.UnityAdsAdapter", "com.tencent.ads.manager.AdSwitch", "com.tencent.ads.manager.AdRegistry",
        "com.tencent.ads.manager.AdLoader", "com.tencent.ads.manager.CountryDetector", "com.tencent.ads.manager.PaymentReporter",
        "com.tencent.ads.manager.PackageListLoader"}) {
      setStatic(Class.forName(name), "instance", null);
    }
    setStatic(ConfigStore.class, "properties", null);
    // These three statics also outlive a test. failedBannerRetriesOnce expects bannerRetryPending
    // to start true and be cleared.
    setStatic(AdScheduler.class, "adDisplayAllowed", true);
    AdScheduler.channelsByType = new HashMap<>();
    ActivityProvider.bannerRetryPending = true;
    PackageInfo facebookApp = new PackageInfo();
    facebookApp.packageName = "com.facebook.katana";
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The installed Facebook package is what lets the Facebook channel load;
    // withoutTheFacebookAppNothingLoads removes it again.
    shadowOf(activity.getPackageManager()).installPackage(facebookApp);
    // Each callback is recorded as "channel kind event", e.g. "admob AD shown", which is the form
    // the tests compare against.
    ActivityProvider.init(activity, (event, channel, kind) -> events.add(channel + " " + kind + " " + event));
  }

  /** Overrides one cha.chg setting for this test; null leaves it unset. */
  protected void setConfig(String key, String value) throws Exception
  {
    // This getString call comes first so that ConfigStore fills properties, which setUpAds cleared
    // to null, before the field is read and edited below.
    ConfigStore.getString(key, "");
    Field field = ConfigStore.class.getDeclaredField("properties");
    field.setAccessible(true);
    Properties properties = (Properties) field.get(null);
    if (value == null) {
      properties.remove(key);
    } else {
      properties.setProperty(key, value);
    }
  }

  protected static void setStatic(Class<?> type, String name, Object value) throws Exception
  {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  /** Puts the channels in AdSwitch's order for kind and queues them in AdScheduler. */
  protected static void order(AdKind kind, AdChannel... channels)
  {
    // Channels keep the argument order both in AdScheduler's queue and in the AdType entries. For
    // example, order(AD, facebook, admob) puts facebook first. The put replaces any earlier order
    // for that kind.
    AdEntry[] entries = new AdEntry[channels.length];
    for (int i = 0; i < channels.length; i++) {
      entries[i] = new AdEntry(channels[i]);
      AdScheduler.addChannel(kind, channels[i]);
    }
    AdSwitch.getInstance().getTypes().put(kind, new AdType(entries));
  }

  /** Runs what the main looper has due within the next 100 ms. */
  protected static void idle()
  {
    // Tasks posted with a delay over 100 ms stay queued; tests that need them call idleFor with a
    // longer duration.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
  }

  protected static AdChannelBase.AdStatus status(AdChannel channel, AdKind kind)
  {
    return channel.Manager().getAdStatus(kind);
  }
}
