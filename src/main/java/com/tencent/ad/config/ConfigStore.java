/*
 * Reads key=value settings from the activity's assets the first time any key is asked for, and
 * answers later lookups from memory; synchronized so only one thread loads.
 */
package com.tencent.ad.config;

import com.tencent.ad.ActivityProvider;
import com.tencent.ad.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings: assets/cha.chg as key=value lines, read once.
 */
public class ConfigStore
{
  private static Properties properties = null;

  public static synchronized String getString(String key, String defaultValue)
  {
    // A failed read leaves properties null, so this call returns the default and the next call
    // tries again.
    if (properties == null) {
      try (InputStream in = ActivityProvider.getInstance().getAssets().open("cha.chg")) {
        Properties loaded = new Properties();
        loaded.load(in);
        properties = loaded;
      } catch (Exception e) {
        Logger.logException(e);
        return defaultValue;
      }
    }
    // Trailing spaces are removed, so "abc  " comes back as "abc".
    return properties.getProperty(key, defaultValue).trim();
  }
}
