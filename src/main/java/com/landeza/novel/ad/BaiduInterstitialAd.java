/*
 * Loads a Baidu SDK interstitial and shows it over the Activity passed as context. The public
 * loadAd creates the InterstitialAd, registers a listener and starts the private loadAd. The
 * private loadAd requests the ad and, through a Runnable posted on the content view, asks again
 * every second while mShowState is set and no ad is ready. onAdReady sets mAdReady and calls
 * showAd. pause clears mShowState, which halts both the retry loop and showAd, and resume restarts
 * whichever step was pending. The parent is shown when the ad is presented and hidden when it is
 * dismissed or fails.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.landeza.novel.utils.MyLog;

public class BaiduInterstitialAd extends AdBase {
    private static final String TAG = "BaiduInterstitialAd";
    private InterstitialAd mInterAd = null;
    /**
     * Set by onAdReady and never cleared. It ends the retry loop and makes resume call showAd
     * instead of loadAd.
     */
    private boolean mAdReady = false;
    public BaiduInterstitialAd(Context context) {
        super(context);
        MyLog.i(TAG, "BaiduInterstitialAd");

    }
    @Override
    public void pause() {
        super.pause();
        MyLog.i(TAG, "pause,mShowState="+mShowState);
    }

    @Override
    public void resume() {
        // A pause stopped the retry loop or skipped showAd, so whichever was pending starts
        // again.
        boolean wasPaused = !mShowState;
        // This must run after wasPaused is read, because it sets mShowState true and the check
        // would then always fail.
        super.resume();
        MyLog.i(TAG, "resume,mShowState="+mShowState);
        // A resume without a preceding pause does nothing, so no second retry loop starts while
        // one is already running.
        if (wasPaused) {
            if (mAdReady) {
                showAd();
            } else {
                loadAd();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if(mInterAd != null) {
            mInterAd.destroy();
            mInterAd = null;
        }
    }

    @Override
    public void loadAd(String codeId, int width, int height, ViewGroup container, ViewGroup containerParent) {
        super.loadAd(codeId, width, height, container, containerParent);
        try {
            if (mContext == null) {
                if (mContainerParent != null) {
                    mContainerParent.setVisibility(View.GONE);
                }
                return;
            }

            // A context that is not an Activity still creates the ad here, but the private loadAd
            // and showAd then do nothing.
            mInterAd = new InterstitialAd(mContext, codeId);
            MyLog.i(TAG, "loadAd,codeId=" + codeId+",mInterAd="+mInterAd.toString());
            mInterAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdReady() {
                    MyLog.i(TAG, "onAdReady");
                    // The flag is set before showAd, so a showAd skipped during a pause is
                    // repeated by resume.
                    mAdReady = true;
                    showAd();
                }

                @Override
                public void onAdPresent() {
                    MyLog.i(TAG, "onAdPresent");
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    MyLog.i(TAG, "onAdClick");
                    if (mListener != null) {
                        mListener.onClick(BaiduInterstitialAd.this);
                    }
                }

                @Override
                public void onAdDismissed() {
                    MyLog.i(TAG, "onAdDismissed");
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    MyLog.w(TAG, "onAdFailed " + reason);
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.GONE);
                    }
                }
            });
            // Calls the private overload. The base loadAd has just set mShowState true, so the
            // first request goes out at once.
            loadAd();
        } catch (Exception e) {
            if (mContainerParent != null) {
                mContainerParent.setVisibility(View.GONE);
            }
        }
    }
    // Requests the ad and retries every second until it is ready or showing stops
    private void loadAd() {
        try {
            MyLog.i(TAG, "loadAd,mAdReady=" + mAdReady + ",mShowState=" + mShowState);
            // The loop stops when paused, destroyed (mInterAd or mContext null) or ready. It also
            // needs an Activity, because the retry is posted on that Activity's content view.
            if (mShowState && mInterAd != null && !mAdReady && mContext != null && (mContext instanceof Activity)) {
                mInterAd.loadAd();
                // If the content frame has no child yet, no retry is scheduled and only this
                // single request is made.
                View v = ((ViewGroup) ((Activity)mContext).findViewById(android.R.id.content)).getChildAt(0);
                if(v != null) {
                    // Example: an ad that becomes ready 2.5 s after the first request is requested
                    // at 0, 1 and 2 s. The run at 3 s sees mAdReady set and stops.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, 1000);
                }
            }
        }catch(Exception e) {

        }
    }
    private void showAd() {
        try {
            MyLog.i(TAG, "showAd." +
                    "mAdReady=" + mAdReady + ",mShowState=" + mShowState);
            // Skipped while paused. resume() then calls showAd again.
            if (mShowState && mInterAd != null && mContext != null && (mContext instanceof Activity)) {
                // The SDK presents the interstitial over this Activity.
                mInterAd.showAd((Activity) mContext);
            }
        }catch(Exception e) {

        }
    }
}
