// Stand-in for TT's TTNativeExpressAd (not served); render() gives a placeholder view; as an interstitial it covers the activity until "关闭".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private TTAdDislike mDislike;
    private View mView;
    private FrameLayout mOverlay;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = new TTAdDislike(activity);
        mDislike.setDislikeInteractionCallback(callback);
    }

    public int getInteractionType() {
        return Placeholder.INTERACTION_TYPE;
    }

    /**
     * This stub stores the listener but never calls it, unlike the real SDK, which reports
     * download progress of download ads through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void render() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                final View view = Placeholder.adView(mContext, mSlot.codeId, mSlot.expressWidth, mSlot.expressHeight);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAdClicked(v, Placeholder.INTERACTION_TYPE);
                        }
                    }
                });
                // A long press opens the dislike reasons, like the close mark of a real template.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mDislike != null) {
                            mDislike.showDislikeDialog();
                        }
                        return true;
                    }
                });
                Placeholder.whenShown(view, mHandler, new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAdShow(view, Placeholder.INTERACTION_TYPE);
                        }
                    }
                });
                mView = view;
                mListener.onRenderSuccess(view, mSlot.expressWidth, mSlot.expressHeight);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (mView == null || mOverlay != null) {
            return;
        }
        mOverlay = Placeholder.overlay(activity, mView);
        Placeholder.addButton(mOverlay, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Placeholder.remove(mOverlay);
                mOverlay = null;
                if (mListener instanceof AdInteractionListener) {
                    ((AdInteractionListener) mListener).onAdDismiss();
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
