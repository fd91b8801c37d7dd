/*
 * Swaps a WebView for a supplied error view when loading fails, and back again once a page loads
 * cleanly. onReceivedError sets an error flag, onPageStarted clears it, and onPageFinished shows
 * either the web view or the error view depending on that flag. An error reported between start
 * and finish therefore keeps the error view up. Tapping the error view reloads the page, and with
 * a null error view errors go to the default handling.
 */
package com.landeza.novel.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landeza.novel.utils.MyLog;

public class DefaultWebViewClient extends WebViewClient {
    private static final String TAG = "DefaultWebViewClient";
    private View mErrorView = null;
    /**
     * Set on error, cleared at each page start, and read in onPageFinished to pick which view to
     * show.
     */
    private boolean isInErrorState = false;

    public DefaultWebViewClient(View mErrorView) {
        this.mErrorView = mErrorView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            MyLog.i(TAG, "onReceivedError");
            if (null != mErrorView) {
                isInErrorState = true;
                mErrorView.setVisibility(View.VISIBLE);
                String errorHtml = "Page NO FOUND！";
                // Replaces the page body with a short message through a JavaScript URL before the
                // web view is hidden.
                view.loadUrl("javascript:document.body.innerHTML=" + "\"" + errorHtml + "\"");
                view.setVisibility(View.GONE);
                mErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloading starts a new load, so onPageStarted clears the error flag for
                        // the new attempt.
                        view.reload();
                    }
                });
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MyLog.i(TAG, "onPageStarted");
        if (mErrorView != null) {
            isInErrorState = false;
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MyLog.i(TAG, "onPageFinished");

        try {
            if (mErrorView != null) {
                if (!isInErrorState) {
                    mErrorView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }

        super.onPageFinished(view, url);
    }
}
