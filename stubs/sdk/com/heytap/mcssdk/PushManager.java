// Stand-in for OPPO/HeyTap push PushManager (not served); registration answers, on the main looper, with an id made from the app key and package.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static PushManager sInstance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        final String registerId = "oppo-" + Integer.toHexString((appKey + "/" + context.getPackageName()).hashCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, registerId);
            }
        });
    }
}
