/*
 * Asks the user for external storage read and write permission from the given activity, on its UI
 * thread. The request is made only on API level 23 (M) and above, where these permissions are
 * granted at run time rather than at install.
 */
package com.tencent.ads.manager;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.tencent.ad.Logger;

public class PermissionManager {

    private static PermissionManager instance = null;
    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void requestStoragePermissions(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 100 is the request code that the activity's onRequestPermissionsResult
                        // receives along with the result.
                        ActivityCompat.requestPermissions(activity, storagePermissions, 100);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
