package com.landeza.novel.mvp.contract;

import com.landeza.novel.bean.LoginBean;

/**
 * View contract that receives the bare errno and errmsg reply of a shelf change.
 */
public interface ShelfDelContract {
    interface View extends BaseContract.BaseView {
        void showShelfDel(LoginBean obj);
    }
}
