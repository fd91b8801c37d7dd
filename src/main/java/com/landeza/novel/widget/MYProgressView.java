/*
 * A circular countdown view. startCountdown runs an integer animator from 0 to 100 over the
 * seconds set by setCountdownTime, and each frame passes its value to setProgress. onDraw then
 * paints a grey ring with a primary-coloured arc over it, swept clockwise from the top in
 * proportion to progress. The listener given to startCountdown hears the animator's end, pause and
 * resume. setCountdownTime must be called first, because the duration is read only when the
 * animator is built.
 */
package com.landeza.novel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.landeza.novel.R;

/**
 * 圆形倒计时进度：mCountdownAnimator 在倒计时秒数内从 0 走到 100，圆弧随之画满，结束时回调 countDownFinished
 */
public class MYProgressView extends View {
    /**
     * The listener's pause and resume callbacks fire only when something calls pause() or resume()
     * on this animator; nothing in this class does.
     */
    public ValueAnimator mCountdownAnimator = null;

    /**
     * In seconds. A value of 0 gives a zero-length animation, which jumps to 100 and ends at once,
     * calling countDownFinished.
     */
    private int mCountdownTime = 0;
    /**
     * Percentage of the ring that is covered by the arc, normally 0 to 100.
     */
    private int mProgress = 0;
    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public interface OnCountDownFinishListener {
        void countDownFinished();

        void pause();

        void resume();
    }

    public MYProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp stroke converted to pixels, so a density of 2 gives 8px. Both paints share this
        // width, so the arc lies exactly on the ring.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public void setCountdownTime(int seconds) {
        mCountdownTime = seconds;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void startCountdown(final OnCountDownFinishListener listener, Context context) {
        if (mCountdownAnimator != null) {
            // 重新开始：旧的计时不再回调
            mCountdownAnimator.removeAllListeners();
            mCountdownAnimator.removeAllUpdateListeners();
            // Listeners are removed before cancel() because cancel also fires onAnimationEnd,
            // which would otherwise report countDownFinished for the discarded run.
            mCountdownAnimator.cancel();
        }
        mCountdownAnimator = ValueAnimator.ofInt(0, 100);
        // The 1000L keeps the multiplication in long, so 5 seconds becomes 5000 ms.
        mCountdownAnimator.setDuration(mCountdownTime * 1000L);
        // Progress grows evenly with time: halfway through a 5-second countdown, at 2.5 s,
        // progress is 50.
        mCountdownAnimator.setInterpolator(new LinearInterpolator());
        mCountdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        mCountdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.countDownFinished();
                }
            }

            @Override
            public void onAnimationPause(Animator animation) {
                if (listener != null) {
                    listener.pause();
                }
            }

            @Override
            public void onAnimationResume(Animator animation) {
                if (listener != null) {
                    listener.resume();
                }
            }
        });
        mCountdownAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's outline, so insetting by half its width keeps the
        // whole ring inside the padding; an 8px stroke gives a 4px inset.
        float half = mBgPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(mRect, mBgPaint);
        // -90 degrees is twelve o'clock. Progress 25 gives a 90-degree sweep, reaching three
        // o'clock.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mArcPaint);
    }
}
