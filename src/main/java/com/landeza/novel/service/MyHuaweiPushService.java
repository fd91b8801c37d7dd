/*
 * Receives callbacks from Huawei's HMS push service. A new push token is written onto the current
 * user with push type 1 and saved through BaseApplication.setUserWithVersionControl. Incoming
 * messages, sent messages and send errors are only logged.
 */
package com.landeza.novel.service;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.UserBean;
import com.landeza.novel.utils.MyLog;

public class MyHuaweiPushService extends HmsMessageService {
    private static final String TAG = "MyHuaweiPushService";

    /**
     * 保存厂商推送token
     */
    @Override
    public void onNewToken(String token){
        // Calls the base class first, then copies the token onto the user object returned by
        // getCurrentUser. The change persists only because the updated user is handed back to
        // setUserWithVersionControl.
        super.onNewToken(token);
        MyLog.d(TAG, "token=" + token);
        UserBean user = BaseApplication.getCurrentUser();
        user.setchangshangtoken(token);
        user.setchangshangtype(1);
        BaseApplication.setUserWithVersionControl(user);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        MyLog.d(TAG, "onMessageReceived:" + message.toString());

        // Check if message contains a data payload.
        if (message.getData().length() > 0) {
            MyLog.d(TAG, "Message data payload: " + message.getData());
        }

        if (message.getNotification() != null) {
            MyLog.d(TAG, "Message Notification Body: " + message.getNotification().getBody());

        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        MyLog.d(TAG, "onMessageSent=" + s);

    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        MyLog.d(TAG, "onSendError=" + s);

    }

}
