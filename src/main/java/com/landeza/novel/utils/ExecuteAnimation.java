/*
 * Builds a one-second "tada" animator that shrinks a view, grows it while rocking it side to side,
 * and returns it to rest. The caller must start the animator.
 */
package com.landeza.novel.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 属性动画
 */
public class ExecuteAnimation {
    /**
     * 先缩小再放大并左右摇摆，1秒
     */
    public static ObjectAnimator tada(View view) {
        // Both arrays have 11 entries, so keyframes spaces them 0.1 apart, one every 100 ms. Scale
        // dips to 0.9, holds at 1.1 while rotation alternates between -3 and 3 degrees, then both
        // return to rest.
        float[] scales = {1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f};
        float[] rotations = {0f, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 3f, 0f};
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, keyframes(scales));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, keyframes(scales));
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION, keyframes(rotations));
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation).setDuration(1000);
    }

    //values均匀分布在0到1之间
    private static Keyframe[] keyframes(float[] values) {
        Keyframe[] frames = new Keyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            frames[i] = Keyframe.ofFloat((float) i / (values.length - 1), values[i]);
        }
        return frames;
    }
}
