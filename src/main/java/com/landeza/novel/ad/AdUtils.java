/*
 * Turns a key from the ad.json settings into a running ad. The file is read from the app's files
 * directory and parsed once into a static JSONObject, which maps each ad key to fields such as id,
 * type, interval, width and height. The typed getters read those fields and fall back to an empty
 * string, 0 or false. loadAd reads the id and interval, skips the ad while Utils says the key is
 * still inside its interval, resolves the size codes, builds the wrapper named by type and records
 * the show time. On every path that returns null, it hides the container's parent.
 */
package com.landeza.novel.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {
    private static final String TAG = "AdUtils";
    /**
     * Stays null until a parse succeeds. A missing, empty or malformed file leaves it null, so
     * every getter tries to load again on its next call.
     */
    private static JSONObject mAds = null;
    public static void loadAdsData() {
        try {
            if(mAds == null) {
                // Any exception from reading the file is swallowed by the outer catch and leaves
                // mAds null.
                String data = Utils.readStringFromFileDir(BaseApplication.getContext(),"ad.json");
                MyLog.i(TAG,"loadAds,data="+data);
                if (data != null && !data.equals("")) {
                    try {
                        mAds = new JSONObject(data);
                    } catch (JSONException e) {

                    }
                }
            }
        } catch(Exception e) {

        }
    }
    /**
     * Returns the string field key of the object stored under adKey. It gives an empty string when
     * the data is missing, when either key is null, when adKey has no object, or when the field is
     * absent.
     */
    public static String getAdString(String adKey, String key) {
        if(mAds == null) {
            loadAdsData();
        }
        if(mAds != null && adKey != null && key != null) {
            try {
                return mAds.getJSONObject(adKey).getString(key);
            } catch (JSONException e) {

            }
        }
        return "";
    }
    /**
     * Uses the same lookup as getAdString. A missing or non-numeric field gives 0, so an
     * unconfigured interval or size is passed on as 0.
     */
    public static int getAdInt(String adKey, String key) {
        if(mAds == null) {
            loadAdsData();
        }
        if(mAds != null && adKey != null && key != null) {
            try {
                return mAds.getJSONObject(adKey).getInt(key);
            } catch (JSONException e) {

            }
        }
        return 0;
    }
    /**
     * Uses the same lookup, and any failure gives false.
     */
    public static boolean getAdBoolean(String adKey, String key) {
        if(mAds == null) {
            loadAdsData();
        }
        if(mAds != null && adKey != null && key != null) {
            try {
                return mAds.getJSONObject(adKey).getBoolean(key);
            } catch (JSONException e) {

            }
        }
        return false;
    }
    /**
     * Returns the started wrapper, or null when nothing is shown. The returned wrapper keeps the
     * context and both containers until its destroy is called.
     */
    public static AdBase loadAd(Context context, String adKey, ViewGroup container, ViewGroup containerParent) {
        if(context == null || adKey == null) {
            if(containerParent != null) {
                containerParent.setVisibility(View.GONE);
            }
            return null;
        }
        try {
            // Without an id the key counts as unconfigured, so the slot is hidden and no show time
            // is recorded.
            String codeId = getAdString(adKey,"id");
            if(codeId == null || codeId.equals("")) {
                if(containerParent != null) {
                    containerParent.setVisibility(View.GONE);
                }
                return null;
            }

            int interval = getAdInt(adKey,"interval");
            // The check uses this key's own last show time, which updateAdShowTime stores further
            // down.
            boolean isInAdShowInterval = Utils.isInAdShowInterval(context,adKey,interval);

            if(!isInAdShowInterval) {
                String type = getAdString(adKey, "type");
                //dp
                int width = getAdInt(adKey, "width");
                int height = getAdInt(adKey, "height");
                // 10000/10001: screen size in dp, 10002/10003: container size in dp, 10004/10005: container size in px
                if(width == 10000) {
                    // Width and height codes are matched separately, so a width of 10002 with a
                    // height of 10001 mixes the container width with the screen height. Any other
                    // number, such as 640, is passed through unchanged.
                    width = UIUtils.px2dip(Utils.getScreenWidth(BaseApplication.getContext()));
                }
                else if(width == 10002) {
                    // getWidth() is 0 before the container has been laid out. A null container
                    // throws here, and the catch below turns that into a hidden slot.
                    width = UIUtils.px2dip(container.getWidth());
                }
                else if(width == 10004) {
                    width = container.getWidth();
                }
                if(height == 10001) {
                    height = UIUtils.px2dip(Utils.getScreenHeight(BaseApplication.getContext()));
                }
                else if(height == 10003) {
                    height = UIUtils.px2dip(container.getHeight());
                }
                else if(height == 10005) {
                    height = container.getHeight();
                }
                AdBase ad = null;
                // An empty or unknown type falls to default, which hides the slot and returns
                // null. A null type throws and is handled by the catch.
                switch(type) {
                    case "ttsplash":
                        ad = new TTAdSplashAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "ttnativeexpress":
                        ad = new TTAdNativeExpressAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "ttnative":
                        ad = new TTAdNativeAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "ttbannerexpress":
                        ad = new TTAdBannerExpressAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "ttinteractionexpress":
                        ad = new TTAdInteractionExpressAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "ttrewardvideo":
                        ad = new TTAdRewardVideoAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "baidusplash":
                        ad = new BaiduSplashAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "baiduinter":
                        ad = new BaiduInterstitialAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "baidurewardvideo":
                        ad = new BaiduRewardVideoAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    case "baidubanner":
                        ad = new BaiduBannerAd(context);
                        ad.loadAd(codeId,width,height,container,containerParent);
                        break;
                    default:
                        if(containerParent != null) {
                            containerParent.setVisibility(View.GONE);
                        }
                        break;
                }
                if(ad != null) {
                    // The time is recorded as soon as the wrapper exists, before the SDK reports
                    // whether the ad loaded. A failed load therefore still starts the interval.
                    Utils.updateAdShowTime(context,adKey);
                }
                return ad;
            }
            else {
                if(containerParent != null) {
                    containerParent.setVisibility(View.GONE);
                }
                return null;
            }
        }
        catch(Exception e) {
            // This also covers failures from size resolution, from the switch and from the
            // wrappers' constructors and loadAd calls.
            if(containerParent != null) {
                containerParent.setVisibility(View.GONE);
            }
            return null;
        }
    }
}
