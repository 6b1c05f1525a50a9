/*
 * Downloads an image from a URL and decodes it into a Bitmap.
 */
package com.tencent.ad.channel.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ad.Logger;
import com.tencent.ad.net.HttpClient;

import java.net.URL;

public class ImageUtil
{
  /**
   * Downloads and decodes an image; null when either fails.
   */
  public static Bitmap loadBitmap(String url)
  {
    try {
      // readAll closes the stream, and decodeByteArray gives null for bytes that aren't an image;
      // that null is returned too.
      byte[] data = HttpClient.readAll(new URL(url).openStream());
      return BitmapFactory.decodeByteArray(data, 0, data.length);
    } catch (Exception e) {
      Logger.logException(e);
      return null;
    }
  }
}
