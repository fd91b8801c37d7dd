// Stand-in for Huawei HMS HmsInstanceId (not served); the push token is made from the app id and the package name.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private final Context mContext;

    private HmsInstanceId(Context context) {
        mContext = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        return "hms-" + Integer.toHexString((appId + "/" + mContext.getPackageName()).hashCode());
    }
}
