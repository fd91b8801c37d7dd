/*
 * Loads a Baidu reward video for the given ad unit and plays it as soon as the video has
 * downloaded. When the hosting context is an Activity, that Activity is finished once the ad
 * closes or loading finally fails. loadAd passes its arguments to super.loadAd and then builds the
 * RewardVideoAd with a listener that drives every later step. A downloaded video is shown, a full
 * playback is reported to mListener, and a failure reloads the same ad object until the retry
 * budget runs out.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;

public class BaiduRewardVideoAd extends AdBase {

    private static final String TAG = "BaiduRewardVideoAd";

    /**
     * Set only by loadAd; the listener reads it, so show and reload always act on the instance
     * from the latest load.
     */
    private RewardVideoAd mRewardVideoAd = null;

    /**
     * Counts reloads triggered by onAdFailed and is never reset, so the four retries are shared by
     * every load made through this object.
     */
    private int mRetry = 0;

    public BaiduRewardVideoAd(Context context) {
        super(context);
        MyLog.i(TAG,"BaiduRewardVideoAd");
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
    }

    @Override
    public void loadAd(String adUniqueId,int width, int height, ViewGroup container, ViewGroup containerParent) {
        super.loadAd(adUniqueId, width, height, container, containerParent);

        try {
            // No SDK object can be built without a context, so the parent view is hidden and
            // nothing is requested.
            if (mContext == null) {
                if (mContainerParent != null) {
                    mContainerParent.setVisibility(View.GONE);
                }
                return;
            }

            mRewardVideoAd = new RewardVideoAd(mContext, adUniqueId, new RewardVideoAd.RewardVideoAdListener() {

                public void onAdShow() {
                    MyLog.i(TAG, "onAdShow");
                }

                public void onAdClick() {
                    MyLog.i(TAG, "onAdClick");
                }

                // Closing the ad ends the hosting Activity whatever playScale is.
                public void onAdClose(float playScale) {
                    MyLog.i(TAG, "onAdClose");
                    if (mContext != null && mContext instanceof Activity) {
                        ((Activity)mContext).finish();
                    }
                }

                // Playback starts only here, after the video is on the device; load by itself
                // shows nothing.
                public void onVideoDownloadSuccess() {
                    MyLog.i(TAG, "onVideoDownloadSuccess");
                    if (mRewardVideoAd != null) {
                        mRewardVideoAd.show();
                    }
                }

                public void onVideoDownloadFailed() {
                    MyLog.i(TAG, "onVideoDownloadFailed");
                }

                // A completed playback, not a tap, is what reaches mListener as onClick.
                public void playCompletion() {
                    MyLog.i(TAG, "playCompletion");
                    if (mListener != null) {
                        mListener.onClick(BaiduRewardVideoAd.this);
                    }
                }

                public void onAdFailed(String reason) {
                    MyLog.w(TAG, "onAdFailed " + reason);
                    MyLog.w(TAG, "onAdFailed ,mRetry=" + mRetry);
                    if (mRewardVideoAd != null) {
                        MyLog.w(TAG, "onAdFailed ,mRewardVideoAd.isReady()=" + mRewardVideoAd.isReady());
                    }
                    // Example: starting with mRetry at 0, the first four failures each reload and
                    // raise mRetry to 4; the fifth failure falls to the else branch.
                    if (mRewardVideoAd != null && mRetry < 4) {
                        mRetry++;
                        mRewardVideoAd.load();
                    } else if (mContext != null && mContext instanceof Activity) {
                        // The toast is posted 100 ms later on the root view and uses the
                        // application context, because the Activity is finished just below.
                        View rootView = ((ViewGroup) ((Activity)mContext).findViewById(android.R.id.content)).getChildAt(0);
                        if (rootView != null) {
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.str_getadfail));
                                }
                            },100);
                        }
                        ((Activity)mContext).finish();
                    }
                }
            },true);

            // Starts the request, after which the listener takes over; a throw from the
            // constructor or from here lands in the catch, which hides the parent.
            mRewardVideoAd.load();
        } catch (Exception e) {
            if (mContainerParent != null) {
                mContainerParent.setVisibility(View.GONE);
            }
        }
    }
}
