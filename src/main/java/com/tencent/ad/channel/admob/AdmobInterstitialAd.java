/*
 * Wraps one AdMob interstitial. initAd creates it for the current activity, attaches a listener
 * that forwards each lifecycle event to the AdmobChannel singleton and the stats reporter, and
 * starts the first load. A close posts message 1 at once, and a failure posts it after a minute.
 * The handler then reloads only if the admob full-screen switch is still on, and reloadAd waits in
 * 10-second steps while AdScheduler still has full-screen channels queued. initAd must run before
 * showAd or reloadAd can do anything useful.
 */
package com.tencent.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tencent.ad.ActivityProvider;
import com.tencent.ad.Logger;
import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.channel.AdScheduler;
import com.tencent.ads.admob.AdmobChannel;
import com.tencent.ads.manager.AdSwitch;
import com.tencent.ad.model.AdAdapter;
import com.tencent.ad.model.AdType;
import com.tencent.stats.report.AdStatsReporter;

public class AdmobInterstitialAd extends AdAdapter
{
  /**
   * Null until initAd; showAd before then throws inside its runnable, where the exception is
   * caught and logged.
   */
  private InterstitialAd interstitialAd = null;
  /**
   * Used only for logs and stats reports.
   */
  private String adUnitId = "";
  /**
   * True while a failure retry is queued. Message 1 or a successful load clears it.
   */
  private boolean pending = false;

  /**
   * Created lazily by getHandler on the main looper, so retry messages run on the UI thread
   * whatever thread sends them.
   */
  private Handler handler = null;
  /**
   * Set on load and cleared on close or failure. isAdReady reads this flag rather than asking the
   * SDK.
   */
  private boolean adLoaded = false;

  @Override
  public void initAd(String adUnitId) {
    this.adUnitId = adUnitId;
    // Needs ActivityProvider to have an activity at this point.
    this.interstitialAd = new InterstitialAd(ActivityProvider.getActivity());
    this.interstitialAd.setAdUnitId(adUnitId);
    this.interstitialAd.setAdListener(new AdListener()
    {
      @Override
      public void onAdClosed() {
        super.onAdClosed();

        AdmobInterstitialAd.this.adLoaded = false;

        Logger.debug(AdmobInterstitialAd.this.adUnitId + "OnlineAdmobAd : onAdClosed");

        AdmobChannel.getInstance().onAdClosed(AdType.AdKind.AD);
        AdmobChannel.getInstance().onAdCompleted(AdType.AdKind.AD);

        AdmobInterstitialAd.this.getHandler().sendEmptyMessage(1);
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        // The numeric error code is passed on as a string.
        AdStatsReporter.reportLoadFailed("admob", AdmobInterstitialAd.this.adUnitId, errorCode + "");
        Logger.debug(AdmobInterstitialAd.this.adUnitId + "OnlineAdmobAd : onAdFailedToLoad -->" + errorCode);

        AdmobInterstitialAd.this.adLoaded = false;

        AdmobChannel.getInstance().onAdError(AdType.AdKind.AD, errorCode + "");
        AdmobChannel.getInstance().reportAdError(AdType.AdKind.AD, "admob", errorCode);

        // Only one delayed retry is queued until a load succeeds
        if (!AdmobInterstitialAd.this.pending) {
          AdmobInterstitialAd.this.pending = true;
          AdmobInterstitialAd.this.getHandler().sendEmptyMessageDelayed(1, 60000L);
        }
      }

      @Override
      public void onAdLeftApplication()
      {
        super.onAdLeftApplication();
        AdmobChannel.getInstance().reportAdClick(AdType.AdKind.AD, "admob");
      }

      @Override
      public void onAdLoaded() {
        Logger.debug(AdmobInterstitialAd.this.adUnitId + "OnlineAdmobAd : onAdLoaded");

        super.onAdLoaded();

        AdmobInterstitialAd.this.pending = false;
        AdmobInterstitialAd.this.adLoaded = true;

        AdmobChannel.getInstance().onAdReady(AdType.AdKind.AD, "admob");
      }

      @Override
      public void onAdOpened()
      {
        super.onAdOpened();

        Logger.debug(AdmobInterstitialAd.this.adUnitId + "OnlineAdmobAd : onAdOpened");

        AdmobChannel.getInstance().onAdShow(AdType.AdKind.AD);
        AdmobChannel.getInstance().reportAdShow(AdType.AdKind.AD, "admob");
      }

      @Override
      public void onAdClicked()
      {
        super.onAdClicked();

        Logger.debug(AdmobInterstitialAd.this.adUnitId + "OnlineAdmobAd : onAdClicked");

        AdmobChannel.getInstance().reportAdClick(AdType.AdKind.AD, "admob");
      }
    });
    this.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
  }

  @Override
  public void showAd() {
    ActivityProvider.getActivity().runOnUiThread(new Runnable()
    {
      @Override
      public void run() {
        try {
          if (AdmobInterstitialAd.this.interstitialAd.isLoaded())
            AdmobInterstitialAd.this.interstitialAd.show();
        }
        catch (Exception ex)
        {
          Logger.log(ex);
        }
        catch (Error error)
        {
        }
      }
    });
  }

  private Handler getHandler()
  {
    if (this.handler == null)
    {
      this.handler = new Handler(Looper.getMainLooper())
      {
        @Override
        public void dispatchMessage(Message message) {
          switch (message.what)
          {
            case 1:
              AdmobInterstitialAd.this.pending = false;
              if (AdSwitch.getInstance().isEnabled(AdChannel.admob, AdType.AdKind.AD))
              {
                AdmobInterstitialAd.this.reloadAd();
              }
            break;
            default:
            break;
          }
          // Passing the message to super keeps the normal Handler dispatch after the custom
          // switch.
          super.dispatchMessage(message);
        }
      };
    }
    return this.handler;
  }

  // Reloads only when no other full screen channel is waiting, otherwise checks again later
  private void reloadAd()
  {
    try
    {
      // If the AD kind has no list, get returns null, and the resulting exception falls into the
      // catch, which loads anyway.
      if (AdScheduler.channelsByType.get(AdType.AdKind.AD).size() == 0)
      {
        if (this.interstitialAd != null) {
          this.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        }
      } else
        getHandler().sendEmptyMessageDelayed(1, 10000L);
    }
    catch (Exception ex)
    {
      Logger.log(ex);

      if (this.interstitialAd != null) {
        this.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
      }
    }
  }

  @Override
  public boolean isAdReady()
  {
    if ((this.interstitialAd != null) && (this.adLoaded)) {
      Logger.log("OnlineAdmobAd [" + this.adUnitId + "] CanPlay = true");
      return true;
    }
    Logger.log("OnlineAdmobAd [" + this.adUnitId + "] CanPlay = false");

    return false;
  }
}
