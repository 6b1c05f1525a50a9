package com.tencent.ad.model;

import org.json.JSONObject;

/**
 * One entry of the package list.
 */
public class PackageInfo
{
  public String packageName;
  public String iconUrl;

  public PackageInfo(JSONObject json)
  {
    packageName = json.optString("packageName");
    iconUrl = json.optString("iconUrl");
  }
}
