/*
 * Pull-to-refresh header view that inflates a layout holding one title TextView and rewrites that
 * title as the PtrFrameLayout reports each refresh stage. Reset and prepare show the pull prompt,
 * begin shows the refreshing text, and complete shows the done text. Position changes switch
 * between the pull and release prompts.
 */
package com.landeza.novel.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landeza.novel.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头
 */
public class PtrClassicHeader extends FrameLayout implements PtrUIHandler {
	
	private LayoutInflater inflater;
	private ViewGroup headView;
	private TextView tvHeadTitle;

	public PtrClassicHeader(Context context) {
		super(context);
		initView(context);
	}

	public PtrClassicHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PtrClassicHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * All three constructors call this, so tvHeadTitle is set before any callback uses it. Because
	 * attachToRoot is true, inflate adds the layout as a child of this FrameLayout and returns
	 * this view, so headView is the header itself.
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		headView = (ViewGroup) inflater.inflate(R.layout.windmill_header, this, true);
		tvHeadTitle = headView.findViewById(R.id.tv_head_title);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		// 初始化的时候调用
		tvHeadTitle.setText("下拉刷新");
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		tvHeadTitle.setText("下拉刷新");
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		tvHeadTitle.setText("正在刷新...");
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		tvHeadTitle.setText("刷新完成");
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		final int mOffsetToRefresh = frame.getOffsetToRefresh();
		final int currentPos = ptrIndicator.getCurrentPosY();
		final int lastPos = ptrIndicator.getLastPosY();

		// Text changes only when the drag crosses the refresh offset, while touched and in prepare
		// state. For example, with offset 100, moving from 120 to 90 restores the pull prompt, and
		// moving from 90 to 120 shows the release prompt. Moves that stay on one side leave the
		// text unchanged.
		if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				tvHeadTitle.setText("下拉刷新");
			}
		} else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				tvHeadTitle.setText("松开刷新");
			}
		}
	}

}
