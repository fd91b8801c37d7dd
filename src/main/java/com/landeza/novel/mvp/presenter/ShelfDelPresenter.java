/*
 * Sends a list of books to DataManager.novelShelfModify and reports the server reply, typed as
 * LoginBean, to the attached view.
 */
package com.landeza.novel.mvp.presenter;

import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.mvp.contract.ShelfDelContract;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ShelfDelPresenter extends BasePresenter<ShelfDelContract.View> {
    private static final String TAG = "ShelfDelPresenter";

    /**
     * books is handed to novelShelfModify unchanged, and whatever reply comes back is passed to
     * showShelfDel.
     */
    public void novelShelfDel(String accesstoken, int accesstype, List<NovelBean> books) {
        DataManager.getInstance().novelShelfModify(accesstoken, accesstype, books, new Observer<LoginBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginBean data) {
                // The reply is dropped if the view detached while the request was running.
                if (mView != null) {
                    mView.showShelfDel(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure there is no view callback, only a log entry.
                MyLog.i(TAG, "onError:" + e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
