/*
 * Base for the ad wrappers. It keeps the host context, the container the ad goes into, that
 * container's parent (shown or hidden as the ad appears or fails), an optional click listener and
 * a show flag. loadAd records the containers and sets the flag, while pause and resume only flip
 * the flag, which subclasses read before they load or show.
 */
package com.landeza.novel.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.landeza.novel.utils.MyLog;

public class AdBase {
    private static final String TAG = "AdBase";
    protected Context mContext = null;
    protected ViewGroup mContainer = null;
    protected ViewGroup mContainerParent = null;
    protected OnClickListener mListener = null;
    protected boolean mShowState = false;
    public interface OnClickListener {
        void onClick(AdBase view);
    }
    public AdBase(Context context) {
        mContext = context;
        MyLog.i(TAG,"AdBase,this="+this);

    }
    /**
     * Subclasses call this first and then release their own SDK objects. Their later null checks
     * on mContext then turn pending work into no-ops.
     */
    public void destroy() {
        MyLog.i(TAG,"destroy,this="+this);
        mContext = null;
        mContainer = null;
        mContainerParent = null;
        mListener = null;
    }
    public void pause() {
        mShowState = false;
    }
    public void resume() {
        mShowState = true;
    }
    public void loadAd(String codeId, int width, int height, ViewGroup container, ViewGroup containerParent) {
        //width and height are dp
        mContainer = container;
        mContainerParent = containerParent;
        mShowState = true;
        MyLog.i(TAG, "loadAd,container=" + container);
    }
    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }
}
