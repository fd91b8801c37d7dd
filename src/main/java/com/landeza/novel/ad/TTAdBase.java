/*
 * Adds a TTAdNative that subclasses use to request ads. It is created in the constructor, after
 * super(context), from TTAdManagerHolder.get() and mContext, and destroy drops the reference.
 */
package com.landeza.novel.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;

public class TTAdBase extends AdBase {

    private static final String TAG = "AdBase";

    protected TTAdNative mTTAdNative = null;

    public TTAdBase(Context context) {
        super(context);

        initTTSDKConfig();
    }

    @Override
    public void destroy() {
        super.destroy();

        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    /**
     * 穿山甲SDK初始化
     */
    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
    }
}
