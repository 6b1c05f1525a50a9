/* Stand-in for the Google Mobile Ads SDK (old API): only the members this library calls. */
package com.google.android.gms.ads;

public class VideoController
{
  public abstract static class VideoLifecycleCallbacks
  {
    public void onVideoEnd() {}
  }

  public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {}
}
