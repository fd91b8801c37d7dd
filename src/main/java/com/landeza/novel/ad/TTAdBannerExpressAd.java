/*
 * Requests one express banner from the TT ad SDK at the given size, renders it and puts the
 * rendered view in the container. loadAd builds an AdSlot and hands a listener to the inherited
 * mTTAdNative. On load, the first ad is kept in mTTAd, and bindAdListener attaches interaction and
 * dislike listeners, plus a download listener for download-type ads, before render is called. The
 * container's parent is shown only on render success. It is hidden on an error, an empty result, a
 * render failure, a thrown exception or a dislike choice. destroy releases the held ad.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TTAdBannerExpressAd extends TTAdBase {

    private static final String TAG = "TTAdBannerExpressAd";

    /**
     * Holds the ad from the latest load so that destroy can release it.
     */
    private TTNativeExpressAd mTTAd = null;
    private boolean mHasShowDownloadActive = false;

    public TTAdBannerExpressAd(Context context) {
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
            // Any missing piece hides the parent and returns before a request is made; mTTAdNative
            // comes from the TTAdBase constructor.
            if (mContext == null || mContainer == null || mTTAdNative == null) {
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

            // The listener runs after loadAd has returned, so the surrounding catch does not cover
            // exceptions thrown inside it.
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // Example: a null or empty list is handled like an error; with setAdCount(1) a
                    // normal result holds one ad, and only index 0 is used.
                    if (ads == null || ads.size() == 0){
                        if (mContainerParent != null) {
                            mContainerParent.setVisibility(View.GONE);
                        }
                        return;
                    }

                    // An ad that arrives after destroy() is released at once.
                    if (mContext == null) {
                        ads.get(0).destroy();
                        return;
                    }
                    mTTAd = ads.get(0);
                    // Listeners are attached before render so that onRenderSuccess or onRenderFail
                    // reaches them.
                    bindAdListener(mTTAd);
                    mTTAd.render();  //调用render方法进行渲染，渲染结果回调见TTNativeExpressAd.ExpressAdInteractionListener的onRenderSuccess和onRenderFail
                }
            });
        } catch (Exception e) {
            if (mContainerParent != null) {
                mContainerParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every exception is swallowed, so a failure here may leave the ad without some listeners, but
     * the caller still calls render.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (mListener != null) {
                        mListener.onClick(TTAdBannerExpressAd.this);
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
                    if (mContainer != null) {
                        // Clearing the container first means repeated loads into the same
                        // container show only the newest banner.
                        mContainer.removeAllViews();
                        mContainer.addView(view);
                    }
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.VISIBLE);
                    }
                }
            });
            bindDislike(ad,false);

            // Only download-type ads get a download listener; other ads return here with their
            // interaction and dislike listeners already set.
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

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        try {
            // setDislikeCallback takes an Activity, so mContext is cast; a non-Activity context
            // throws a ClassCastException, which is caught below and leaves the ad without a
            // dislike callback.
            if (mContext == null) {
                return;
            }
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //用户选择不喜欢原因后，移除广告展示
                    if (mContainerParent != null) {
                        // Choosing a reason hides the whole parent, while the rendered view stays
                        // in the container.
                        mContainerParent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception e) {
        }
    }
}
