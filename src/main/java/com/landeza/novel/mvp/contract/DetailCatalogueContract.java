package com.landeza.novel.mvp.contract;

import com.landeza.novel.bean.NovelCatalogueBean;

import java.util.List;

/**
 * View contract for a book catalogue screen, given the list of chapter id and name pairs.
 */
public interface DetailCatalogueContract {
    interface View extends BaseContract.BaseView {
        void showCatalogue(List<NovelCatalogueBean.DataBean> data);
    }
}
