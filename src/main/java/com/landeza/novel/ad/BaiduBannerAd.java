/*
 * Shows a banner from the Baidu mobile ads SDK inside the container given to loadAd. loadAd
 * creates the SDK AdView and attaches a listener that shows the container's parent when the banner
 * appears and hides it on failure or close. The view is then added at the top of the container,
 * sized from the shorter screen side and the configured width-to-height ratio. destroy lets the
 * base class drop its references and then releases the AdView.
 */
package com.landeza.novel.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.landeza.novel.utils.MyLog;

import org.json.JSONObject;

public class BaiduBannerAd extends AdBase {
    private static final String TAG = "BaiduBannerAd";
    /**
     * Created in loadAd, and null before that and after destroy.
     */
    private AdView mAdView = null;
    public BaiduBannerAd(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        if(mAdView!=null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    @Override
    public void loadAd(String codeId, int width, int height, ViewGroup container, ViewGroup containerParent) {
        super.loadAd(codeId, width, height, container,containerParent);
        try {
            // mContext is null once destroy has run, and without a container there is nowhere to
            // add the view.
            if (mContext == null || mContainer == null) {
                if(mContainerParent != null) {
                    mContainerParent.setVisibility(View.GONE);
                }
                return;
            }

            // 创建广告View
            mAdView = new AdView(mContext,codeId);
            // 设置监听器
            mAdView.setListener(new AdViewListener() {
                @Override
                public void onAdSwitch() {
                    MyLog.w(TAG, "onAdSwitch");
                }

                @Override
                public void onAdShow(JSONObject info) {
                    MyLog.w(TAG, "onAdShow " + info.toString());
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdReady(AdView adView) {
                    MyLog.w(TAG, "onAdReady " + adView);
                }

                @Override
                public void onAdFailed(String reason) {
                    MyLog.w(TAG, "onAdFailed " + reason);
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClick(JSONObject info) {
                    // Passes this wrapper, not the SDK view, to the listener set through
                    // setOnClickListener.
                    MyLog.w(TAG, "onAdClick " + info.toString());
                    if (mListener != null) {
                        mListener.onClick(BaiduBannerAd.this);
                    }
                }

                @Override
                public void onAdClose(JSONObject info) {
                    MyLog.w(TAG, "onAdClose");
                    if (mContainerParent != null) {
                        mContainerParent.setVisibility(View.GONE);
                    }
                }
            });
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
            // Taking the shorter display side gives the banner the same width in portrait and
            // landscape.
            int screenWidth = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
            // Keeps the configured width-to-height ratio. For example, 640x100 on a 1080 px side
            // gives 1080*100/640 = 168 px. A width of 0 throws ArithmeticException, so nothing is
            // added and the catch below hides the parent.
            int bannerHeight = height * screenWidth / width;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, bannerHeight);
            // Pins the banner to the top of the container.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mContainer.addView(mAdView, layoutParams);
        } catch (Exception e) {
            // This also handles failures from the AdView constructor, the window service lookup
            // and addView.
            if (mContainerParent != null) {
                mContainerParent.setVisibility(View.GONE);
            }
        }
    }

}
