/*
 * Lazily created singleton that returns the payment report and query URLs from ConfigStore, with
 * an empty string as the fallback.
 */
package com.tencent.config;

import com.tencent.ad.config.ConfigStore;

/**
 * Server addresses of the payment service, set in cha.chg.
 */
public class ConfigProvider
{
  private static ConfigProvider instance = null;

  public static ConfigProvider getInstance()
  {
    if (instance == null) {
      instance = new ConfigProvider();
    }
    return instance;
  }

  public String getReportPayUrl()
  {
    return ConfigStore.getString("reportPayUrl", "");
  }

  public String getQueryPayUrl()
  {
    return ConfigStore.getString("queryPayUrl", "");
  }
}
