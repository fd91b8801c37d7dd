/*
 * Receives scroll offsets and over-scroll clamp flags passed on by a scrolling WebView.
 */
package com.landeza.novel.inter;

/**
 * ScrollWebView的滚动回调
 */
public interface OnScrollChangeListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
}
