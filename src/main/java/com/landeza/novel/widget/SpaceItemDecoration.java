/*
 * Adds spacing before each RecyclerView item along one axis: the first adapter item gets the extra
 * amount and every other item gets the gap. Only the top or left edge is set, so nothing is added
 * after the last item.
 */
package com.landeza.novel.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间距：type 为列表方向（LinearLayoutManager.VERTICAL/HORIZONTAL），space 为相邻两项之间的像素，
 * extra 为第一项之前的像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mType;
    private int mSpace;
    private int mExtra;

    public SpaceItemDecoration(int type, int space, int extra) {
        mType = type;
        mSpace = space;
        mExtra = extra;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items with no adapter position, such as ones being removed, get the normal gap.
        int offset = parent.getChildAdapterPosition(view) == 0 ? mExtra : mSpace;
        // Any type other than VERTICAL is treated as horizontal and offsets the left edge.
        if (mType == LinearLayoutManager.VERTICAL) {
            outRect.top = offset;
        } else {
            outRect.left = offset;
        }
    }
}
