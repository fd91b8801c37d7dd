/*
 * Callback taking the position of the clicked list item.
 */
package com.landeza.novel.inter;

/**
 * 列表项点击
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
