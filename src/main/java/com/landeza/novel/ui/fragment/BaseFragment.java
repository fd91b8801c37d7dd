/*
 * Base for the app's fragments: it caches one root view per fragment, reuses it across view
 * re-creation, and tracks whether the fragment is visible. Views are built in a fixed order:
 * onCreateView calls createView once to inflate getContentLayout() and bind fields, then
 * onViewCreated runs bindView and after it initData, both supplied by the subclass.
 * onHiddenChanged and onPause feed the visibility flag through onShow and onHide. When the
 * fragment becomes visible, showAd is posted to the root view's queue and runs only if the
 * fragment is still visible by then. The field bindings are released in onDestroy.
 */
package com.landeza.novel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.landeza.novel.bean.BaseBean;
import com.landeza.novel.inter.IBase;
import com.landeza.novel.mvp.contract.BaseContract;
import com.landeza.novel.utils.MyLog;

/**
 * 基类Fragment
 */

public abstract class BaseFragment extends Fragment implements IBase, BaseContract.BaseView {
    private static final String TAG="BaseFragment";
    private Context mContext = null;
    protected View mRootView=null;
    /**
     * 当前Fragment所在的Activity。
     */
    protected Activity mActivity=null;
    /**
     * 当前Fragment的索引。
     */
    protected int mIndex=0;
    /**
     * True while the fragment counts as visible; onShow sets it, and onHide (also reached from
     * onPause) clears it.
     */
    protected boolean mShowState=false;
    /**
     * Set only by createView, so it stays null if no view was ever created; onDestroy checks for
     * that.
     */
    Unbinder unbinder=null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        MyLog.i(TAG, "onHiddenChanged,this="+this+",hidden="+hidden);
        super.onHiddenChanged(hidden);
        // Maps the fragment manager's hide/show callback onto the class's own onHide/onShow pair.
        if(hidden){
            this.onHide();
        }else{
            this.onShow();
        }
    }
    public void onShow(){
        MyLog.i(TAG,"onShow,this="+this+",mShowState="+mShowState);
        // Repeated calls while already visible do nothing, so showAd is queued at most once per
        // visible period.
        if(!mShowState) {
            mShowState=true;
            if(mRootView!=null){
                // The post delays showAd until the view's message queue runs it. If mRootView is
                // still null the flag is set but no showAd is queued.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again because onHide may have run between posting
                        // and running. A show followed at once by a pause skips showAd.
                        if(mShowState){
                            showAd();
                        }
                    }
                });
            }
        }
    }
    public void onHide(){
        MyLog.i(TAG,"onHide,this="+this+",mShowState="+mShowState);
        mShowState=false;
    }
    public boolean getShowState(){
        return mShowState;
    }
    /**
     * Only logs here; subclasses override it to react when the fragment becomes visible.
     */
    public void showAd(){
        MyLog.i(TAG,"showAd,this="+this);
    }
    public void showDspAd(){
        MyLog.i(TAG,"showDspAd,this="+this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i(TAG,"onCreateView,this="+this+",savedInstanceState="+savedInstanceState);
        // A View can have only one parent, so a cached root view is detached from its old
        // container before being returned again. Otherwise adding it to the new container would
        // fail.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            // createView runs only for the first view, so inflation and field binding happen once
            // per fragment instance.
            mRootView = createView(inflater, container, savedInstanceState);
        }
        mContext = mRootView.getContext();
        return mRootView;
    }
    public View getRootView(){
        return mRootView;
    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i(TAG,"createView,this="+this+",savedInstanceState="+savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentLayout(), container, false);
        unbinder= ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLog.i(TAG,"onViewCreated,this="+this+",savedInstanceState="+savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when the cached root view is reused, so subclass
        // setup in bindView repeats then.
        bindView(view, savedInstanceState);
        initData();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a Context that is not
        // an Activity.
        mActivity = (Activity) context;
        MyLog.i(TAG,"onAttach,this="+this+",mActivity="+mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLog.i(TAG,"onCreate,this="+this+",savedInstanceState="+savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        MyLog.i(TAG,"onDestroy,this="+this);
        super.onDestroy();
        // Bindings are released in onDestroy, not onDestroyView, because the root view and its
        // bound fields outlive each view re-creation.
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        MyLog.i(TAG, "onResume,this="+this);
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLog.i(TAG, "onPause,this="+this);
        super.onPause();
        // Pausing always clears the visibility flag, so the next onResume or unhide can show the
        // fragment again.
        this.onHide();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MyLog.i(TAG,"onSaveInstanceState,this="+this+",outState="+outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        MyLog.i(TAG,"onViewStateRestored,this="+this+",savedInstanceState="+savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLog.i(TAG,"onActivityCreated,this="+this+",savedInstanceState="+savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Walks up the parent chain to the topmost fragment. A fragment added directly to an activity
     * is its own root.
     */
    public Fragment getRootFragment () {

        Fragment fragment = this;

        while (fragment.getParentFragment() != null) {

            fragment = fragment.getParentFragment();

        }

        return fragment;

    }
    /**
     * Does nothing here; subclasses may override it to receive a bean.
     */
    public void setData(BaseBean bean){

    }
}
