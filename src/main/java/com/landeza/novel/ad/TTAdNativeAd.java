/*
 * Loads one self-rendered native ad through the ad SDK and fills an inflated left-image,
 * right-text layout with its title, description, image, icon and creative button. loadAd checks
 * the inherited context, container and loader, then requests a single ad. On success it swaps the
 * new view into the container, shows the outer parent and passes the first ad to setAdData.
 * setAdData binds the views, sets the button by interaction type, registers the click areas and
 * forwards clicks to the inherited listener. bindDislikeAction makes the close icon open the SDK's
 * dislike dialog. Load errors, empty results, a missing view and exceptions while loading hide the
 * outer parent.
 */
package com.landeza.novel.ad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.landeza.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
public class TTAdNativeAd extends TTAdBase {
    private static final String TAG = "TTAdNativeAd";
    /**
     * Button of the ad view now shown. The shared download listener writes its label, so it is set
     * in setAdData and cleared on destroy and before each new view is attached; download callbacks
     * in between update nothing.
     */
    private Button mCreativeButton;
    /**
     * One listener instance is reused for every download-type ad. Each callback changes
     * mCreativeButton only while it is non-null.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                // A non-positive total is shown as 0 percent, which also avoids dividing by zero.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: " + 0);
                } else {
                    // Long arithmetic truncates: 250 of 1000 bytes gives 25, and 999 of 1000 gives
                    // 99 rather than rounding up to 100.
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停 percent: " + 0);
                } else {
                    // Same truncating percentage as onDownloadActive, for example 500 of 2000
                    // bytes gives 25.
                    mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }
    };
    
    // 构造函数
    public TTAdNativeAd(Context context) {
    	super(context);
    }
    

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
    	// The button reference is dropped after the parent cleanup, so later download callbacks
    	// from this ad change nothing.
    	super.destroy();
        if (mCreativeButton != null) {
        	mCreativeButton = null;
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
    	// The checks and callbacks below read the inherited fields (mContext, mContainer,
    	// mContainerParent, mTTAdNative), not the parameters, so this call comes first.
    	super.loadAd(adId, adWidth, adHeight, container, containerParent);
        try {
	        // Without a context, a container or a loader no request is made: the outer parent is
	        // collapsed and the method returns early.
	        if ((mContext == null ) || (mContainer == null) || (mTTAdNative == null)) {
	            if (mContainerParent != null) {
	            	mContainerParent.setVisibility(View.GONE);
	            } 
	            return;    	
	        }
	  
	        // 设置代码位ID、广告尺寸规格等信息
	        AdSlot adSlot = new AdSlot.Builder()
	                .setCodeId(adId)
	                .setSupportDeepLink(true)
	                .setImageAcceptedSize(adWidth, adHeight)
	                .setNativeAdType(1)
                    .setAdCount(1)
	                .build();
	    
	        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

              @Override
              public void onError(int code, String message) {
                  // Any load error collapses the outer parent, so no empty frame stays on screen.
                  if (mContainerParent != null) {
              	      mContainerParent.setVisibility(View.GONE);
                  }
              } 

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
            	// Only the first ad is used, which matches setAdCount(1). A null first entry
            	// counts as no ad, and so does an ad that arrives after destroy().
            	if(ads == null || ads.isEmpty() || ads.get(0) == null || mContext == null) {
                    if (mContainerParent != null) {
                    	mContainerParent.setVisibility(View.GONE);
                    }
                    return;     
            	}
                
            	// mContainer is passed only for layout parameters. Because attachToRoot is false,
            	// the view is added explicitly below, after the old views are removed.
            	final View  v = LayoutInflater.from(mContext).inflate(
            			R.layout.leftimage_righttext_nativead_layout, mContainer, false);
            	
                if(v == null) {
                    if (mContainerParent != null) {
	                  	mContainerParent.setVisibility(View.GONE);
                    }
                    return;     
            	}         
                
           	 	// Drops the previous ad's button before the view swap so download callbacks stop
           	 	// writing to a view that is about to be detached. setAdData assigns the new
           	 	// button.
           	 	if(mCreativeButton != null) {
           	 	    mCreativeButton = null;
           	 	}

           	 	if(mContainer != null) {
	           	 	// Clearing first keeps at most one ad view in the container across repeated
	           	 	// loads.
	           	 	mContainer.removeAllViews();
	           	 	mContainer.addView(v);
           	 	}
           	 	
            	if(mContainerParent != null)  {
            		// The parent becomes visible before the data is bound. setAdData then fills a
            		// view that is already attached.
            		mContainerParent.setVisibility(View.VISIBLE);
            	}              
            	
            	// 绑定数据、交互等
	            setAdData(v, ads.get(0));
            }
	   	  });  
        } catch (Exception e) {
            if (mContainerParent != null) {
          	      mContainerParent.setVisibility(View.GONE);
            }        	
        }
    }

   
 	/**
 	  * 设置广告数据、交互等
 	  */
     private void setAdData(View v, TTNativeAd ad) {
    	 // Any exception while binding is swallowed, leaving the attached view with whatever was
    	 // set before the failure.
    	 try {
	        if(mContext == null) {
	        	return;
	        }
	        
	        // 绑定广告创意信息 （自定义样式）
	        TextView titleView = v.findViewById(R.id.tv_native_ad_title);
	        titleView.setText(ad.getTitle());
	        TextView descriptionTextView = v.findViewById(R.id.tv_native_ad_desc);
	        descriptionTextView.setText(ad.getDescription());
	        ImageView closeView = v.findViewById(R.id.img_native_dislike);
	        // The same close icon is also passed to registerViewForInteraction below as the
	        // dislike view.
	        bindDislikeAction(ad, closeView); //穿山甲Dislike逻辑
	
	        // Only the first image in the list is loaded, and only when the SDK marks it valid.
	        // Otherwise the image view is left untouched.
	        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
	            TTImage image = ad.getImageList().get(0);
	            if (image != null && image.isValid()) {
	            	ImageView imageView = v.findViewById(R.id.iv_native_image);
	                Glide.with(mContext).load(image.getImageUrl()).into(imageView);
	            }
	        }
	
	        TTImage icon = ad.getIcon();
	        // The icon follows the same rule: it is loaded with Glide only when present and valid.
	        if (icon != null && icon.isValid()) {
	        	ImageView iconView = v.findViewById(R.id.iv_native_icon);
	            Glide.with(mContext).load(icon.getImageUrl()).into(iconView);
	        }
	
	        // Assigned here so the shared download listener updates this ad's button from now on.
	        mCreativeButton = v.findViewById(R.id.btn_native_creative);
	        int interactionType = ad.getInteractionType();
	        // 按交互类型设置创意按钮
	        switch (interactionType) {
	            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
	                // The cast requires mContext to be an Activity. A ClassCastException is caught
	                // by the surrounding try and stops the rest of the binding.
	                ad.setActivityForDownloadApp((Activity) mContext);
	                mCreativeButton.setVisibility(View.VISIBLE);
	                ad.setDownloadListener(mDownloadListener);
	                break;
	            // Types 5, 2 and 3 get fixed labels; 2 and 3 share one label.
	            case 5:
	                mCreativeButton.setVisibility(View.VISIBLE);
	                mCreativeButton.setText("立即拨打");
	                break;
	            case 2:
	            case 3:
	                mCreativeButton.setVisibility(View.VISIBLE);
	                mCreativeButton.setText("查看详情");
	                break;
	            default:
	                // Any other type hides the button, but the button is still registered as a
	                // creative view below.
	                mCreativeButton.setVisibility(View.GONE);
	        }
	
	        // 注册广告视图的点击区域与创意按钮
	        List<View> creativeViews = new ArrayList<>();
	        creativeViews.add(mCreativeButton);
	        List<View> clickViews = new ArrayList<>();
	        // The whole inflated view is the click area and the button is the creative view, so
	        // the SDK can report taps on either through the listener below.
	        clickViews.add(v);
	        // Casting v to ViewGroup relies on the layout's root being a ViewGroup.
	        ad.registerViewForInteraction((ViewGroup) v, clickViews, creativeViews, closeView, new TTNativeAd.AdInteractionListener() {
	            @Override
	            public void onAdClicked(View view, TTNativeAd ad) {
                    // mListener only hears about clicks, on the ad or on its creative button.
                    // The SDK's show callback is ignored.
                    if (ad != null && mListener != null) {
                    	mListener.onClick(TTAdNativeAd.this);
                    }
	            }
	
	            @Override
	            public void onAdCreativeClick(View view, TTNativeAd ad) {
                    if (ad != null && mListener != null) {
                    	// Creative-button clicks are reported the same way as plain ad clicks, so
                    	// the listener cannot tell them apart.
                    	mListener.onClick(TTAdNativeAd.this);
                    }
	            }
	
	            @Override
	            public void onAdShow(TTNativeAd ad) {
	            }
	        });
    	 } catch (Exception e) {
    		 
    	 }
    }


    /**
     * 使用者自己设置dislike逻辑
     *
     * @param ad   TTNativeAd
     * @param view 要绑定的View
     */
    private void bindDislikeAction(TTNativeAd ad, View view) {
    	try {
	    	if(mContext == null) {
	    		return;
	    	}
            // Needs an Activity context. The dialog is held in a final local so the click listener
            // below can show it.
            final  TTAdDislike ttAdDislike = ad.getDislikeDialog((Activity) mContext);
            if (ttAdDislike != null) {
                ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {                   
                        // Any chosen dislike reason hides the whole outer parent. Position and
                        // value are not used.
                        if (mContainerParent != null)  {
                        	mContainerParent.setVisibility(View.GONE);
                        }              	 
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            // The listener is set even when no dialog was returned; in that case a tap does
            // nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ttAdDislike != null)
                        ttAdDislike.showDislikeDialog();
                }
            });
    	} catch (Exception e) {
    		
    	}
    }      
}
