// Stand-in for TT's TTSplashAd (not served); a placeholder splash view with "跳过"; shown once attached, time over after 3 s.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds a splash view with a placeholder ad and a skip button; onAdShow goes out via
 * Placeholder.whenShown, onAdTimeOver 3 seconds later, and mDone lets only the first of skip or
 * time-over through.
 */
public class TTSplashAd {
    private static final long SHOW_MS = 3000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout mView;
    private AdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private boolean mDone = false;

    TTSplashAd(Context context, AdSlot slot) {
        mView = new FrameLayout(context);
        // A splash fills whatever container the app gives it.
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View ad = Placeholder.adView(context, slot.codeId, 0, 0);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(mView, Placeholder.INTERACTION_TYPE);
                }
            }
        });
        mView.addView(ad);
        Placeholder.addButton(mView, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDone && mListener != null) {
                    mDone = true;
                    mListener.onAdSkip();
                }
            }
        });
        Placeholder.whenShown(mView, mHandler, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow(mView, Placeholder.INTERACTION_TYPE);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDone && mListener != null) {
                            mDone = true;
                            mListener.onAdTimeOver();
                        }
                    }
                }, SHOW_MS);
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return Placeholder.INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Only stored: unlike the SDK, this stub never reports download progress here.
        mDownloadListener = listener;
    }
}
