/*
 * Stores the view given to attachView until detachView clears it, so subclasses must check mView
 * for null before every call to it.
 */
package com.landeza.novel.mvp.presenter;
import com.landeza.novel.mvp.contract.BaseContract;

/**
 * Presenter基类，持有View，页面销毁时detachView
 */
public class BasePresenter<V extends BaseContract.BaseView> {
    protected V mView = null;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }
}
