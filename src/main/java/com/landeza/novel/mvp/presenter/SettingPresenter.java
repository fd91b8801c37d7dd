/*
 * Asks the data layer for version information using the user's credentials and shows the returned
 * data on the attached view.
 */
package com.landeza.novel.mvp.presenter;

import com.landeza.novel.bean.VersionBean;
import com.landeza.novel.mvp.contract.SettingContract;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SettingPresenter extends BasePresenter<SettingContract.View> {
    private static final String TAG = "SettingPresenter";

    /**
     * Only the credentials are sent; the version data reaches the view through onNext.
     */
    public void versionControl(String accesstoken, int accesstype) {
        DataManager.getInstance().versionControl(accesstoken, accesstype, new Observer<VersionBean.DataBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VersionBean.DataBean data) {
                // Delivery is skipped when the view has already been detached.
                if (mView != null) {
                    mView.showVersionMessage(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The failure is logged only, and the view is not told about it.
                MyLog.i(TAG, "onError:" + e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
