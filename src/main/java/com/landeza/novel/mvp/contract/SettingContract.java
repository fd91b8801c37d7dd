package com.landeza.novel.mvp.contract;

import com.landeza.novel.bean.VersionBean;

/**
 * View contract that receives the version-check data, including any update offer.
 */
public interface SettingContract {
    interface View extends BaseContract.BaseView {
        void showVersionMessage(VersionBean.DataBean dataBean);
    }
}
