package com.tencent.ad;

import android.util.Log;

/**
 * Log output of the library, all under one tag. debug lines only print while debugEnabled is set.
 */
public class Logger
{
  private static final String TAG = "AdSdk";
  public static boolean debugEnabled = false;

  public static void log(String msg) { Log.i(TAG, msg); }

  public static void log(Throwable e) { Log.e(TAG, "", e); }

  public static void info(String msg) { Log.i(TAG, msg); }

  public static void debug(String msg) { if (debugEnabled) Log.d(TAG, msg); }

  public static void logDebug(String msg) { debug(msg); }

  public static void error(String msg) { Log.e(TAG, msg); }

  public static void error(Throwable e) { log(e); }

  public static void logException(Throwable e) { log(e); }

  public static void logError(Throwable e) { log(e); }
}
