/*
 * Builds horizontal slide animations sized as fractions of the view's own width.
 */
package com.bravovio.mcd.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画
 */
public class KYAnimationUtil {

    /**
     * 水平平移动画，位置按自身宽度的比例计算（例如 -0.5 为左移半个宽度），结束后停在终点
     */
    public static TranslateAnimation getXTranslateAnimation(float fromXValue, float toXValue, int duration) {
        // Both Y values are 0, so only the horizontal position moves.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        // fillAfter keeps the view drawn at the end position. The view's layout bounds do not
        // move.
        animation.setFillAfter(true);
        return animation;
    }
}
