// Stand-in for Xiaomi MiPushClient (not served); registering does nothing: no push service is reached here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
