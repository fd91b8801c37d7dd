/*
 * Shows a Baidu splash ad inside the given container and then starts MainActivity, finishing the
 * current Activity. loadAd creates the SplashAd with a listener. A failure hides the parent and
 * navigates at once, while a dismissal or a closed landing page goes through jumpWhenCanClick.
 * canJumpImmediately is shared by those callbacks and by pause and resume: while the screen is
 * paused, a dismissal only sets the flag, and the next resume performs the navigation.
 * goToMainActivity clears mContext, so a repeat call from another callback does nothing.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.landeza.novel.ui.activity.MainActivity;
import com.landeza.novel.utils.MyLog;

public class BaiduSplashAd extends AdBase {

    private static final String TAG = "BaiduSplashAd";

    /**
     * True unless a pause is pending; it decides whether a dismissal navigates now or waits for
     * resume.
     */
    private boolean canJumpImmediately = true;
    /**
     * Never changed here, so onLpClosed always takes the same route as onAdDismissed.
     */
    private boolean mExitAfterLp = true;

    private SplashAd mSplashAd = null;

    public BaiduSplashAd(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();

        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
    }

    @Override
    public void pause() {
        super.pause();

        // From here on, any dismissal must wait for resume instead of starting MainActivity.
        canJumpImmediately = false;
    }

    @Override
    public void resume() {
        // mShowState is false only after a pause, so the first resume after loadAd never
        // navigates.
        boolean wasPaused = !mShowState;
        super.resume();

        // A dismiss during the pause already set the flag back to true, so navigate now.
        // Otherwise, just clear the pause mark.
        if (canJumpImmediately && wasPaused) {
            jumpWhenCanClick();
        } else {
            canJumpImmediately = true;
        }
    }

    /**
     * Casts mContext to Activity, so the constructor's context must be one; nulling it afterwards
     * turns a second call into a no-op.
     */
    public void goToMainActivity() {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClass(mContext, MainActivity.class);
            mContext.startActivity(intent);
            ((Activity)mContext).finish();
            mContext = null;
        }
    }
    
    @Override
    public void loadAd(String adUniqueId,int width, int height, ViewGroup container, ViewGroup containerParent) {
        super.loadAd(adUniqueId, width, height, container, containerParent);

        try {
            // The splash needs both a context and a container to draw in; without them the parent
            // is hidden and no navigation happens.
            if (mContext == null || mContainer == null) {
                if (mContainerParent != null) {
                    mContainerParent.setVisibility(View.GONE);
                }
                return;
            }

            SplashLpCloseListener lpListener = new SplashLpCloseListener() { // implements SplashLpCloseListener的onLpClosed方法
                        @Override
                        public void onLpClosed() {
                            MyLog.w(TAG, "onLpClosed");
                            if (mExitAfterLp) {
                                jumpWhenCanClick();
                            }
                        }

                        @Override // implements SplashLpCloseListener的onAdDismissed方法
                        public void onAdDismissed() {
                            MyLog.w(TAG, "onAdDismissed");
                            jumpWhenCanClick();
                        }

                        @Override // implements SplashLpCloseListener的onAdFailed方法
                        public void onAdFailed(String reason) {
                            MyLog.w(TAG, "onAdFailed " + reason);
                            if (mContainerParent != null) {
                                mContainerParent.setVisibility(View.GONE);
                            }
                            jump();
                        }

                        @Override // implements SplashLpCloseListener的onAdPresent方法
                        public void onAdPresent() {
                            MyLog.w(TAG, "onAdPresent");
                            // The parent is made visible only once the SDK reports the ad on
                            // screen; failures hide it instead.
                            if (mContainerParent != null) {
                                mContainerParent.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override // implements SplashLpCloseListener的onAdClick方法
                        public void onAdClick() {
                            MyLog.w(TAG, "onAdClick");
                            if (mListener != null) {
                                mListener.onClick(BaiduSplashAd.this);
                            }
                        }
                    };

            // 在container中展示开屏
            mSplashAd = new SplashAd(mContext, container, lpListener, adUniqueId, true);
        } catch (Exception e) {
            // A throw while building the listener or the SplashAd hides the parent but, unlike
            // onAdFailed, does not navigate.
            if (mContainerParent != null) {
                mContainerParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: a dismissal while paused finds the flag false, sets it true and returns; resume
     * then sees it true, calls back in here and navigates.
     */
    private void jumpWhenCanClick() {
        if (canJumpImmediately) {
            goToMainActivity();
        } else {
            canJumpImmediately = true;
        }
    }

    /**
     * 跳转Activity
     */
    private void jump() {
        goToMainActivity();
    }
}
