/*
 * Requests a rewarded video for the current user and plays it once the SDK reports it cached.
 * loadAd builds a slot with a fixed reward name and amount, the user's access token as user ID,
 * the access type as media extra and an orientation chosen from adWidth. The load callback stores
 * the ad in mttRewardVideoAd and attaches interaction and download listeners. The cached callback
 * shows the ad once and clears the field. A verified reward is reported through the inherited
 * listener's onClick, and closing the video finishes the host Activity. No container is used, and
 * a load error only shows a toast.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;

/**
 * 激励视频广告
 */
public class TTAdRewardVideoAd extends TTAdBase {
	private static final String TAG = "TTAdRewardVideoAd";
	/**
	 * Holds the ad from onRewardVideoAdLoad until onRewardVideoCached shows it. It is cleared
	 * right after showing, so a repeated cached callback finds null and shows nothing.
	 */
	private TTRewardVideoAd mttRewardVideoAd;
    private boolean mHasShowDownloadActive = false;
	
    // 构造函数
    public TTAdRewardVideoAd(Context context) {
    	super(context);
    	mttRewardVideoAd = null;
    }
    

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
    	super.destroy();
        if (mttRewardVideoAd != null) {
            // Dropping the reference makes a cached callback that arrives after destroy skip
            // playback.
            mttRewardVideoAd = null;
        }    
    }
    
    /**
     * 获取广告
     *
     * @param adId              广告ID
     * @param adWidth           大于0时横向播放，否则纵向播放
     * @param container         广告容器
     * @param containerParent   广告容器外层
     */
    @Override
    public void loadAd(String adId, int adWidth, int adHeight, ViewGroup container, ViewGroup containerParent) {
    	// The checks and callbacks below read the inherited mContext, mTTAdNative and mListener.
    	super.loadAd(adId, adWidth, adHeight, container, containerParent);

    	// BaseApplication.getCurrentUser() is read while the slot is built. If that throws, the
    	// catch at the end swallows it and no request is sent.
    	try {
	        // No container is needed here, so only the context and loader are checked. Failing
	        // either returns silently, without a toast.
	        if ((mContext == null ) || (mTTAdNative == null)) {
	            return;    	
	        }
	        
	        // Any positive adWidth selects 2: 1080 gives 2, while 0 or -1 keeps 1. adHeight is not
	        // used in the request.
	        int orientation = 1; //期望视频的播放方向
	        if(adWidth > 0) {
	        	orientation = 2;   	
	        }
	
	        // 设置代码位ID、奖励等基本信息
	        AdSlot adSlot = new AdSlot.Builder()
	                .setCodeId(adId)
	                .setSupportDeepLink(true)
	                .setRewardName("金币") // 奖励的名称
	                .setRewardAmount(1)  // 奖励的数量
	                .setUserID(BaseApplication.getCurrentUser().getaccesstoken()) // 用户id
	                .setMediaExtra(String.valueOf(BaseApplication.getCurrentUser().getaccesstype())) //附加参数
	                .setOrientation(orientation) //期望视频的播放方向
	                .build();
	  
	        //请求广告
	        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
	            @Override
	            public void onError(int code, String message) {
	            	// Errors are logged and, while a context exists, reported with a toast.
	            	MyLog.i(TAG, "load error : " + code + ", " + message);             
	            	if (mContext != null) {
	            	    ToastUtil.showToast(mContext, mContext.getString(R.string.str_getadfail));
	                }
	            }
	
	            //视频广告资源缓存到本地的回调，在此回调后播放广告
	            @Override
	            public void onRewardVideoCached() {
	            	MyLog.i(TAG, "onRewardVideoCached");                       
	            	// Playback needs the ad stored by onRewardVideoAdLoad and a live context. If
	            	// either is null, nothing is played.
	            	if((mttRewardVideoAd != null) && (mContext != null)){
	            	    mttRewardVideoAd.showRewardVideoAd((Activity)mContext);
	            	    // Clearing right after showing keeps the same ad from being shown twice.
	            	    mttRewardVideoAd = null;
	            	}
	            }
	
	            
	            //视频广告加载完成的回调
	            @Override
	            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                	try {
	                	MyLog.i(TAG, "onRewardVideoAdLoad");
	                    // Stored here; onRewardVideoCached performs the actual show.
	                    mttRewardVideoAd = ad;
	
	                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
	                        @Override
	                        public void onAdShow() {
	                        	MyLog.i(TAG, "rewardVideoAd show");
	                        }

	                        @Override
	                        public void onAdVideoBarClick() {
	                        	MyLog.i(TAG, "rewardVideoAd bar click");
	                        }

	                        @Override
	                        public void onAdClose() {
	                        	MyLog.i(TAG, "rewardVideoAd close");
	                        	// Closing the video also finishes the Activity that was passed as
	                        	// the context, so that screen closes with the ad.
	                        	if((mContext != null) && (mContext instanceof Activity)) {
	                        		((Activity)mContext).finish();
	                        	}
	                        }

	                        //视频播放完成回调
	                        @Override
	                        public void onVideoComplete() {
	                        	MyLog.i(TAG, "rewardVideoAd complete");
	                        }

	                        @Override
	                        public void onVideoError() {
	                        	MyLog.i(TAG, "rewardVideoAd error");
	                        }

	                        //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
	                        @Override
	                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
	                        	MyLog.i(TAG, "rewardVideoAd onRewardVerify,verify:"+rewardVerify+" amount:"+rewardAmount+" name:"+rewardName);	                    
                            	// Only a verified reward reaches the listener, through onClick.
                            	// rewardAmount and rewardName are only logged.
                            	if (mListener != null && rewardVerify) { 
                            	    mListener.onClick(TTAdRewardVideoAd.this);
                                }
	                        }

	                        @Override
	                        public void onSkippedVideo() {
	                        	MyLog.i(TAG, "rewardVideoAd has onSkippedVideo");
	                        }
	                    });
	
	                    // Download progress for download-type rewards is only logged and never
	                    // shown on screen.
	                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
	                        @Override
	                        public void onIdle() {
	                            mHasShowDownloadActive = false;
	                        }
	
	                        @Override
	                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
	                                                     String appName) {
	                        	MyLog.i(TAG, "onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
	                            
	                            if (!mHasShowDownloadActive) {
	                                mHasShowDownloadActive = true;                   
	                            }
	                        }
	
	                        @Override
	                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
	                                                     String appName) {
	                        	MyLog.i(TAG, "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
	    
	                        }
	
	                        @Override
	                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
	                                                     String appName) {
	                        	MyLog.i(TAG, "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
	  
	                        }
	
	                        @Override
	                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
	                        	MyLog.i(TAG, "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);

	                        }
	
	                        @Override
	                        public void onInstalled(String fileName, String appName) {
	                        	MyLog.i(TAG, "onInstalled==,fileName="+fileName+",appName="+appName);

	                        }
	                    });
                	} catch (Exception e) {
                		
                	}

                }
	    	});
        } catch (Exception e) {

        }
    }

}
