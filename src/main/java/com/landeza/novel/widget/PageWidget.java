/*
 * Lays out one chapter of a book held by BookUtil into pages that fit the view, and shows one page
 * at a time. setChapter and refresh record a target position and call relayout. relayout applies
 * Config's font and colours, lets layoutChapter split the text into rows and pages, and picks the
 * page whose start is the last one not past the target. Taps and swipes go through nextPage and
 * prePage to turn, or at either end of the chapter ask the listener for the neighbouring chapter.
 * Every page change writes the page start back into BookUtil and reports it through onPageChange.
 * In cover mode, startAnim slides the new page over the old one.
 */
package com.landeza.novel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.landeza.novel.R;
import com.landeza.novel.config.Config;
import com.landeza.novel.utils.BookUtil;
import com.landeza.novel.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页：把BookUtil中的一章按宽高排成页，显示当前页并翻页。
 * 页的位置是BookUtil的位置：页首字符的前一位，章首为getChapterBegin(章)-1，书首为-1。
 */
public class PageWidget extends View {
    private static final String TAG = "PageWidget";
    /**
     * Duration of the cover slide, in milliseconds.
     */
    private static final long ANIM_TIME = 300;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBgPaint = new Paint();
    /**
     * Text margins in pixels: 16dp on the left and right, 20dp at the top and bottom.
     */
    private float mMarginH;
    private float mMarginV;
    /**
     * 1.5 times the text size, so 20px text gives rows 30px apart.
     */
    private float mLineHeight;
    /**
     * A middle-area touch that moves less than this many pixels counts as a tap, not a drag.
     */
    private int mTouchSlop;

    private BookUtil mBookUtil = null;
    /**
     * Stays -1 until setChapter is called; relayout lays out nothing while it is negative.
     */
    private int mChapter = -1;
    //排版后要显示的位置
    private long mPosition = -1;
    //每页的位置和每页的行
    private List<Long> mStarts = new ArrayList<>();
    /**
     * Kept parallel to mStarts: page i holds the rows that begin at mStarts.get(i).
     */
    private List<List<String>> mPages = new ArrayList<>();
    /**
     * Index into both lists; it is 0 while they are empty.
     */
    private int mIndex = 0;

    //覆盖翻页：被盖住的旧页，新页的横向偏移
    private List<String> mOldPage = null;
    /**
     * Horizontal shift of the page being shown; 0 when no slide is running.
     */
    private float mOffset = 0;
    private ValueAnimator mAnimator = null;

    private float mDownX;
    private OnPageListener mListener = null;

    public interface OnPageListener {
        //点击中间
        void onMenu();

        //本章第一页再往前翻
        void onPreChapter();

        //本章最后一页再往后翻
        void onNextChapter();

        //显示的页变了
        void onPageChange(long position);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarginH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mMarginV = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Sets up the paints and line height so a draw before the first layout uses the configured
        // colours.
        applyConfig();
    }

    public void setOnPageListener(OnPageListener listener) {
        mListener = listener;
    }

    /**
     * 显示一章中包含position的那一页（Long.MAX_VALUE为最后一页），这一章的文字须已加载
     */
    public void setChapter(BookUtil bookUtil, int chapter, long position) {
        MyLog.i(TAG, "setChapter,chapter=" + chapter + ",position=" + position);
        // The old rows are captured before relayout clears the lists, so the cover slide has a
        // page to move over.
        List<String> old = mPages.isEmpty() ? null : mPages.get(mIndex);
        // Moving to a higher chapter slides the new page in from the right. On the first call
        // mChapter is -1, but old is null then, so no slide happens.
        boolean next = chapter > mChapter;
        mBookUtil = bookUtil;
        mChapter = chapter;
        mPosition = position;
        relayout();
        // There is no slide when nothing was shown before, or when the new layout is empty, for
        // example before the view has been measured.
        if (old != null && !mPages.isEmpty()) {
            startAnim(old, next);
        }
    }

    /**
     * 当前页的位置
     */
    public long getPosition() {
        // Before any layout, this returns the requested position, so a refresh after measuring
        // still aims at it.
        return mPages.isEmpty() ? mPosition : mStarts.get(mIndex);
    }

    /**
     * 按Config重新排版，停在当前页
     */
    public void refresh() {
        // Captures the current page start before relayout clears the lists. After a font change,
        // the page containing that start may have a different index.
        mPosition = getPosition();
        relayout();
    }

    private void applyConfig() {
        Config config = Config.getInstance();
        mPaint.setTypeface(config.getTypeface());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.getTextSize(), getResources().getDisplayMetrics()));
        mPaint.setColor(ContextCompat.getColor(getContext(), config.isNight() ? R.color.read_night_text : R.color.read_day_text));
        mBgPaint.setColor(ContextCompat.getColor(getContext(), config.isNight() ? R.color.read_night_bg : R.color.read_day_bg));
        mLineHeight = mPaint.getTextSize() * 1.5f;
    }

    private void relayout() {
        mPages.clear();
        mStarts.clear();
        mIndex = 0;
        applyConfig();
        // Until there is a book, a chapter and a non-zero size, pages stay empty; invalidate still
        // draws the blank background.
        if (mBookUtil == null || mChapter < 0 || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        layoutChapter();
        // The starts are ascending, so the loop ends on the last start at or before the target.
        // With starts 99, 450 and 820, position 500 gives index 1. Long.MAX_VALUE gives the last
        // page, and a position before every start keeps index 0.
        for (int i = 0; i < mStarts.size(); i++) {
            if (mStarts.get(i) <= mPosition) {
                mIndex = i;
            }
        }
        // BookUtil's position follows the page on screen.
        mBookUtil.setPosition(getPosition());
        invalidate();
        if (mListener != null) {
            mListener.onPageChange(getPosition());
        }
    }

    /**
     * 用nextLine从章首读到章尾，每行按宽度和段落（\n）折成若干排，再按高度分页
     */
    private void layoutChapter() {
        char[] text = mBookUtil.block(mChapter);
        // Without chapter text there are no pages, and onDraw shows only the background.
        if (text == null) {
            return;
        }
        float width = getWidth() - 2 * mMarginH;
        // Whole rows that fit between the vertical margins. A height of 1280 with 40px margins and
        // 30px rows gives 40 rows per page. At least one row is used even when a single row does
        // not fit.
        int rowsPerPage = Math.max(1, (int) ((getHeight() - 2 * mMarginV) / mLineHeight));
        // One before the chapter's first character, following the class's position rule.
        long begin = BookUtil.getChapterBegin(mChapter) - 1;
        long end = begin + text.length;
        List<String> rows = new ArrayList<>();
        List<Long> rowStarts = new ArrayList<>();
        // Places BookUtil at the chapter start so nextLine reads this chapter from the beginning.
        mBookUtil.setPosition(begin);
        while (mBookUtil.getPosition() < end) {
            long lineStart = mBookUtil.getPosition();
            char[] line = mBookUtil.nextLine();
            // Stops when nextLine gives nothing or does not advance the position; otherwise the
            // loop would never end.
            if (line == null || mBookUtil.getPosition() <= lineStart) {
                break;
            }
            // Walks the line one '\n'-separated paragraph at a time. A line "ab\n" gives a row
            // "ab" and then an empty row, because i reaches 3, which still satisfies i <= length.
            // An empty line gives one blank row.
            int i = 0;
            do {
                int stop = i;
                while (stop < line.length && line[stop] != '\n') {
                    stop++;
                }
                int j = i;
                do {
                    //只量本段剩下的文字，一排不会越过段尾
                    int count = stop > j ? Math.max(1, mPaint.breakText(new String(line, j, stop - j), true, width, null)) : 0;
                    rows.add(new String(line, j, count));
                    rowStarts.add(lineStart + j);
                    j += count;
                } while (j < stop);
                i = stop + 1;
            } while (i <= line.length);
        }
        // An empty chapter still gets one blank page at the chapter start, so there is always a
        // page to show and turn from.
        if (rows.isEmpty()) {
            rows.add("");
            rowStarts.add(begin);
        }
        // Cuts the rows into pages of rowsPerPage each: 95 rows at 40 per page give pages of 40,
        // 40 and 15 rows, starting at rows 0, 40 and 80.
        for (int r = 0; r < rows.size(); r += rowsPerPage) {
            mStarts.add(rowStarts.get(r));
            // Copied, because subList is only a view of the local rows list.
            mPages.add(new ArrayList<>(rows.subList(r, Math.min(rows.size(), r + rowsPerPage))));
        }
        MyLog.i(TAG, "layoutChapter,chapter=" + mChapter + ",pages=" + mPages.size());
    }

    private void nextPage() {
        if (mPages.isEmpty()) {
            return;
        }
        // On the last page the widget does not change chapter itself; it only notifies the
        // listener.
        if (mIndex < mPages.size() - 1) {
            turn(mIndex + 1, true);
        } else if (mListener != null) {
            mListener.onNextChapter();
        }
    }

    private void prePage() {
        if (mPages.isEmpty()) {
            return;
        }
        if (mIndex > 0) {
            turn(mIndex - 1, false);
        } else if (mListener != null) {
            mListener.onPreChapter();
        }
    }

    private void turn(int index, boolean next) {
        // The outgoing rows are taken before mIndex changes, because the slide draws them
        // underneath.
        List<String> old = mPages.get(mIndex);
        mIndex = index;
        mBookUtil.setPosition(getPosition());
        startAnim(old, next);
        invalidate();
        if (mListener != null) {
            mListener.onPageChange(getPosition());
        }
    }

    /**
     * 覆盖模式：新页从右（下一页）或左（上一页）盖到旧页上；无动画模式直接换页
     */
    private void startAnim(List<String> old, boolean next) {
        // Cancelling a running slide fires its onAnimationEnd, which clears mOldPage and mOffset
        // before the new slide sets them.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // In any other page mode the new page simply appears, with the offset left at 0.
        if (Config.getInstance().getPageMode() != Config.PAGE_MODE_COVER) {
            return;
        }
        mOldPage = old;
        // The new page starts one full width off screen, on the right for next and the left for
        // previous. At a width of 1080 it moves from 1080 to 0 over 300 ms.
        mOffset = next ? getWidth() : -getWidth();
        mAnimator = ValueAnimator.ofFloat(mOffset, 0);
        mAnimator.setDuration(ANIM_TIME);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the slide ends, onDraw paints only the current page.
                mOldPage = null;
                mOffset = 0;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs in a later main-thread message, outside the layout pass that reported the new size.
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the slide, so it no longer updates the offset or invalidates after the view leaves
        // the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The old page stays still underneath. The current page is drawn on top, shifted by
        // mOffset, and drawPage fills its background, so it hides the old page where they overlap.
        if (mOldPage != null) {
            drawPage(canvas, mOldPage, 0);
        }
        drawPage(canvas, mPages.isEmpty() ? null : mPages.get(mIndex), mOffset);
    }

    private void drawPage(Canvas canvas, List<String> rows, float dx) {
        canvas.save();
        canvas.translate(dx, 0);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
        if (rows != null) {
            // The first baseline sits one text size below the top margin, and each following row
            // is mLineHeight lower: a 40px margin with 20px text and 30px rows gives baselines at
            // 60, 90 and 120.
            float y = mMarginV + mPaint.getTextSize();
            for (String row : rows) {
                canvas.drawText(row, mMarginH, y, mPaint);
                y += mLineHeight;
            }
        }
        canvas.restore();
    }

    /**
     * 右三分之一下一页，左三分之一上一页，中间点击呼出菜单、中间拖动按方向翻页
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            float third = getWidth() / 3f;
            // The area is chosen by where the finger went down. At a width of 1080 each third is
            // 360px: a touch at 200 gives -1 (previous), at 900 gives 1 (next), and anywhere in
            // between gives 0.
            int area = mDownX < third ? -1 : (mDownX > third * 2 ? 1 : 0);
            // Only the middle area uses the drag direction: dragging left past the slop turns
            // forward, dragging right turns back. Side areas ignore the drag.
            if (area == 0 && Math.abs(dx) > mTouchSlop) {
                area = dx < 0 ? 1 : -1;
            }
            if (area > 0) {
                nextPage();
            } else if (area < 0) {
                prePage();
            } else if (mListener != null) {
                mListener.onMenu();
            }
        }
        // Every event is consumed, so the view keeps receiving the gesture through to ACTION_UP.
        return true;
    }
}
