/*
 * Drives the ad library end to end inside a Robolectric test. It builds a live activity, marks a
 * package as installed, and registers the activity and an event printer with ActivityProvider. It
 * then writes a channel order for each kind into AdSwitch and the scheduler, and starts the
 * waterfall. Between steps, play advances the simulated main looper so that queued loads and
 * callbacks run. It prints each channel's readiness, shows every kind, and ends with a permission
 * request and a popup. All state sits in the library's static singletons, so the call order
 * matters.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.ad.ActivityProvider;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdChannelBase;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ad.model.AdEntry;
import com.tencent.ad.model.AdType;
import com.tencent.ad.model.AdType.AdKind;
import com.tencent.ads.manager.AdSwitch;
import com.tencent.ads.manager.PermissionManager;
import com.tencent.ads.manager.PopupManager;
import com.tencent.config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * The host game's part, run under Robolectric: hands its activity and listener to the library,
 * sets the channel order per kind, starts the waterfall and shows each kind of ad.
 * Ids come from example/assets/cha.chg.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
  @Test
  public void playGame()
  {
    // setup takes the activity through create, start and resume, so views can later be added over
    // its content.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The device has the Facebook app, which Facebook's interstitial and video need
    PackageInfo facebookApp = new PackageInfo();
    facebookApp.packageName = "com.facebook.katana";
    // Registers the package with the shadow package manager, so getPackageInfo finds it and
    // AppChecker.isAppInstalled answers true.
    shadowOf(activity.getPackageManager()).installPackage(facebookApp);

    // "completed" for a video is the reward the player earned
    ActivityProvider.init(activity, (event, channel, kind) -> System.out.println("event: " + channel + " " + kind + " "
        + (kind == AdKind.Video && event.equals("completed") ? "reward" : event)));
    // Orders are written before displayAll so that both the scheduler and AdSwitch already hold
    // every kind's channels when loading starts.
    order(AdKind.AD, AdChannel.facebook, AdChannel.admob);
    order(AdKind.Video, AdChannel.unity, AdChannel.admob, AdChannel.facebook);
    order(AdKind.Banner, AdChannel.admob);
    order(AdKind.Native, AdChannel.admob);
    AdScheduler.displayAll();
    play(1);
    for (AdKind kind : AdKind.values()) {
      // Every AdKind value gets an order above, so get never returns null here.
      for (AdEntry entry : AdSwitch.getInstance().getTypes().get(kind).getEntries()) {
        // getAdStatus creates a status on first use, so a channel that was never tried prints
        // failures=0.
        AdChannelBase manager = entry.getChannel().Manager();
        System.out.println("waterfall: " + kind + " " + entry.getChannel() + " ready=" + manager.isReady(kind)
            + " failures=" + manager.getAdStatus(kind).failCount);
      }
    }

    System.out.println("game: show interstitial");
    // When no AD channel is ready, this goes to the manager of AdChannel.Null.
    firstReady(AdKind.AD).showAd(0);
    play(1);
    System.out.println("game: show rewarded video");
    firstReady(AdKind.Video).showVideo(0);
    play(1);
    System.out.println("game: show rewarded video of admob");
    // Skips firstReady, so neither the order nor readiness decides which channel is asked.
    AdChannel.admob.Manager().showVideo(0);
    play(1);
    System.out.println("game: show rewarded video of facebook twice");
    AdChannel.facebook.Manager().showVideo(0);
    // Both calls happen before play, so no callback of the first can run in between.
    AdChannel.facebook.Manager().showVideo(0);
    play(1);
    System.out.println("game: show banner at the top");
    // getGravity maps position 1 to the top, centered horizontally; if no Banner channel is ready,
    // nothing is shown.
    AdConfig.applyPosition(1);
    play(1);
    // getBannerContainer adds a container if this activity has none yet, so the count can be 0 but
    // never fails.
    System.out.println("banner views on screen: " + AdChannelBase.getBannerContainer().getChildCount());
    System.out.println("game: show native ad");
    firstReady(AdKind.Native).showNative(0);
    play(1);
    // Counts the views added to the content through addContentView, the banner container among
    // them.
    System.out.println("ad views over the game (banners, native): "
        + ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

    PermissionManager.getInstance().requestStoragePermissions(activity);
    play(1);
    // Robolectric records the most recent requestPermissions call; without one the result would be
    // null.
    System.out.println("permissions asked: " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    TextView message = new TextView(activity);
    message.setText("Daily reward");
    PopupManager popup = PopupManager.getInstance();
    popup.contentView = message;
    popup.createPopup();
    popup.showAt(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    System.out.println("popup showing: " + popup.popupWindow.isShowing());
  }

  /**
   * The channels keep the argument order, so the first one heads that kind's waterfall.
   */
  private static void order(AdKind kind, AdChannel... channels)
  {
    AdEntry[] entries = new AdEntry[channels.length];
    for (int i = 0; i < channels.length; i++) {
      entries[i] = new AdEntry(channels[i]);
      AdScheduler.addChannel(kind, channels[i]);
    }
    // put replaces any order set earlier for the same kind.
    AdSwitch.getInstance().getTypes().put(kind, new AdType(entries));
  }

  /**
   * Walks the order and returns the first ready channel; for the Video order unity, admob,
   * facebook with only admob ready, it returns admob's manager.
   */
  private static AdChannelBase firstReady(AdKind kind)
  {
    for (AdEntry entry : AdSwitch.getInstance().getTypes().get(kind).getEntries()) {
      if (entry.getChannel().Manager().isReady(kind)) {
        return entry.getChannel().Manager();
      }
    }
    return AdChannel.Null.Manager();
  }

  private static void play(int seconds)
  {
    // Advances the looper clock and runs the messages due by then; a message delayed by 60000 ms
    // needs sixty play(1) calls.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }
}
