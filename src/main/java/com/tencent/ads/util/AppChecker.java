/*
 * Any exception from the lookup, such as package not found, counts as not installed.
 */
package com.tencent.ads.util;

import android.content.Context;

public class AppChecker
{
  public static boolean isAppInstalled(Context context, String packageName)
  {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
