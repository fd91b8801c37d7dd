/*
 * Requests one page of a novel's catalogue through the shared DataManager and passes the returned
 * chapter list to the attached view, if one is still attached.
 */
package com.landeza.novel.mvp.presenter;

import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.mvp.contract.DetailCatalogueContract;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class DetailCataloguePresenter extends BasePresenter<DetailCatalogueContract.View> {
    private static final String TAG = "DetailCataloguePresenter";

    /**
     * page and pageSize go to DataManager unchanged; nothing is returned here, and the list
     * reaches the view later through onNext.
     */
    public void getCatalogue(String accesstoken, int accesstype, String novelid, int page, int pageSize) {
        DataManager.getInstance().novelCatalogue(accesstoken, accesstype, novelid, page, pageSize, new Observer<List<NovelCatalogueBean.DataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<NovelCatalogueBean.DataBean> data) {
                // The response can arrive after detachView, and a null view then means the list is
                // dropped.
                if (mView != null) {
                    mView.showCatalogue(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the view gets no callback, so it must not wait for
                // one.
                MyLog.i(TAG, "onError:" + e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
