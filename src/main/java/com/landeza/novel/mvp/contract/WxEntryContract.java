package com.landeza.novel.mvp.contract;

import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.bean.LoginToAppBean;

/**
 * View contract for the WeChat entry screen. It receives the login reply with account data, and
 * the bare reply from binding WeChat to an account.
 */
public interface WxEntryContract {
    interface View extends BaseContract.BaseView {
        void showWeChatMessage(LoginToAppBean loginToAppBean);

        void showBindWeChatMessage(LoginBean loginBean);
    }
}
