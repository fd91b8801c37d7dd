// Stand-in for vivo push PushClient (not served); push turns on (state 0) once initialized, answered on the main looper.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * turnOnPush posts state 0 on the main looper after initialize(), otherwise 1.
 */
public class PushClient {
    private static final int STATE_NOT_INITIALIZED = 1;
    private static PushClient sInstance;
    private boolean mInitialized = false;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public void initialize() {
        mInitialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        final int state = mInitialized ? 0 : STATE_NOT_INITIALIZED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }
}
