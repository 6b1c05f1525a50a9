/*
 * Downloads a package list on a background thread, passes it through ResponseDecoder and parses it
 * as JSON, keeping each entry as a PackageInfo in packageList. For each entry whose packageName
 * has no stored value yet, the icon is downloaded and saved as a Base64 JPEG string in the
 * "package_list_file" preferences. loadPackageList must run before cacheIcon, because it sets the
 * preferences that cacheIcon reads.
 */
package com.tencent.ads.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import com.tencent.ad.Logger;
import com.tencent.ad.channel.image.util.ImageUtil;
import com.tencent.ad.http.HttpRequester;
import com.tencent.ad.model.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageListLoader {

    private static PackageListLoader instance = null;
    /**
     * Null until a response with status 1 and a non-empty data array arrives. It is then replaced
     * by a new list that the worker thread fills entry by entry, so a reader may see it partly
     * filled.
     */
    public ArrayList<PackageInfo> packageList = null;
    private final HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    private SharedPreferences preferences = null;

    private PackageListLoader() {
    }

    public static PackageListLoader getInstance() {
        if (instance == null) {
            instance = new PackageListLoader();
        }
        return instance;
    }

    /**
     * Request, decoding, parsing and icon caching all run on one new thread. Any exception, such
     * as a failed request or a malformed entry, is logged and stops the entries that remain.
     */
    public void loadPackageList(final Context context) {
        preferences = context.getSharedPreferences("package_list_file", Context.MODE_PRIVATE);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String response = new HttpRequester(context).execute();
                    Logger.log(response);
                    response = ResponseDecoder.decode(response);
                    JSONObject jSONObject = new JSONObject(response);
                    Logger.log(jSONObject.toString());
                    if (jSONObject.has("status") && jSONObject.getInt("status") == 1) {
                        if (jSONObject.has("data")) {
                            JSONArray jSONArray = jSONObject.getJSONArray("data");
                            // A missing or empty data array leaves packageList as it was.
                            if (jSONArray != null && jSONArray.length() > 0) {
                                packageList = new ArrayList<>(jSONArray.length());
                                for (int i = 0; i < jSONArray.length(); i++) {
                                    PackageInfo info = new PackageInfo(jSONArray.getJSONObject(i));
                                    packageList.add(info);
                                    cacheIcon(context, info);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }.start();
    }

    /**
     * Called once per entry on the loader thread. The icon is downloaded only when nothing is
     * stored under the packageName, so icons stored by an earlier run are reused. If the download
     * yields no bitmap, encodeBitmap returns null and that null is what gets stored.
     */
    public void cacheIcon(Context context, PackageInfo info) {
        String str = preferences.getString(info.packageName, "");
        if ("".equals(str)) {
            Bitmap bitmap = ImageUtil.loadBitmap(info.iconUrl);
            String b64 = encodeBitmap(bitmap);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(info.packageName, b64);
            editor.commit();
        }
    }

    /**
     * Compresses at JPEG quality 100 into memory, then Base64-encodes with DEFAULT flags, which
     * insert line breaks into the string. Returns null for a null bitmap or on IOException.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        String base64 = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return base64;
    }
}
