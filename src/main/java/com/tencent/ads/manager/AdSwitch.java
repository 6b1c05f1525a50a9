package com.tencent.ads.manager;

import com.tencent.ad.channel.AdChannel;
import com.tencent.ad.model.AdEntry;
import com.tencent.ad.model.AdType;
import com.tencent.ad.model.AdType.AdKind;

import java.util.HashMap;

/**
 * The channel order per kind, filled by the caller. A channel is enabled for a kind when that
 * kind's order lists it.
 */
public class AdSwitch
{
  private static AdSwitch instance = null;
  private final HashMap<AdKind, AdType> types = new HashMap<>();

  public static AdSwitch getInstance()
  {
    if (instance == null) {
      instance = new AdSwitch();
    }
    return instance;
  }

  public HashMap<AdKind, AdType> getTypes()
  {
    return types;
  }

  public boolean isEnabled(AdChannel channel, AdKind kind)
  {
    AdType type = types.get(kind);
    if (type != null) {
      for (AdEntry entry : type.getEntries()) {
        if (entry.getChannel() == channel) {
          return true;
        }
      }
    }
    return false;
  }
}
