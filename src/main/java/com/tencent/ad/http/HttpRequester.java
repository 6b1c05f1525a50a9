/*
 * Posts the app's package name as JSON to the URL stored under packageListUrl.
 */
package com.tencent.ad.http;

import android.content.Context;

import com.tencent.ad.config.ConfigStore;
import com.tencent.ad.net.HttpClient;
import com.tencent.ad.net.RequestParamsBuilder;

import org.json.JSONObject;

/**
 * Asks the package-list server (cha.chg key packageListUrl) for the list.
 */
public class HttpRequester
{
  private final Context context;

  public HttpRequester(Context context)
  {
    this.context = context;
  }

  public String execute()
  {
    // Without that key the URL is "", which HttpClient turns into an empty response.
    return HttpClient.request(ConfigStore.getString("packageListUrl", ""), RequestParamsBuilder.build(new JSONObject(), context));
  }
}
