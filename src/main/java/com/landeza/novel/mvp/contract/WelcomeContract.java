package com.landeza.novel.mvp.contract;

/**
 * View contract whose only callback carries no data.
 */
public interface WelcomeContract {
    interface View extends BaseContract.BaseView {
        void showAdsMessage();
    }
}
