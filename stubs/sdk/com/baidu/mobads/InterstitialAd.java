// Stand-in for Baidu mobads' InterstitialAd (not served); a placeholder over the activity's content, closed by its "关闭" button.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdPlaceId;
    private InterstitialAdListener mListener;
    private boolean mReady = false;
    private FrameLayout mOverlay;

    public InterstitialAd(Context context, String adPlaceId) {
        mAdPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                // Whether an ad is ready here depends only on the "fail" prefix of the place id,
                // and no request is made; the real SDK loads interstitials over the network.
                if (mAdPlaceId.startsWith("fail")) {
                    mListener.onAdFailed("无广告: " + mAdPlaceId);
                } else {
                    mReady = true;
                    mListener.onAdReady();
                }
            }
        });
    }

    public void showAd(Activity activity) {
        if (!mReady || mOverlay != null) {
            return;
        }
        mReady = false;
        View ad = Placeholder.view(activity, mAdPlaceId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClick(InterstitialAd.this);
                }
            }
        });
        mOverlay = Placeholder.overlay(activity, ad, 300, 250);
        Placeholder.addClose(mOverlay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Placeholder.remove(mOverlay);
                mOverlay = null;
                if (mListener != null) {
                    mListener.onAdDismissed();
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdPresent();
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        Placeholder.remove(mOverlay);
        mOverlay = null;
        mListener = null;
    }
}
