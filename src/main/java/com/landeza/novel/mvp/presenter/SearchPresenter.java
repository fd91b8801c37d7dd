/*
 * Runs a paged novel search through DataManager and delivers the list of matching books to the
 * attached view.
 */
package com.landeza.novel.mvp.presenter;

import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.mvp.contract.SearchContract;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchContract.View> {
    private static final String TAG = "SearchPresenter";

    /**
     * type, keyword, page and pageSize are passed straight to novelSearch; the results arrive
     * later through onNext.
     */
    public void novelSearch(String accesstoken, int accesstype, int type, String keyword, int page, int pageSize) {
        DataManager.getInstance().novelSearch(accesstoken, accesstype, type, keyword, page, pageSize, new Observer<List<NovelBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<NovelBean> data) {
                // A null view means the page was detached in the meantime, and the results are
                // discarded.
                if (mView != null) {
                    mView.showSearchResult(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are logged and otherwise swallowed, so showSearchResult is not invoked.
                MyLog.i(TAG, "onError:" + e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
