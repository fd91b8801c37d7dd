/*
 * Page hooks: a layout resource id, creating a view from an inflater, binding the view with the
 * saved state, and loading data.
 */
package com.landeza.novel.inter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面基础接口：布局、创建视图、绑定视图、初始化数据
 */
public interface IBase {
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    int getContentLayout();

    void bindView(View view, Bundle savedInstanceState);

    void initData();
}
