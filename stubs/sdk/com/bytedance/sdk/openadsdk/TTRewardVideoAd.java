// Stand-in for TT's TTRewardVideoAd (not served); a placeholder "video" over the activity: shown, completed and rewarded after 3 s, then closed by "关闭".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class TTRewardVideoAd {
    private static final long VIDEO_MS = 3000;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private FrameLayout mOverlay;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * This stub stores the listener but never calls it, unlike the real SDK, which reports
     * download progress of download ads through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (mOverlay != null) {
            return;
        }
        View ad = Placeholder.adView(activity, mSlot.codeId, 0, 0);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdVideoBarClick();
                }
            }
        });
        mOverlay = Placeholder.overlay(activity, ad);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow();
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onVideoComplete();
                    // In this stub the reward is always verified, with the amount and name set on
                    // the slot; the real SDK reports the verification result it gets.
                    mListener.onRewardVerify(true, mSlot.rewardAmount, mSlot.rewardName);
                }
                Placeholder.addButton(mOverlay, "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Placeholder.remove(mOverlay);
                        mOverlay = null;
                        if (mListener != null) {
                            mListener.onAdClose();
                        }
                    }
                });
            }
        }, VIDEO_MS);
    }
}
