/*
 * JavaScript bridge for the task web page. Each method logs the task JSON, then posts a Runnable
 * to the UI thread that starts the matching screen, because JavascriptInterface methods are not
 * called on the main thread. The JSON is never parsed here; it travels as an intent extra, or for
 * share through CacheUtils. watchVideo alone starts its screen for a result, under
 * REQUEST_REWARD_VIDEO.
 */
package com.landeza.novel.inter;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.landeza.novel.ui.activity.RewardVideoActivity;
import com.landeza.novel.ui.activity.ShareActivity;
import com.landeza.novel.ui.activity.TaskAdvertActivity;
import com.landeza.novel.utils.CacheUtils;
import com.landeza.novel.utils.MyLog;

/**
 * 任务页面的js接口，注册名为"TaskJs"
 */
public class TaskJs {
    private static final String TAG = "TaskJs";
    /**
     * Request code the host Activity has to match in onActivityResult to pick up the reward-video
     * result.
     */
    public static final int REQUEST_REWARD_VIDEO = 100;

    private Activity mActivity;

    public TaskJs(Activity activity) {
        mActivity = activity;
    }

    //新闻、广告任务
    @JavascriptInterface
    public void openTask(final String taskJson) {
        MyLog.i(TAG, "openTask,task=" + taskJson);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, TaskAdvertActivity.class);
                // The raw JSON string goes under the "task" key, which the target activity reads.
                intent.putExtra("task", taskJson);
                mActivity.startActivity(intent);
            }
        });
    }

    //视频任务，结果由页面所在的Activity交回callback
    @JavascriptInterface
    public void watchVideo(final String taskJson, final String callback) {
        MyLog.i(TAG, "watchVideo,task=" + taskJson + ",callback=" + callback);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, RewardVideoActivity.class);
                intent.putExtra("task", taskJson);
                // The JS callback name is sent along, so the result can say which page function to
                // call.
                intent.putExtra("callback", callback);
                mActivity.startActivityForResult(intent, REQUEST_REWARD_VIDEO);
            }
        });
    }

    //分享任务
    @JavascriptInterface
    public void share(final String taskJson) {
        MyLog.i(TAG, "share,task=" + taskJson);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored under "novelshare" before the activity starts. This intent carries no
                // extras, so the task reaches ShareActivity only through this cached value.
                CacheUtils.putString(mActivity, "novelshare", taskJson);
                Intent intent = new Intent(mActivity, ShareActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }
}
