// Stand-in for Baidu mobads' SplashAd (not served); puts a placeholder in the container, presents it, dismisses it after 3 s.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    private static final long SHOW_MS = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashLpCloseListener mListener;

    public SplashAd(final Context context, final ViewGroup container, SplashLpCloseListener listener,
                    final String adPlaceId, final boolean clickable) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                // An ad place id starting with "fail" always fails in this stub; the real SDK
                // reports onAdFailed when it gets no ad to show.
                if (adPlaceId.startsWith("fail")) {
                    mListener.onAdFailed("无广告: " + adPlaceId);
                    return;
                }
                TextView view = new TextView(context);
                Placeholder.style(view, adPlaceId);
                if (clickable) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onAdClick();
                            }
                        }
                    });
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mListener.onAdPresent();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAdDismissed();
                        }
                    }
                }, SHOW_MS);
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
