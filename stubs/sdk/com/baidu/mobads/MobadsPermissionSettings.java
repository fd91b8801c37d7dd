// Stand-in for Baidu mobads' MobadsPermissionSettings (not served); keeps the permissions the app grants the SDK.
package com.baidu.mobads;

public class MobadsPermissionSettings {
    private static boolean sReadDeviceID;
    private static boolean sLocation;
    private static boolean sStorage;
    private static boolean sAppList;

    public static void setPermissionReadDeviceID(boolean granted) {
        sReadDeviceID = granted;
    }

    public static void setPermissionLocation(boolean granted) {
        sLocation = granted;
    }

    public static void setPermissionStorage(boolean granted) {
        sStorage = granted;
    }

    public static void setPermissionAppList(boolean granted) {
        sAppList = granted;
    }
}
