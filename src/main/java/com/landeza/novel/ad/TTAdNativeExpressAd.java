/*
 * Loads one template ad, has the SDK render it and puts the rendered view into the container.
 * loadAd checks the inherited context, container and loader, then requests one ad at the given
 * width and height. The load callback keeps it in mTTAd, binds the listeners and calls render.
 * Only onRenderSuccess attaches the view and shows the outer parent. Load errors, empty results,
 * render failures, a chosen dislike reason and exceptions while loading hide the parent. destroy
 * releases the held ad through the SDK.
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
import com.landeza.novel.utils.MyLog;

import java.util.List;

/**
 * 模板广告
 */
public class TTAdNativeExpressAd extends TTAdBase {
	private static final String TAG = "TTAdNativeExpressAd";
	/**
	 * The loaded ad. It is set in the load callback, and destroy releases it through the SDK and
	 * then clears it.
	 */
	private TTNativeExpressAd mTTAd;
    private boolean mHasShowDownloadActive = false;
	
    // 构造函数
    public TTAdNativeExpressAd(Context context) {
    	super(context);
    	mTTAd = null;
    }
    

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
    	super.destroy();
        // The SDK object is destroyed before the reference is dropped. A second destroy call then
        // finds null and skips this step.
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }  
    }
    
    /**
     * 获取广告
     *
     * @param adId              广告ID
     * @param container         广告容器（不为空时显示广告，为空时不显示广告）
     * @param containerParent  广告容器外层（不为空时显示广告，为空时不显示广告）
     */
    @Override
    public void loadAd(String adId, int adWidth, int adHeight, ViewGroup container, ViewGroup containerParent) {
    	// The checks and callbacks below read the inherited fields rather than the parameters, so
    	// this call comes first.
    	super.loadAd(adId, adWidth, adHeight, container, containerParent);
    	try {
	        // Without a context, a container or a loader no request is made: the parent is
	        // collapsed and the method returns early.
	        if ((mContext == null ) || (mContainer == null) || (mTTAdNative == null)) {
	    	    MyLog.i(TAG, "mContainerParent is null");   		
	            if (mContainerParent != null) {
	            	mContainerParent.setVisibility(View.GONE);
	            }
	            return;    	
	        }
	        
	     // 设置代码位ID、广告尺寸等基本信息
	        AdSlot adSlot = new AdSlot.Builder()
	                .setCodeId(adId)
	                .setSupportDeepLink(true)
	                .setAdCount(1)
	                .setExpressViewAcceptedSize(adWidth, adHeight)//期望模板广告view的size
	                .build();
	        
	        // The ad appears only after two asynchronous steps, loading and then rendering. Either
	        // step can collapse the parent on failure.
	        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
	
	            @Override
	            public void onError(int code, String message) {
	                MyLog.i(TAG, "onError");
	                if (mContainerParent != null) {
	                	mContainerParent.setVisibility(View.GONE);
	                }
	            }
	
	            @Override
	            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
	                // A null or empty result hides the parent. Otherwise only the first ad is
	                // used, which matches setAdCount(1).
	                if (ads == null || ads.size() == 0) {
	                    MyLog.i(TAG, "onNativeExpressAdLoad size=0");
	                    if (mContainerParent != null)  {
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
	                // Listeners are bound before render() so that the render result reaches
	                // onRenderSuccess or onRenderFail.
	                bindAdListener(mTTAd);
	                mTTAd.render();
	            }
	        });
        } catch (Exception e) {
            MyLog.i(TAG, "Exception");	
            if (mContainerParent != null) {
          	      mContainerParent.setVisibility(View.GONE);
            }                
        }
    }

    // 绑定广告交互等
    private void bindAdListener(TTNativeExpressAd ad) {
    	try {
	        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
	            @Override
	            public void onAdClicked(View view, int type) {
	                // Each click reports this wrapper; the clicked view and type are not passed
	                // on.
	                if (mListener != null) {
                    	mListener.onClick(TTAdNativeExpressAd.this);
                    }
	            }
	
	            @Override
	            public void onAdShow(View view, int type) {  
	            }
	
	            @Override
	            public void onRenderFail(View view, String msg, int code) {
	            	MyLog.i(TAG, "onRenderFail");
	                // A failed render leaves the container untouched and hides its parent.
	                if (mContainerParent != null)  {
	                	mContainerParent.setVisibility(View.GONE);
	                }        		
	            }
	
	            @Override
	            public void onRenderSuccess(View view, float width, float height) {               
           	 	    if(mContainer != null) {
	           	 	    // The rendered view replaces whatever the container held, so repeated
	           	 	    // loads keep one ad view.
	           	 	    mContainer.removeAllViews();
	           	 	    mContainer.addView(view);
           	 	    }
           	 	
           	    	if(mContainerParent != null) {
           	    		mContainerParent.setVisibility(View.VISIBLE);
           	    	}
        	     }
	        });
	        // The dislike callback is set for every ad. The early return below skips the download
	        // listener for all ads that are not download-type.
	        bindDislike(ad, false);
	        // 仅下载类广告需要监听下载状态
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
	            public void onInstalled(String fileName, String appName) {    
	            }
	
	            @Override
	            public void onDownloadFinished(long totalBytes, String fileName, String appName) {         
	            }
	        });
    	} catch (Exception e) {
    		
    	}
    }


    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        	try {
	        	if(mContext == null) {
	        		return;
	        	}
                // Needs an Activity context. A failed cast is swallowed by the catch, and then no
                // dislike callback is set.
                ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {        
	                    @Override
	                    public void onSelected(int position, String value) {
	                    	MyLog.i(TAG, "onSelected");              	                  
	                        // Any dislike selection collapses the parent, whatever position or
	                        // value was chosen.
	                        if (mContainerParent != null) {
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
