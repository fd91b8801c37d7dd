/*
 * Runs the main screen: a bookshelf grid loaded through DataManager with pull-to-refresh, and a
 * task page in a WebView that scripts reach through a TaskJs bridge, both under one toolbar and
 * switched by two tabs. bindView wires every view and listener before it selects the starting tab
 * and starts both loads, so the adapter and WebView exist before loadShelf or loadTaskPage run.
 * mBooks is the one list shared by the adapter, the item click handler and the edit screen. The
 * task page reloads on a new intent, on the refresh broadcast and when a reward-video result
 * returns a JavaScript callback.
 */
package com.landeza.novel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.landeza.novel.R;
import com.landeza.novel.adapter.NovelRecycleViewAdapter;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.bean.NovelListBean;
import com.landeza.novel.constant.Constants;
import com.landeza.novel.inter.OnItemClickListener;
import com.landeza.novel.inter.TaskJs;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.widget.DefaultWebViewClient;
import com.landeza.novel.widget.header.PtrClassicHeader;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 主页面：书架（0）和任务中心（1）
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    Toolbar mToolBar;
    TabLayout mTabLayout;
    View mShelfLL;
    PtrFrameLayout mPtrFrame;
    RecyclerView mRecyclerView;
    WebView mWebView;

    /**
     * loadShelf clears and refills this same list instance, because the adapter was built with it.
     */
    private ArrayList<NovelBean> mBooks = new ArrayList<>();
    private NovelRecycleViewAdapter mAdapter = null;

    /**
     * Reloads the task page whenever a Constants.REFRESH_TASK_ACTION broadcast arrives. It is
     * registered in bindView and unregistered in onDestroy.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i(TAG, "onReceive,action=" + intent.getAction());
            loadTaskPage();
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mToolBar = view.findViewById(R.id.toolbar);
        mTabLayout = view.findViewById(R.id.tab_main);
        mShelfLL = view.findViewById(R.id.ll_shelf);
        mPtrFrame = view.findViewById(R.id.ptr_shelf);
        mRecyclerView = view.findViewById(R.id.rv_shelf);
        mWebView = view.findViewById(R.id.wv_task);

        setSupportActionBar(mToolBar);
        UIUtils.setStatusBarColor(this, R.color.white);
        UIUtils.setLightStatusBar(this, true);

        view.findViewById(R.id.tv_main_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        view.findViewById(R.id.tv_main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        view.findViewById(R.id.tv_main_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ShelfDelActivity.class);
                // Passes a copy, so the edit screen gets the shelf as it was at click time. This
                // screen reloads its own list in onRestart.
                intent.putParcelableArrayListExtra("books", new ArrayList<>(mBooks));
                startActivity(intent);
            }
        });

        //书架
        mAdapter = new NovelRecycleViewAdapter(getContext(), mBooks, NovelRecycleViewAdapter.GRID_VIEW);
        // Three books per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MyLog.i(TAG, "onItemClick,position=" + position);
                Intent intent = new Intent(MainActivity.this, ReadActivity.class);
                // position indexes mBooks directly, which matches the grid rows because the
                // adapter shows that same list.
                intent.putExtra("book", mBooks.get(position));
                startActivity(intent);
            }
        });

        PtrClassicHeader header = new PtrClassicHeader(getContext());
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // A pull starts only when the grid is scrolled to its top. The refresh runs loadShelf,
        // whose callbacks end the spinner through refreshComplete.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadShelf();
            }
        });

        //任务中心
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The task page gets JavaScript and DOM storage, and TaskJs is exposed to its scripts
        // under the name "TaskJs". TaskJs also holds this activity, which receives its
        // reward-video results in onActivityResult.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new DefaultWebViewClient(null));
        mWebView.addJavascriptInterface(new TaskJs(this), "TaskJs");
        registerReceiver(mRefreshReceiver, new IntentFilter(Constants.REFRESH_TASK_ACTION));

        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.main_tab_shelf));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.main_tab_task));
        // The listener is attached before selectTab below, so choosing a different tab switches
        // the visible panel. Reselecting needs nothing because the panel already matches.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The "showfragment" extra picks the first tab: 0 for the shelf, 1 for tasks. Both panels
        // load up front, so switching tabs later shows content without waiting.
        selectTab(getIntent().getIntExtra("showfragment", 0));
        loadShelf();
        loadTaskPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent's extras instead of those of the
        // intent that created the activity.
        setIntent(intent);
        selectTab(intent.getIntExtra("showfragment", 0));
        loadTaskPage();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the shelf whenever the activity comes back from being stopped, so changes made
        // on screens started from here show up.
        loadShelf();
    }

    /**
     * showTab is also called directly because select() on an already selected tab reaches only the
     * empty onTabReselected. An index with no tab, such as 5, still shows the shelf, since showTab
     * treats every index other than 1 as the shelf.
     */
    private void selectTab(int index) {
        MyLog.i(TAG, "selectTab,index=" + index);
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
        showTab(index);
    }

    private void showTab(int index) {
        if (index == 1) {
            mShelfLL.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(getString(R.string.main_task_title));
        } else {
            mWebView.setVisibility(View.GONE);
            mShelfLL.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(getString(R.string.main_shelf_title));
        }
    }

    /**
     * Serves both the first load and pull-to-refresh. A response whose errno is not 1, or whose
     * data is null, empties the shelf. A network error keeps the current books. Either way any
     * pull-to-refresh in progress is ended.
     */
    private void loadShelf() {
        DataManager.getInstance().novelShelf(BaseApplication.getCurrentUser().getaccesstoken(),
                BaseApplication.getCurrentUser().getaccesstype(), new Observer<NovelListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NovelListBean bean) {
                        MyLog.i(TAG, "novelShelf,errno=" + bean.getErrno());
                        mBooks.clear();
                        if (bean.getErrno() == 1 && bean.getData() != null) {
                            mBooks.addAll(bean.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                        refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.i(TAG, "novelShelf,onError:" + e.toString());
                        refreshComplete();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The guard is needed because loadShelf also runs from bindView and onRestart, when no pull is
     * in progress.
     */
    private void refreshComplete() {
        if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    private void loadTaskPage() {
        // Appends "task/index.html" to the base URL, with the current user's access token and
        // access type as query parameters read at each reload.
        String url = DataManager.getInstance().getBaseUrl() + "task/index.html?accesstoken="
                + BaseApplication.getCurrentUser().getaccesstoken() + "&accesstype=" + BaseApplication.getCurrentUser().getaccesstype();
        MyLog.i(TAG, "loadTaskPage,url=" + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG, "onActivityResult,requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only a reward-video result with resultCode 1 and a non-empty "callback" extra reaches
        // the page. The callback text runs in the task page by being loaded as a javascript: URL.
        if (requestCode == TaskJs.REQUEST_REWARD_VIDEO && resultCode == 1 && data != null) {
            String callback = data.getStringExtra("callback");
            if (!TextUtils.isEmpty(callback)) {
                mWebView.loadUrl("javascript:" + callback);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the WebView is destroyed, so a late broadcast cannot call
        // loadUrl on a destroyed WebView.
        unregisterReceiver(mRefreshReceiver);
        mWebView.destroy();
        super.onDestroy();
    }
}
