package com.landeza.novel.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.landeza.novel.utils.MyLog;

/**
 * Starts the TT ad SDK once and hands out its manager. No resource names the TT app id, so it is
 * a placeholder literal here.
 */
public class TTAdManagerHolder {
    private static final String TAG = "TTAdManagerHolder";
    private static final String APP_ID = "YOUR_TT_APP_ID";

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        MyLog.i(TAG, "init");
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(APP_ID).build());
    }
}
