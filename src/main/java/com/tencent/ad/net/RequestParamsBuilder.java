package com.tencent.ad.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * Adds the app's identity to a request's data and gives the body to post.
 */
public class RequestParamsBuilder
{
  public static String build(JSONObject data, Context context)
  {
    try {
      data.put("packageName", context.getPackageName());
    } catch (Exception e) {
      com.tencent.ad.Logger.logException(e);
    }
    return data.toString();
  }
}
