/*
 * Loads a splash ad into the caller's container and opens MainActivity once the ad is over. loadAd
 * builds an AdSlot from the code id and sizes, then asks mTTAdNative to load it with a 3000 ms
 * timeout. On success it shows the returned splash view and wires up click, skip and time-over
 * callbacks. Load errors, timeouts, skips, countdown end and a view that cannot be shown all lead
 * to goToMainActivity, which finishes the host activity. A null ad or an exception while loading
 * or showing hides mContainerParent instead. The context, containers, SDK handle and listener are
 * inherited fields that both paths read.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.ui.activity.MainActivity;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;
import com.landeza.novel.utils.Utils;

public class TTAdSplashAd extends TTAdBase{
    private static final String TAG = "TTAdSplashAd";

    /**
     * When true, the slot also asks for an express view sized to the whole screen; when false,
     * only the image size is sent.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Milliseconds passed to loadSplashAd as the load timeout; when the SDK reports onTimeout, the
     * app goes on to the main screen.
     */
    private static final int AD_TIME_OUT = 3000;//开屏广告加载超时时间

    public TTAdSplashAd(Context context) {
        super(context);
    }
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 跳转到主页
     */
    public void goToMainActivity() {
        try {
            // mContext is set to null after the first jump, so later calls do nothing and
            // MainActivity starts at most once even if skip is followed by time-over. mContext
            // must be an Activity; any exception from the start or the cast is swallowed.
            if (mContext != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                mContext.startActivity(intent);
                ((Activity)mContext).finish();
                mContext = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载开屏广告
     */
    @Override
    public void loadAd(String codeId, int adWidth, int adHeight, ViewGroup container, ViewGroup containerParent){
        // The base call runs first and the fields are checked after it; if the context, container
        // or SDK handle is null, the parent is hidden and no request is made.
        super.loadAd(codeId, adWidth, adHeight, container, containerParent);
        try {
            if (mContext == null || mContainer == null || mTTAdNative == null) {
                if (mContainerParent != null) {
                    mContainerParent.setVisibility(View.GONE);
                }
                return;
            }

            //加载开屏广告
            AdSlot adSlot = null;
            if (mIsExpress) {
                //模板广告需要传入期望广告view的宽、高，这里使用屏幕的宽、高
                float expressViewWidth = Utils.getScreenWidth(BaseApplication.getContext());
                float expressViewHeight = Utils.getScreenHeight(BaseApplication.getContext());
                adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(adWidth, adHeight)
                        .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                        .build();
            } else {
                adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(adWidth, adHeight)
                        .build();
            }

            //加载广告
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The toast reads mContext before goToMainActivity clears it.
                    ToastUtil.showToast(mContext, message);
                    goToMainActivity();
                }

                @Override
                public void onTimeout() {
                    goToMainActivity();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    try {
                        // A null ad hides the parent but does not open the main screen.
                        if (ad == null) {
                            if (mContainerParent != null) {
                                mContainerParent.setVisibility(View.GONE);
                            }
                            return;
                        }
                        //获取SplashView
                        View view = ad.getSplashView();
                        // The splash view is attached only while the host activity is not
                        // finishing, and removeAllViews keeps a single splash view in the
                        // container. Otherwise the app jumps straight to MainActivity, but the
                        // interaction listener below is still set on the ad.
                        if (view != null && mContainer != null && mContext != null && !((Activity) mContext).isFinishing()) {
                            mContainer.removeAllViews();
                            //把SplashView 添加到ViewGroup中
                            mContainer.addView(view);
                            if (mContainerParent != null) {
                                mContainerParent.setVisibility(View.VISIBLE);
                            }
                        } else {
                            goToMainActivity();
                        }
                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                MyLog.i(TAG, "onAdClicked");
                                // A click is only passed to the inherited listener with this
                                // wrapper as the argument; moving on is left to skip or time-over.
                                if (mListener != null) {
                                    mListener.onClick(TTAdSplashAd.this);
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                MyLog.i(TAG, "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                MyLog.i(TAG, "onAdSkip");
                                goToMainActivity();
                            }

                            @Override
                            public void onAdTimeOver() {
                                MyLog.i(TAG, "onAdTimeOver");
                                goToMainActivity();
                            }
                        });
                        //APP下载监听（交互类型4为下载类广告）
                        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ad.setDownloadListener(new TTAppDownloadListener() {
                                // Turns true on the first onDownloadActive call and stays true
                                // after that.
                                boolean hasShow = false;
                                @Override
                                public void onIdle() {
                                }

                                /**
                                 * 下载中
                                 */
                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!hasShow) {
                                        hasShow = true;
                                    }
                                }

                                /**
                                 * 下载暂停
                                 */
                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                /**
                                 * 下载失败
                                 */
                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                /**
                                 * 下载完成
                                 */
                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                }

                                /**
                                 * 安装完成
                                 */
                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception while showing the ad hides the parent and does not open
                        // the main screen.
                        if (mContainerParent != null) {
                            mContainerParent.setVisibility(View.GONE);
                        }
                    }
                }
            }, AD_TIME_OUT);
        } catch (Exception e) {
            // Exceptions while building the slot or starting the load also only hide the parent.
            if (mContainerParent != null) {
                mContainerParent.setVisibility(View.GONE);
            }
        }
    }
}
