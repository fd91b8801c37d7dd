/*
 * A WebView that forwards scroll and over-scroll callbacks to one listener of the app's own
 * OnScrollChangeListener type. Each callback first runs the WebView's own handling and then passes
 * the same arguments on unchanged. With no listener set, or after setting null, nothing is
 * forwarded.
 */
package com.landeza.novel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class ScrollWebView extends WebView {
    // 全名：View 自带同名的 OnScrollChangeListener
    private com.landeza.novel.inter.OnScrollChangeListener mOnScrollChangeListener = null;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(com.landeza.novel.inter.OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView handles the change first; the listener then gets the new and old scroll
        // offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedX and clampedY are passed on as given, letting the listener see when the content
        // hit an edge.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
