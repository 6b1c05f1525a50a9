/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads.reward;

public class RewardItem
{
  public String getType() { return "coins"; }
  public int getAmount() { return 1; }
}
