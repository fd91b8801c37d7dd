/*
 * Fetches a single chapter of a novel through DataManager and hands the chapter data to the
 * attached view.
 */
package com.landeza.novel.mvp.presenter;

import com.landeza.novel.bean.NovelChapterBean;
import com.landeza.novel.mvp.contract.DetailInfoContract;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DetailInfoPresenter extends BasePresenter<DetailInfoContract.View> {
    private static final String TAG = "DetailInfoPresenter";

    /**
     * chapter is forwarded as given; the result comes back asynchronously through the observer,
     * not as a return value.
     */
    public void getChapter(String accesstoken, int accesstype, String novelid, int chapter) {
        DataManager.getInstance().novelChapter(accesstoken, accesstype, novelid, chapter, new Observer<NovelChapterBean.DataBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(NovelChapterBean.DataBean data) {
                // Guards against a view that was detached before the response arrived.
                if (mView != null) {
                    mView.showChapter(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure only a log line is written, and showChapter is not called.
                MyLog.i(TAG, "onError:" + e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
