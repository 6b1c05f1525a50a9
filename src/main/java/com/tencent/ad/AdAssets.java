package com.tencent.ad;

/**
 * Resource ids of the library's own art.
 */
public class AdAssets
{
  public static class AdResources
  {
    public static int iconResId() { return R.drawable.ad_icon; }

    public static int ctaBackgroundResId() { return R.drawable.ad_cta_background; }
  }
}
