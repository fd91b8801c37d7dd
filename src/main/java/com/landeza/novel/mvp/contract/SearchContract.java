package com.landeza.novel.mvp.contract;

import com.landeza.novel.bean.NovelBean;

import java.util.List;

/**
 * View contract that receives the list of books returned by a search.
 */
public interface SearchContract {
    interface View extends BaseContract.BaseView {
        void showSearchResult(List<NovelBean> listData);
    }
}
