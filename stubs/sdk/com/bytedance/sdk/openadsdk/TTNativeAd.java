// Stand-in for TT's TTNativeAd (not served); placeholder ad data ("广告" and the code id, no pictures) for the app's own layout.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mCodeId;
    private Activity mDownloadActivity;
    private TTAppDownloadListener mDownloadListener;

    TTNativeAd(String codeId) {
        mCodeId = codeId;
    }

    /**
     * The title, description, image list and icon are fixed in this stub, with no images and a
     * null icon; the real SDK returns each ad's own creative data.
     */
    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return "广告 " + mCodeId;
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public TTImage getIcon() {
        return null;
    }

    public int getInteractionType() {
        return Placeholder.INTERACTION_TYPE;
    }

    public void setActivityForDownloadApp(Activity activity) {
        mDownloadActivity = activity;
    }

    /**
     * This stub stores the listener but never calls it, unlike the real SDK, which reports
     * download progress of download ads through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }

    /** The dislike view is left to the app, which gives it its own click handler. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
        Placeholder.whenShown(container, mHandler, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }
}
