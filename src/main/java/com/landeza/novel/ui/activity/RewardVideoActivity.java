/*
 * Shows a rewarded video ad and reports a task as finished when the ad is clicked. bindView reads
 * a JSON task and a callback name from the starting intent, then loads the ad. The ad's click
 * listener asks TaskPresenter to finish the task. The presenter answers through showTaskFinish,
 * which marks the task done locally and sets the activity result. The ad is released when the
 * activity is destroyed.
 */
package com.landeza.novel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.ad.AdBase;
import com.landeza.novel.ad.AdUtils;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.TaskBean;
import com.landeza.novel.bean.TaskFinishBean;
import com.landeza.novel.mvp.contract.TaskContract;
import com.landeza.novel.mvp.presenter.TaskPresenter;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;
import com.landeza.novel.utils.Utils;

/**
 * 奖励视频页面
 */
public class RewardVideoActivity extends BaseActivity implements TaskContract.View {
    private static final String TAG = "RewardVideoActivity";

    private AdBase mAdVideo = null;
    private TaskBean mTask = null;
    private TaskPresenter mPresenter = new TaskPresenter();
    private String mCallback = null;

    /**
     * 初始化view
     *
     * @param savedInstanceState
     */
    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Any exception, including one from malformed task JSON, is swallowed and leaves the
        // activity open with whatever state was set before it.
        try {

            if(mPresenter != null){
                mPresenter.attachView(this);
            }

            //获取传过来的值
            Intent intent = getIntent();

            //task
            String strTask = intent.getStringExtra("task");
            // Without a task extra, mTask stays null, and ad clicks then never request the task's
            // completion.
            if(strTask != null){
                mTask = new Gson().fromJson(strTask,TaskBean.class);
            }

            //callback
            mCallback = intent.getStringExtra("callback");

            //加载广告
            if(mAdVideo != null){
                mAdVideo.destroy();
                mAdVideo = null;
            }
            mAdVideo = AdUtils.loadAd(this,"rewardvideo", null, null);
            // When loadAd returns null, the activity shows a failure toast and finishes.
            if (mAdVideo != null) {
                mAdVideo.setOnClickListener(new AdBase.OnClickListener() {
                    @Override
                    public void onClick(AdBase ad) {
                        try {
                            MyLog.i(TAG, "onClick,ad=" + ad.toString());
                            if (mTask != null) {
                                MyLog.i(TAG, "onClick,task=" + new Gson().toJson(mTask));
                            }

                            // 任务类型8：观看视频广告
                            if (mTask != null && mTask.gettype() == 8 && ad != null && !Utils.isTaskFinished(RewardVideoActivity.this, mTask)) {
                                MyLog.i(TAG, "onClick");

                                //需要登录
                                if(mPresenter != null && BaseApplication.getCurrentUser().getaccesstype() != 0){
                                    // The local record is updated in showTaskFinish, once the
                                    // server has accepted the request.
                                    mPresenter.taskFinish(BaseApplication.getCurrentUser().getaccesstoken(),BaseApplication.getCurrentUser().getaccesstype(),mTask.getid());
                                }else{
                                    ToastUtil.showToast(RewardVideoActivity.this, getString(R.string.getcoinneedlogin));
                                }

                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            } else {
                ToastUtil.showToast(this, getString(R.string.str_getadfail));
                finish();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void showTaskFinish(TaskFinishBean bean) {
        try {
            // Only errno 1 is treated as success. Any other response leaves no result set and the
            // task open, so it can be tried again.
            if (getContext() == null || bean == null || bean.getErrno() != 1) return;
            // Records the task locally before the result is built, passing the ad's string form;
            // if mAdVideo is null, that string is "null".
            Utils.updateTask(RewardVideoActivity.this, mTask, String.valueOf(mAdVideo));

            //金币数量
            int goldCoins = 0;
            if(bean.getData() != null){
                goldCoins = bean.getData().getgoldcoins();
            }

            Intent intent = new Intent();
            if(!TextUtils.isEmpty(mCallback) && mTask != null){
                // Builds a call expression for the caller. For example, callback onReward with
                // task id 5 and 20 coins gives onReward(5,20), and coins default to 0 when the
                // reply has no data.
                intent.putExtra("callback",mCallback + "(" + mTask.getid() + "," + goldCoins + ")");
            }
            // Result code 1 is set on every accepted reply, even when the intent carries no
            // callback extra.
            setResult(1, intent);
        } catch (Exception ex) {

        }
    }

    //视图加载
    @Override
    public int getContentLayout() {
        return R.layout.activity_reward;
    }

    @Override
    protected void onDestroy() {
        MyLog.i(TAG, "onDestroy");
        super.onDestroy();
        //释放广告
        if (mAdVideo != null) {
            mAdVideo.destroy();
            mAdVideo = null;
        }
    }
}
