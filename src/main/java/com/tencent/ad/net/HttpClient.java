/*
 * get and request both go through send, which differs only in whether a body is written. An
 * exception or any status other than 200 is logged or ignored, and "" is returned in its place.
 */
package com.tencent.ad.net;

import com.tencent.ad.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls. Each returns the response body, or "" when the call fails.
 */
public class HttpClient
{
  public static String get(String url)
  {
    return send(url, null);
  }

  /**
   * Posts params as the request body.
   */
  public static String request(String url, String params)
  {
    return send(url, params);
  }

  private static String send(String url, String body)
  {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      // Connecting and reading are each limited to 10 seconds.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      // A null body leaves the default GET; setDoOutput makes HttpURLConnection send a POST.
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The output stream is closed before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }
      }
      // Any other status, such as 204 or 301, gives "" even when a body was sent.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return "";
      }
      return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
    } catch (Exception e) {
      Logger.logException(e);
      return "";
    } finally {
      // Runs on every path, including the early returns.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * Reads until read returns -1 in 4096-byte chunks, then closes the stream it was given.
   */
  public static byte[] readAll(InputStream in) throws java.io.IOException
  {
    try (InputStream input = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = input.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }
}
