/*
 * On each scroll it reads the item count and the last visible position from the layout manager. It
 * calls onLoadMore with the next page number once for each growth of the list.
 */
package com.landeza.novel.inter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉加载更多：最后一项可见且条目数比上次加载时多时，依次请求第1、2、...页（第0页由调用者自己请求）
 */
public abstract class EndlessOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager mLinearLayoutManager;
    //上次加载时的条目数
    private int previousTotal = 0;
    private int currentPage = 0;

    public EndlessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * 重新开始一个列表（如新的搜索），下次加载更多从第1页开始
     */
    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
        // Resets the page counter together with the baseline, so the next growth of the list asks
        // for page 1 again.
        this.currentPage = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // Example: with previousTotal 0, 20 items and the last visible position 19, previousTotal
        // becomes 20 and onLoadMore(1) runs. Later scrolls do nothing while the count stays 20, so
        // a page that adds no items stops further requests.
        if (totalItemCount > 0 && totalItemCount > previousTotal && lastVisibleItem >= totalItemCount - 1) {
            previousTotal = totalItemCount;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
