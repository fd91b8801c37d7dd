// Stand-in for vivo UPS VUpsManager (not served); registration answers, on the main looper, with a token made from the app id and package.
package com.vivo.push.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VUpsManager {
    private static VUpsManager sInstance;

    private VUpsManager() {
    }

    public static synchronized VUpsManager getInstance() {
        if (sInstance == null) {
            sInstance = new VUpsManager();
        }
        return sInstance;
    }

    public void registerToken(Context context, String appId, String appKey, String appSecret,
                              final UPSRegisterCallback callback) {
        final String token = "vivo-" + Integer.toHexString((appId + "/" + appKey + "/" + context.getPackageName()).hashCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new TokenResult(0, token));
            }
        });
    }
}
