/* Stand-in for the Facebook Audience Network SDK: only the members this library calls. */
package com.facebook.ads;

public class AdSize
{
  public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
