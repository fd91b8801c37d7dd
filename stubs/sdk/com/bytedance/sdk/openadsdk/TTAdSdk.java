// Stand-in for TT's TTAdSdk (not served); keeps the start-up config and the one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig sConfig;
    private static TTAdManager sManager;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        if (sManager == null) {
            sManager = new TTAdManager();
        }
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
