/*
 * Lets the user type feedback and send it with the current user's credentials through
 * DataManager.feedback. The reply is a LoginBean whose errmsg is shown as a toast every time, and
 * the page closes only when errno equals 1. Any other errno, or a network error, leaves the page
 * open with the text still in place, so the user can send it again.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FeedbackActivity extends BaseActivity {
    private final static String TAG="FeedbackActivity";

    Toolbar mToolBar;
    EditText mFeedbackEt;

    @Override
    public int getContentLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mToolBar=view.findViewById(R.id.toolbar);
        mFeedbackEt=view.findViewById(R.id.et_feedback);
        initToolBar(mToolBar, getString(R.string.feedback_page_title));

        // Each tap starts a new request, and the button stays enabled while one is pending.
        view.findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        DataManager.getInstance().feedback(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(),
                mFeedbackEt.getText().toString(), new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        MyLog.i(TAG,"feedback,errno="+loginBean.getErrno());
                        // errmsg is shown on every reply, before errno decides whether to close.
                        ToastUtil.showToast(FeedbackActivity.this, loginBean.getErrmsg());
                        // Example: errno 1 shows the message and finishes; errno 0 or any other
                        // value shows it and stays.
                        if(loginBean.getErrno()==1)
                            finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.i(TAG,"feedback onError:"+e.getMessage());
                        // On error the exception message is shown and the page stays open.
                        ToastUtil.showToast(FeedbackActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
