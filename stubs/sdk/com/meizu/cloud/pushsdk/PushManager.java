// Stand-in for Meizu push PushManager (not served); registering does nothing: no push service is reached here.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
