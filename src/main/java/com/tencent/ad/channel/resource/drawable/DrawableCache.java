/*
 * Keeps one app-wide cache of drawable states keyed by resource id, optionally paired with a
 * scale. The first load of a key decodes the resource and stores its ConstantState; each call then
 * builds a new Drawable from that state.
 */
package com.tencent.ad.channel.resource.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Loads the library's drawables once; each call gets its own Drawable from the cached state.
 */
public class DrawableCache
{
  /**
   * Created by the first caller; contexts passed on later calls are ignored.
   */
  private static DrawableCache instance = null;
  private final Context context;
  private final HashMap<String, Drawable.ConstantState> cache = new HashMap<>();

  private DrawableCache(Context context)
  {
    // The application context is kept, so the cache holds no activity.
    this.context = context.getApplicationContext();
  }

  public static DrawableCache getInstance(Context context)
  {
    if (instance == null) {
      instance = new DrawableCache(context);
    }
    return instance;
  }

  public Drawable load(int resId)
  {
    String key = resId + "";
    if (!cache.containsKey(key)) {
      cache.put(key, context.getResources().getDrawable(resId, null).getConstantState());
    }
    return cache.get(key).newDrawable(context.getResources());
  }

  /**
   * An image resource scaled by scale.
   */
  public Drawable load(int resId, float scale)
  {
    String key = resId + "@" + scale;
    if (!cache.containsKey(key)) {
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
      // 100x40 at scale 0.5 becomes 50x20; at 0.001 each side drops to 0 and Math.max raises it to
      // 1.
      bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
      cache.put(key, new BitmapDrawable(context.getResources(), bitmap).getConstantState());
    }
    return cache.get(key).newDrawable(context.getResources());
  }
}
