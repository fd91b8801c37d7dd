/*
 * Reports a task by id to the data layer and forwards the returned TaskFinishBean to the attached
 * view.
 */
package com.landeza.novel.mvp.presenter;

import com.landeza.novel.bean.TaskFinishBean;
import com.landeza.novel.mvp.contract.TaskContract;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TaskPresenter extends BasePresenter<TaskContract.View> {
    private static final String TAG = "TaskPresenter";

    /**
     * taskId is forwarded as is; the outcome reaches the view only through onNext.
     */
    public void taskFinish(String accesstoken, int accesstype, int taskId) {
        DataManager.getInstance().taskFinish(accesstoken, accesstype, taskId, new Observer<TaskFinishBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TaskFinishBean data) {
                // A null check is needed because the page may be gone by the time the reply
                // arrives.
                if (mView != null) {
                    mView.showTaskFinish(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are logged without notifying the view.
                MyLog.i(TAG, "onError:" + e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
