/*
 * Lazily created singleton that counts the device as China only when the default locale's country
 * is exactly "CN".
 */
package com.tencent.ads.util;

import java.util.Locale;

public class RegionChecker
{
  private static RegionChecker instance = null;

  public static RegionChecker getInstance()
  {
    if (instance == null) {
      instance = new RegionChecker();
    }
    return instance;
  }

  /**
   * Judged by the device locale's country.
   */
  public boolean isChinaRegion()
  {
    // A locale without a country gives "", which counts as outside.
    return "CN".equals(Locale.getDefault().getCountry());
  }
}
