/*
 * Base for the app's activities. onCreate sets the layout from getContentLayout, runs ButterKnife
 * binding, then passes the layout's root view to bindView, so subclasses set up their views there
 * instead of overriding onCreate. It also logs lifecycle events, reports resume and pause to
 * MobclickAgent, releases the ButterKnife binding on destroy, and offers a shared toolbar setup.
 */
package com.landeza.novel.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.landeza.novel.R;
import com.landeza.novel.inter.IBase;
import com.landeza.novel.mvp.contract.BaseContract;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements IBase, BaseContract.BaseView {
    private static final String TAG = "BaseActivity";
    /**
     * Assigned in onCreate; it is null only before that, which onDestroy checks.
     */
    private Unbinder unbinder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.i(TAG, "onCreate,this=" + this + ",savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        // Binding must come after setContentView so that the views to bind already exist.
        unbinder = ButterKnife.bind(this);
        // android.R.id.content is the frame holding the inflated layout, and its first child is
        // that layout's root.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // bindView runs after binding, so annotated fields are already set when subclasses use
        // them.
        bindView(root, savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout without attaching it to container; onCreate itself uses
        // setContentView, not this method.
        return inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context required by the view contract.
        return this;
    }

    /**
     * 标题栏：白色状态栏，返回按钮关闭页面
     */
    protected void initToolBar(Toolbar toolbar, String title) {
        // getSupportActionBar further down relies on this call to return the toolbar's action bar.
        setSupportActionBar(toolbar);
        UIUtils.setStatusBarColor(this, R.color.white);
        UIUtils.setLightStatusBar(this, true);
        toolbar.setNavigationIcon(R.mipmap.returnbutton_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon closes this activity rather than navigating up.
                finish();
            }
        });
        getSupportActionBar().setTitle(title);
    }

    /**
     * Returns true by default; subclasses override it to return another value.
     */
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    protected void onResume() {
        MyLog.i(TAG, "onResume,this=" + this);
        super.onResume();
        // MobclickAgent onResume and onPause are called in pairs from the matching lifecycle
        // methods.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MyLog.i(TAG, "onPause,this=" + this);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        MyLog.i(TAG, "onDestroy,this=" + this);
        // Unbinding after super.onDestroy releases ButterKnife's view references for this
        // activity.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
