/*
 * Floating right-side ad widget that inflates a block with an icon and a close button. setData
 * loads the task's icon into the block and shows it, or hides the block when there is no icon.
 * Clicks go to the listener stored by setOnClickListener, which is attached to the icon only
 * inside setData, so it must be set first. The close button hides the block. Once shown, the icon
 * starts an endlessly repeating tada animation two seconds later.
 */
package com.landeza.novel.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.TaskBean;
import com.landeza.novel.utils.ExecuteAnimation;
import com.landeza.novel.utils.ImageLoaderUtil;
import com.landeza.novel.utils.MyLog;

/**
 * 通用浮动广告右侧界面
 */
public class CommAdRightView extends RelativeLayout {
    private static final String TAG = "CommAdRightView";

    private View mView;
    private LinearLayout mLayout;
    private ImageView mIconIv;
    private ImageView mCloseIv;
    private Context mContext;
    private View.OnClickListener mOnClickListener;


    /**
     * Replaces the view's normal click handling: the listener is only kept here and later attached
     * to the icon, not to this layout.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public CommAdRightView(Context context) {
        super(context);
    }

    public CommAdRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommAdRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children are added to this view, and the view itself
        // is returned, so the lookups below search those children.
        mView = inflater.inflate(R.layout.comm_ad_right_view, this, true);
        mLayout = mView.findViewById(R.id.ll_common_right_operate);
        mIconIv = mView.findViewById(R.id.iv_common_right_operate);
        mCloseIv = mView.findViewById(R.id.iv_common_right_ad_close);

        // Closing only hides the inner block, not this view; a later setData with an icon makes it
        // visible again.
        mCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayout != null) {
                    mLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setData(TaskBean data) {
        // Null data or an empty icon URL takes the else branch and hides the block.
        if (mIconIv != null && data != null && !TextUtils.isEmpty(data.geticon())) {
            ImageLoaderUtil.LoadImage(BaseApplication.getContext(), data.geticon(), mIconIv);
            if (mOnClickListener != null) {
                mIconIv.setOnClickListener(mOnClickListener);
            }
            if (mLayout != null) {
                mLayout.setVisibility(View.VISIBLE);
            }
            // Each call with an icon posts another delayed animation; the new Handler binds to the
            // calling thread's looper, so this must run on a thread that has one, such as the main
            // thread.
            if (mIconIv != null && mIconIv.getVisibility() == VISIBLE) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.i(TAG, "mIconIv run");
                        ObjectAnimator animator = ExecuteAnimation.tada(mIconIv);
                        // With INFINITE the tada animation repeats without end once started.
                        animator.setRepeatCount(ObjectAnimator.INFINITE);
                        animator.start();
                    }
                }, 2000);
            }
        } else {
            if (mLayout != null) {
                mLayout.setVisibility(View.GONE);
            }
        }
    }
}
