/*
 * A ProgressBar that eases each progress change over 300 ms and then keeps redrawing itself every
 * frame. setProgress sets the bar's value at once and starts a one-shot animator that runs from
 * the last animated value to the new one. The end callback of that animator swaps in an endlessly
 * repeating animator whose only job is to call invalidate. The single progressAnimator field holds
 * whichever of the two is active. Attaching to a window restarts the easing and detaching cancels
 * the animator.
 */
package com.lantara.xizhi_common.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

import com.lantara.xizhi_common.utils.DensityUtil;

/**
 * 动画的progressbar
 */

public class StripeProgressBar extends ProgressBar implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {

    private static final long UPDATE_ANIM_MS = 300L;

    private TranslateAnimation translateAnimation;
    private ValueAnimator progressAnimator;

    /**
     * Last value reached by the easing animator, and the start of the next one.
     */
    private int drawnProgress;
    private int userProgress;

    public StripeProgressBar(Context context) {
        this(context, null);
    }

    public StripeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StripeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds a repeating translate animation from the measured size and attaches it to the view.
     * Its duration scales with the view's share of the screen width, so a full-width bar gives
     * 8000 ms. clearAnimation removes it as soon as a progress animator starts.
     */
    private void init() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        translateAnimation = new TranslateAnimation(0, 0, 0, width - height);
        translateAnimation.setDuration((long) (getMeasuredWidth() * 8000f / DensityUtil.getScreenWidth(getContext())));
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        this.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        startStripedAnimationIfNeeded();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator is built with ofFloat, so the value is a Float, and the cast truncates:
        // 42.7 becomes 42.
        drawnProgress = (int) ((float) animation.getAnimatedValue());
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        userProgress = progress;
        startProgressUpdateAnimation();
    }

    /**
     * Runs from 0 to 0, so its values carry nothing. It exists to call invalidate on every frame,
     * repeating every 300 ms until it is cancelled.
     */
    private void startStripedAnimationIfNeeded() {
        clearAnimation();
        progressAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        progressAnimator.setDuration(UPDATE_ANIM_MS);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                invalidate();
            }
        });
        progressAnimator.start();
    }

    private void startProgressUpdateAnimation() {
        // Listeners come off the old animator before cancel because cancel reports an end to them.
        // onAnimationEnd would then start the repeating redraw loop over the top of this new
        // animation.
        clearAnimation();
        cancelProgressAnimator();
        // Starting from drawnProgress lets a change made mid-animation continue from the value
        // already reached instead of jumping.
        progressAnimator = ValueAnimator.ofFloat(drawnProgress, userProgress);
        progressAnimator.setDuration(UPDATE_ANIM_MS);
        progressAnimator.setRepeatCount(0);
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(this);
        progressAnimator.addListener(this);
        progressAnimator.start();
    }

    private void cancelProgressAnimator() {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An animator that exists but is not running, such as one cancelled in
        // onDetachedFromWindow, has its easing toward userProgress replayed from drawnProgress.
        if (progressAnimator != null && !progressAnimator.isRunning()) {
            startProgressUpdateAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelProgressAnimator();
        super.onDetachedFromWindow();
    }
}
