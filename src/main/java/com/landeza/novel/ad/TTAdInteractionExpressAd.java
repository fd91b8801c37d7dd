/*
 * Requests one express interstitial from the TT ad SDK and, once it renders, pops it up over the
 * hosting Activity instead of adding it to a container. loadAd builds the AdSlot and passes a
 * listener to the inherited mTTAdNative. The first returned ad is kept in mTTAd; if mShowState is
 * still true, it gets an interaction listener, plus a download listener for download-type ads, and
 * is then rendered. onRenderSuccess calls showInteractionExpressAd, and a dismissal or a render
 * failure hides the container's parent. destroy releases the held ad.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TTAdInteractionExpressAd extends TTAdBase {

    private static final String TAG = "TTAdInteractionExpressAd";

    private TTNativeExpressAd mTTAd = null;
    private boolean mHasShowDownloadActive = false;

    public TTAdInteractionExpressAd(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }

    @Override
    public void loadAd(String adId,int width, int height, ViewGroup container, ViewGroup containerParent) {
        super.loadAd(adId,width, height, container, containerParent);

        try {
            // Unlike the banner, no container is needed because the ad is shown over the Activity;
            // only the context and mTTAdNative must exist.
            if (mContext == null || mTTAdNative == null) {
                if (mContainerParent != null) {
                    mContainerParent.setVisibility(View.GONE);
                }
                return;
            }

            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adId) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求广告数量
                    .setExpressViewAcceptedSize(width,height)  //期望模板广告view的size
                    .build();

            // The listener runs after loadAd returns, so it has its own try block.
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0){
                        if (mContainerParent != null) {
                            mContainerParent.setVisibility(View.GONE);
                        }
                        return;
                    }

                    try {
                        // An ad that arrives after destroy() is released at once.
                        if (mContext == null) {
                            ads.get(0).destroy();
                            return;
                        }
                        mTTAd = ads.get(0);
                        // When mShowState is false, the ad stays in mTTAd so that destroy can
                        // release it, but this class never renders or shows it; a null first
                        // element also stops here.
                        if (!mShowState || mTTAd == null) {
                            return;
                        }
                        bindAdListener(mTTAd);
                        mTTAd.render();  //调用render方法进行渲染，渲染结果回调见TTNativeExpressAd.ExpressAdInteractionListener的onRenderSuccess和onRenderFail
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            if (mContainerParent != null) {
                mContainerParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exceptions are swallowed, so render in the caller still runs even if a listener could not be
     * set.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        try {
            // This listener type also reports onAdDismiss, which is used below to hide the parent
            // when the popup closes.
            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (mListener != null) {
                        mListener.onClick(TTAdInteractionExpressAd.this);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The popup is shown only after rendering succeeds and only when the context
                    // is an Activity; the ad shown is mTTAd, which was set before render.
                    if (mContext != null && mContext instanceof Activity) {
                        mTTAd.showInteractionExpressAd((Activity)mContext); //渲染成功后再弹窗
                    }
                }

                @Override
                public void onAdDismiss() {
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.GONE);
                    }
                }
            });

            // Only download-type ads get a download listener; others return here with just the
            // interaction listener set.
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                return;
            }
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        } catch (Exception e) {
        }
    }
}
