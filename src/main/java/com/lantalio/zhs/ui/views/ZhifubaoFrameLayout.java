/*
 * The constructor creates the circles and one AnimatorSet holding three property animations per
 * circle. startRippleAnimation makes the circles visible and starts that set once.
 */
package com.lantalio.zhs.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付宝式的水波纹：几个 WateRipple 圆在中间依次放大淡出，循环播放，画在子 View 后面
 */
public class ZhifubaoFrameLayout extends FrameLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;
    private static final float MAX_SCALE = 3f;

    private final List<WateRipple> ripples = new ArrayList<>();
    private final AnimatorSet animatorSet = new AnimatorSet();

    public ZhifubaoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x5533B36B);
        // Each ripple is 100 dp square and centred in the layout.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            WateRipple ripple = new WateRipple(context, paint);
            // Index 0 places each ripple at the start of the child list, and a FrameLayout draws
            // earlier children first.
            addView(ripple, 0, new LayoutParams(size, size, Gravity.CENTER));
            ripples.add(ripple);
            // The delays are 0, 1000 and 2000 ms, a third of the 3000 ms cycle apart, so the
            // circles are evenly spaced.
            long delay = i * DURATION / RIPPLE_COUNT;
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, MAX_SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1f, MAX_SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        animatorSet.playTogether(animators);
    }

    private static Animator repeat(ObjectAnimator animator, long delay) {
        // RESTART with infinite repeats jumps back to scale 1 and full alpha at the end of each
        // cycle.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        // A second call while the set is running does nothing, so the start delays are not
        // replayed.
        if (animatorSet.isStarted()) return;
        for (WateRipple ripple : ripples) ripple.setVisibility(VISIBLE);
        animatorSet.start();
    }
}
