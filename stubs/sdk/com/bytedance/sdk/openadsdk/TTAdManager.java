// Stand-in for TT's TTAdManager (not served); makes ad loaders and asks for the permissions ads use.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int REQUEST_CODE = 0x7a;

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
