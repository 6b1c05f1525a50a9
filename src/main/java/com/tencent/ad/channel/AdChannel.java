/*
 * Names each ad network by a lowercase string and maps each one to the singleton channel object
 * that serves it. Networks without a channel of their own are served by DefaultChannel.
 */
package com.tencent.ad.channel;

import com.tencent.ads.admob.AdmobChannel;
import com.tencent.ad.channel.applovin.AppLovinAd2;
import com.tencent.ads.facebook.AdManager;
import com.tencent.ad.channel.ironsource.IronSourceChannel;
import com.tencent.ads.unity.UnityAdsAdapter;
import com.tencent.ad.channel.vungle.VungleChannel;

import java.util.Locale;

public enum AdChannel
{
  /**
   * Null has an empty name and stands for "no channel", for example as the result of a failed
   * parse or an empty queue.
   */
  Null(""), vungle("vungle"), unity("unity"), sprinkle("sprinkle"), facebook("facebook"), admob("admob"),
  applovin("applovin"), mintegral("mintegral"), ironsource("ironsource"), adcolony("adcolony"), mopub("mopub");
  private String _name;

  private AdChannel(String name) { this._name = name; }


  /**
   * sprinkle, mintegral, adcolony, mopub and Null have no case here, so each falls through to the
   * shared DefaultChannel.
   */
  public AdChannelBase Manager()
  {
    switch (this) {
      case facebook:
        return AdManager.getInstance();
      case admob:
        return AdmobChannel.getInstance();
      case vungle:
        return VungleChannel.getInstance();
      case unity:
        return UnityAdsAdapter.getInstance();
      case applovin:
        return AppLovinAd2.getInstance();
      case ironsource:
        return IronSourceChannel.getInstance();
      default:
        break;
    }
    return DefaultChannel.getInstance();
  }

  public String GetName() {
    return this._name;
  }

  /**
   * Lowercases with the root locale, whatever the device's. Unknown or null input prints the exception and yields Null.
   */
  public static AdChannel ParesType(String name) {
    AdChannel channel = Null;
    try {
      // valueOf matches the constant identifiers, which equal their names except for Null; so
      // "NULL" lowercases to "null", matches nothing, and also ends in the Null fallback.
      channel = valueOf(name.toLowerCase(Locale.ROOT));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return channel;
  }
}
