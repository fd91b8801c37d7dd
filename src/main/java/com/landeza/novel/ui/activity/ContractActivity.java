/*
 * Shows a web page inside the app. The toolbar title and a relative path come from the title and
 * url intent extras, and the path is loaded against DataManager's base URL.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landeza.novel.R;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;

public class ContractActivity extends BaseActivity {
    private final static String TAG="ContractActivity";

    Toolbar mToolBar;
    WebView mWebView;

    @Override
    public int getContentLayout() {
        return R.layout.activity_contract;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mToolBar=view.findViewById(R.id.toolbar);
        mWebView=view.findViewById(R.id.wv_contract);
        initToolBar(mToolBar, getIntent().getStringExtra("title"));

        // The url extra is appended to the base URL as is; if it is missing, string concatenation
        // appends the text null.
        String url=DataManager.getInstance().getBaseUrl()+getIntent().getStringExtra("url");
        MyLog.i(TAG,"url="+url);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }
}
