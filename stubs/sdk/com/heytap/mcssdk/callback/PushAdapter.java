// Stand-in for OPPO/HeyTap push PushAdapter (not served); a PushCallback that ignores every callback until overridden.
package com.heytap.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int responseCode, String registerID) {
    }

    @Override
    public void onUnRegister(int responseCode) {
    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
    }
}
