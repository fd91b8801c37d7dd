// Stand-in for Baidu mobads' RewardVideoAd (not served); a placeholder "video" over the activity: shown, completed after 3 s, then closed by "关闭".
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.Placeholder;

public class RewardVideoAd {
    private static final long VIDEO_MS = 3000;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdFailed(String reason);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mAdPlaceId;
    private final RewardVideoAdListener mListener;
    private boolean mReady = false;
    private FrameLayout mOverlay;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurface) {
        mContext = context;
        mAdPlaceId = adPlaceId;
        mListener = listener;
    }

    public void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An ad place id starting with "fail" always fails in this stub; the real SDK
                // reports onAdFailed when it has no ad to give.
                if (mAdPlaceId.startsWith("fail")) {
                    mListener.onAdFailed("无广告: " + mAdPlaceId);
                } else {
                    mReady = true;
                    mListener.onVideoDownloadSuccess();
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady || mOverlay != null || !(mContext instanceof Activity)) {
            return;
        }
        mReady = false;
        Activity activity = (Activity) mContext;
        View ad = Placeholder.view(activity, mAdPlaceId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });
        mOverlay = Placeholder.overlay(activity, ad, 0, 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListener.playCompletion();
                Placeholder.addClose(mOverlay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Placeholder.remove(mOverlay);
                        mOverlay = null;
                        // The play scale is always 1 in this stub, because nothing plays; in the
                        // real SDK it is the share of the video that was played.
                        mListener.onAdClose(1f);
                    }
                });
            }
        }, VIDEO_MS);
    }
}
