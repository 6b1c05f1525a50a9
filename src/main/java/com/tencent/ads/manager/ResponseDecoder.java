package com.tencent.ads.manager;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The package-list server sends its JSON in Base64.
 */
public class ResponseDecoder
{
  public static String decode(String response)
  {
    return new String(Base64.decode(response, Base64.DEFAULT), StandardCharsets.UTF_8);
  }
}
