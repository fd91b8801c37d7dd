/*
 * Shows one earning task's news or advert page in a web view and decides, by task type, when to
 * report the task as finished to the presenter. bindView reads the task from the JSON intent extra
 * "task", picks the URL to load and sets up the web view, whose onPageFinished drives the task
 * logic. For types 1 and 5 a progress view counts down and reports completion when it ends. A
 * five-second idle timer pauses that countdown, and scrolling (type 1) or touching (type 5)
 * resumes it and restarts the timer. Type 3 reports as soon as a page whose URL contains the
 * advert URL finishes loading, and presenter results come back through showTaskFinish.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.TaskBean;
import com.landeza.novel.bean.TaskFinishBean;
import com.landeza.novel.inter.OnScrollChangeListener;
import com.landeza.novel.inter.TaskJs;
import com.landeza.novel.mvp.contract.TaskContract;
import com.landeza.novel.mvp.presenter.TaskPresenter;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.utils.Utils;
import com.landeza.novel.widget.DefaultWebViewClient;
import com.landeza.novel.widget.MYProgressView;
import com.landeza.novel.widget.ScrollWebView;

/**
 * @Description: 平台赚钱任务(阅读新闻获得赚钱)
 */
public class TaskAdvertActivity extends BaseActivity implements TaskContract.View {

    private static final String TAG = "TaskAdvertActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.wv_advert)
    ScrollWebView mWebView;
    @BindView(R.id.advert_progressView)
    MYProgressView mCircleProgress;
    @BindView(R.id.tv_task_finish_count)
    TextView mTaskFinishCountTv;
    @BindView(R.id.ll_error)
    LinearLayout mErrorLL;

    /**
     * Created with the field and attached in bindView, so taskFinish results reach showTaskFinish
     * on this view.
     */
    private TaskPresenter mPresenter = new TaskPresenter();

    /**
     * Stays null until bindView parses the intent extra, so every callback checks it before use.
     */
    private TaskBean mTask = null;

    //定义计时器，结束时暂停进度倒计时
    private CountDownTimer mCountDownTimer = new CountDownTimer(5 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Fires five seconds after the latest start() and does nothing on ticks; it pauses the
        // progress animation, so the countdown only advances while the user keeps acting. For
        // example, scrolls at 0 s and at 3 s reset the stop time each time, so the pause lands at
        // 8 s.
        @Override
        public void onFinish() {
            stop();
        }
    };

    /**
     * Presenter callback for a finish report: a positive coin amount shows the gold message and
     * hides the countdown and the count label, and errno 502 also hides them without a message.
     * Any exception is swallowed, so a malformed bean leaves the UI as it was.
     */
    @Override
    public void showTaskFinish(TaskFinishBean bean) {
        try {
            if(bean != null){
                MyLog.i(TAG, "showTaskFinish="+(new Gson()).toJson(bean));
            }
            if (getContext() != null && bean != null && bean.getData() != null
                    && bean.getData().getgoldcoins() > 0) {
                UIUtils.showGoldMessage(getContext(),bean.getData().getgoldcoins());

                if(mCircleProgress != null){
                    mCircleProgress.setVisibility(View.GONE);
                }
                if(mTaskFinishCountTv != null){
                    mTaskFinishCountTv.setVisibility(View.GONE);
                }
            }

            // Checked separately from the coin branch, so a 502 bean with no coins still hides the
            // progress and count views.
            if (getContext() != null && bean != null && bean.getErrno() == 502) {
                if(mCircleProgress != null){
                    mCircleProgress.setVisibility(View.GONE);
                }
                if(mTaskFinishCountTv != null){
                    mTaskFinishCountTv.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Guards the animator because it exists only after startCountdown has run; before that, pause
     * calls are no-ops.
     */
    public void stop() {
        if (mCircleProgress != null && mCircleProgress.mCountdownAnimator != null) {
            mCircleProgress.mCountdownAnimator.pause();//暂停
        }
    }

    /**
     * Counterpart of stop, used by the scroll and touch listeners and by onResume; it is also a
     * no-op until a countdown has been started.
     */
    public void resume() {
        if (mCircleProgress != null && mCircleProgress.mCountdownAnimator != null) {
            mCircleProgress.mCountdownAnimator.resume();//继续
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_taskadvert;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        try {
            if (mPresenter != null) {
                // Attached before the web view is configured, so a page that finishes loading
                // quickly can already call taskFinish.
                mPresenter.attachView(this);
            }

            // Scripts must run for the TaskJs bridge added below to be reachable from the page.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
            mWebView.getSettings().setUseWideViewPort(false);

            mWebView.getSettings().setAppCacheEnabled(true);    // 缓存
            // Every load goes to the network rather than the cache, even though the app cache is
            // enabled above.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            mWebView.getSettings().setDomStorageEnabled(true);

            // Exposes a TaskJs object holding this activity to page scripts under the global name
            // "TaskJs".
            mWebView.addJavascriptInterface(new TaskJs(this), "TaskJs");

            mWebView.setWebViewClient(new DefaultWebViewClient(mErrorLL) {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The superclass call comes first, so its handling with the error layout runs
                    // before the task logic.
                    super.onPageFinished(view, url);
                    try {
                        if (mTask != null) {
                            MyLog.i(TAG, "onPageFinished,task=" + (new Gson()).toJson(mTask));
                        }

                        // No presenter, no task, or a task already marked finished: nothing to
                        // count, so both progress widgets are hidden.
                        if (mPresenter == null || mTask == null || Utils.isTaskFinished(getContext(), mTask)) {
                            if (mCircleProgress != null) {
                                mCircleProgress.setVisibility(View.GONE);
                            }
                            if (mTaskFinishCountTv != null) {
                                mTaskFinishCountTv.setVisibility(View.GONE);
                            }
                        } else {
                            MyLog.i(TAG, "onPageFinished");

                            switch (mTask.gettype()) {
                                case 3:
                                    if (mCircleProgress != null) {
                                        mCircleProgress.setVisibility(View.GONE);
                                    }
                                    // Reports only when this URL has not been recorded for the
                                    // task and the advert URL is a substring of the loaded URL.
                                    // For example, the advert URL followed by a query string
                                    // matches, while an empty advert URL never does.
                                    if (!Utils.isUrlTaskCached(getContext(), mTask, url) && url != null && !url.equals("")
                                            && mTask.getadurl() != null && !mTask.getadurl().equals("") && url.indexOf(mTask.getadurl()) >= 0) {
                                        MyLog.i(TAG, "onPageFinished,clickad");
                                        if (mTask != null) {
                                            // An access type of 0 is treated as not logged in: the
                                            // user gets a toast, and nothing is reported or
                                            // recorded.
                                            if (mPresenter == null || BaseApplication.getCurrentUser().getaccesstype() == 0) {
                                                ToastUtil.showToast(getContext(), getString(R.string.getcoinneedlogin));
                                            } else {
                                                mPresenter.taskFinish(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(), mTask.getid());
                                                // Records the URL against the task, so
                                                // isUrlTaskCached blocks a second report for the
                                                // same page.
                                                Utils.updateTask(getContext(), mTask, url);
                                            }
                                        }
                                    }
                                    // Shows progress as finished/total while the count does not
                                    // exceed the sub-task total. For example, sonnum 3 with 2
                                    // finished displays the label plus "2/3"; with 4 finished, or
                                    // with sonnum 0, the label is hidden.
                                    if (mTask != null && mTask.getsonnum() > 0 && Utils.getTaskFinishCount(getContext(), mTask) <= mTask.getsonnum()) {
                                        if (mTaskFinishCountTv != null) {
                                            mTaskFinishCountTv.setText(getString(R.string.task_finish) + Utils.getTaskFinishCount(getContext(), mTask) + "/" + mTask.getsonnum());
                                            mTaskFinishCountTv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (mTaskFinishCountTv != null) {
                                            mTaskFinishCountTv.setVisibility(View.GONE);
                                        }
                                    }
                                    break;
                                case 1:
                                    if (mTaskFinishCountTv != null) {
                                        mTaskFinishCountTv.setVisibility(View.GONE);
                                    }
                                    // canGoBack is true only after navigating away from the first
                                    // page, so the landing page itself never starts the countdown.
                                    if (mWebView != null && mWebView.canGoBack()) {
                                        // The countdown length comes from the task's overtime
                                        // value, and its finish listener reports completion the
                                        // same way type 3 does.
                                        mCircleProgress.setCountdownTime(mTask.getovertime());
                                        mCircleProgress.startCountdown(new MYProgressView.OnCountDownFinishListener() {
                                            @Override
                                            public void countDownFinished() {
                                                MyLog.i(TAG, "countDownFinished");   //结束了
                                                if (mTask != null) {
                                                    if (mPresenter == null || BaseApplication.getCurrentUser().getaccesstype() == 0) {
                                                        ToastUtil.showToast(getContext(), getString(R.string.getcoinneedlogin));
                                                    } else {
                                                        mPresenter.taskFinish(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(), mTask.getid());
                                                        Utils.updateTask(getContext(), mTask, url);
                                                    }
                                                }
                                                if (mCircleProgress != null) {
                                                    // Resets the ring after a report, so the finished
                                                    // countdown is not shown as full.
                                                    mCircleProgress.setProgress(0);
                                                }
                                            }

                                            @Override
                                            public void pause() {

                                            }

                                            @Override
                                            public void resume() {

                                            }
                                        }, getContext());

                                        if (mCircleProgress != null) {
                                            mCircleProgress.setVisibility(View.VISIBLE);
                                        }
                                        // A page already recorded for this task gets a zeroed ring
                                        // and no idle timer, so scrolling it also will not resume
                                        // anything (see the scroll listener).
                                        if (Utils.isUrlTaskCached(getContext(), mTask, url)) {
                                            mCircleProgress.setProgress(0);
                                        } else {
                                            if (mCountDownTimer != null) {
                                                mCountDownTimer.start();
                                            }
                                        }
                                    } else {
                                        if (mCircleProgress != null) {
                                            mCircleProgress.setVisibility(View.GONE);
                                        }
                                        if (mTaskFinishCountTv != null) {
                                            mTaskFinishCountTv.setVisibility(View.GONE);
                                        }
                                    }
                                    break;
                                case 5:
                                    if (mTaskFinishCountTv != null) {
                                        mTaskFinishCountTv.setVisibility(View.GONE);
                                    }
                                    // The countdown starts only once per activity, because after
                                    // the first start the animator is non-null; later page loads
                                    // leave it running or paused.
                                    if (mCircleProgress.mCountdownAnimator == null) {
                                        mCircleProgress.setCountdownTime(mTask.getovertime());

                                        mCircleProgress.startCountdown(new MYProgressView.OnCountDownFinishListener() {
                                            @Override
                                            public void countDownFinished() {
                                                MyLog.i(TAG, "countDownFinished");   //结束了
                                                if (mTask != null) {
                                                    if (mPresenter == null || BaseApplication.getCurrentUser().getaccesstype() == 0) {
                                                        ToastUtil.showToast(getContext(), getString(R.string.getcoinneedlogin));
                                                    } else {
                                                        mPresenter.taskFinish(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(), mTask.getid());
                                                        Utils.updateTask(getContext(), mTask, url);
                                                    }
                                                }
                                                if (mCircleProgress != null) {
                                                    mCircleProgress.setProgress(0);
                                                }
                                            }

                                            @Override
                                            public void pause() {

                                            }

                                            @Override
                                            public void resume() {

                                            }
                                        }, getContext());

                                        if (mCircleProgress != null) {
                                            mCircleProgress.setVisibility(View.VISIBLE);
                                        }
                                        // Starts the idle window at once, so the countdown pauses
                                        // after five seconds unless a touch restarts it.
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.start();
                                        }
                                    }
                                    break;
                                // Any other type has no countdown or counter.
                                default:
                                    if (mCircleProgress != null) {
                                        mCircleProgress.setVisibility(View.GONE);
                                    }
                                    if (mTaskFinishCountTv != null) {
                                        mTaskFinishCountTv.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the logic above falls back to hiding both widgets instead
                        // of leaving a half-set state.
                        if (mCircleProgress != null) {
                            mCircleProgress.setVisibility(View.GONE);
                        }
                        if (mTaskFinishCountTv != null) {
                            mTaskFinishCountTv.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning false lets the web view load links itself, which builds the
                    // history that canGoBack, the type 1 branch and both back handlers depend on.
                    return false;
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    try {
                        MyLog.i(TAG, "onConsoleMessage,msg=" + consoleMessage.message());
                    } catch (Exception e) {
                    }
                    return super.onConsoleMessage(consoleMessage);
                }
            });

            mWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        // Only key-up is handled, so one back press acts once rather than on both
                        // down and up.
                        if (event.getAction() == KeyEvent.ACTION_UP) {  //只处理向上的事件
                            MyLog.i(TAG, "onKey:" + mWebView.getUrl());
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Page history is walked back first, and the activity closes only
                                // when there is none.
                                if (mWebView.canGoBack()) {
                                    mWebView.goBack();
                                    return true;
                                }
                                // After finish the listener still returns false, so the event
                                // continues to default handling.
                                finish();
                            }
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });

            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // A touch on a type 5 page resumes the countdown and restarts the
                        // five-second idle window. It returns false, so the web view still
                        // receives the touch.
                        if (mTask != null && mTask.gettype() == 5 &&
                                mCountDownTimer != null) {
                            resume();
                            mCountDownTimer.start();
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });

            mWebView.setOnScrollChangedListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    try {
                        if (mTask != null && mTask.gettype() == 1 && mCountDownTimer != null) {
                            // Only downward scrolls of at least 20 units count. For example, t
                            // going from 100 to 125 gives 25 and resumes; 100 to 110, or any
                            // upward scroll, is ignored, as are pages already recorded for the
                            // task.
                            if (((t - oldt) >= 20) && mWebView != null && !Utils.isUrlTaskCached(getContext(), mTask, mWebView.getUrl())) {
                                resume();
                                mCountDownTimer.start();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

                }
            });

            // The extra is JSON parsed with Gson into TaskBean; the switch below dereferences
            // mTask, so the extra is expected to be present.
            String task = getIntent().getStringExtra("task");
            if (task != null) {
                mTask = (new Gson()).fromJson(task, TaskBean.class);
            }

            String url = null;
            String title = null;
            // Types 1 and 3 open the news URL under the news title; every other type opens the
            // advert URL under the advert title.
            switch (mTask.gettype()) {
                case 1:
                case 3:
                    url = mTask.getnewsurl();
                    title = getString(R.string.str_news);
                    break;
                default:
                    url = mTask.getadurl();
                    title = getString(R.string.str_advert);
                    break;
            }

            MyLog.i(TAG, "url=" + url);
            // A null or empty URL leaves the web view blank, and no page-finished logic runs.
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }

            //初始化ToolBar
            setSupportActionBar(mToolBar);

            UIUtils.setStatusBarColor(this, R.color.white);
            UIUtils.setLightStatusBar(this, true);

            mToolBar.setNavigationIcon(R.mipmap.returnbutton_black);
            // The toolbar arrow behaves like the back key: history first, then close.
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            });

            // Only valid after setSupportActionBar above has installed the toolbar.
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops the countdown from advancing while the activity is not in the
        // foreground.
        stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the animator on return, whether or not the idle timer had paused it.
        resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定时器
        if (mCountDownTimer != null) {
            // Cancelling keeps onFinish from firing after the activity is gone.
            mCountDownTimer.cancel();
        }
        stop();
    }
}
