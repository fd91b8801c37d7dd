// Stand-in for TT's TTAdNative (not served); every code id loads one placeholder ad per requested count, ids starting "fail" get onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A code id starting with "fail" is the only error in this stub; the real SDK
                // reports errors from its server, such as no fill.
                if (Placeholder.fails(slot)) {
                    listener.onError(Placeholder.NO_AD, Placeholder.NO_AD_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // This stub makes exactly adCount ads, and none for a count of 0 or less; the real
                // SDK can return fewer ads than were asked for.
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd(mContext, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.fails(slot)) {
                    listener.onError(Placeholder.NO_AD, Placeholder.NO_AD_MSG);
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeAd(slot.codeId));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.fails(slot)) {
                    listener.onError(Placeholder.NO_AD, Placeholder.NO_AD_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                // The placeholder has no video to fetch, so it is cached right after it loads.
                listener.onRewardVideoCached();
            }
        });
    }

    /** The placeholder needs no fetching, so the timeout never runs out. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.fails(slot)) {
                    listener.onError(Placeholder.NO_AD, Placeholder.NO_AD_MSG);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(mContext, slot));
            }
        });
    }
}
