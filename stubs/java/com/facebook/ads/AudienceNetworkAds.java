/* Stand-in for the Facebook Audience Network SDK: only the members this library calls. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds
{
  public static void initialize(Context context) {}
}
