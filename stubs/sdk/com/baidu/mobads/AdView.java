// Stand-in for Baidu mobads' AdView (not served); a placeholder banner: ready after load, shown once attached, clicks reported; destroy() silences it.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdViewListener mListener;
    private boolean mReady = false;
    private boolean mShown = false;

    public AdView(Context context, final String adPlaceId) {
        super(context);
        Placeholder.style(this, adPlaceId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                // Here the result depends only on whether the place id starts with "fail" and
                // comes on the next main-loop turn with nothing requested; the real SDK fetches
                // banners over the network.
                if (adPlaceId.startsWith("fail")) {
                    mListener.onAdFailed("无广告: " + adPlaceId);
                } else {
                    mReady = true;
                    mListener.onAdReady(AdView.this);
                }
            }
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReady && !mShown && mListener != null && isAttachedToWindow()) {
                            mShown = true;
                            mListener.onAdShow(new JSONObject());
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReady && mListener != null) {
                    mListener.onAdClick(new JSONObject());
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
