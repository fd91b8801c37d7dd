// Stand-in for Meizu push PushManager (not served); registering only keeps the app id and key.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    private static String sAppId;
    private static String sAppKey;

    public static void register(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
    }
}
