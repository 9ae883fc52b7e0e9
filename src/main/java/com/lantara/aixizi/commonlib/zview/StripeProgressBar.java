/*
 * A ProgressBar that animates changes of progress and then keeps redrawing itself. Each
 * setProgress call cancels any running progress animator and starts a 300 ms decelerating
 * ValueAnimator from the last animated value to the new one, with this class as both its update
 * and lifecycle listener. Each update stores the animated value in drawnProgress and invalidates
 * the view. When that animator finishes, a repeating animator takes its place and invalidates on
 * every frame. The constructor also attaches an infinitely restarting TranslateAnimation to the
 * view.
 */
package com.lantara.aixizi.commonlib.zview;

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

public class StripeProgressBar extends ProgressBar implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {

    /**
     * Duration of the progress-change animator and of each cycle of the repeating redraw animator.
     */
    private static final long UPDATE_ANIM_MS = 300L;
    private TranslateAnimation translateAnimation;
    private ValueAnimator progressAnimator;

    /**
     * Last value produced by the progress animator and the start point of the next one, so a new
     * setProgress continues from where the previous animation stopped.
     */
    private int drawnProgress ;
    /**
     * Target value from the most recent setProgress call.
     */
    private int userProgress ;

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

    private void init() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The translation distance is measured width minus height, and the duration scales 8000 ms
        // by the view's share of the screen width; for example, a view half the screen wide gets
        // 4000 ms.
        translateAnimation = new TranslateAnimation(0, 0, 0, width - height);
        //设置持续时间
        translateAnimation.setDuration((long) (8000f * getMeasuredWidth() / DensityUtil.getScreenWidth(getContext())));
        //设置插值器。插值器定义了Animation的变化率，可以使渲染出来的动画效果更趋近没物理运动的真实效果
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        //设置重复次数
        translateAnimation.setRepeatCount(Animation.INFINITE);
        //重新从头播放动画
        translateAnimation.setRepeatMode(Animation.RESTART);
        //绑定动画
        setAnimation(translateAnimation);
        //开始动画
        translateAnimation.start();
    }

    /**
     * Reached only through the progress animator, the one place this class registers itself as
     * listener; a replaced animator has its listeners removed before it is cancelled, so only a
     * finished progress animation gets here.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        startStripedAnimationIfNeeded();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator is built with ofFloat, so the value is a boxed Float; it is unboxed and
        // then truncated, e.g. 42.7 becomes 42.
        drawnProgress = (int) (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The superclass stores the value at once; userProgress only sets the target of the
        // animation started next.
        this.userProgress = progress;
        startProgressUpdateAnimation();
    }

    /**
     * start striped animation immediately
     */
    private void startStripedAnimationIfNeeded() {
        // Removes the TranslateAnimation attached to this view in init.
        clearAnimation();
        // Animating from 0 to 0 never changes the value; this animator only serves as a repeating
        // frame tick for invalidate.
        progressAnimator = ValueAnimator.ofFloat(0f, 0f);
        progressAnimator.setDuration(UPDATE_ANIM_MS);
        // Runs until the next startProgressUpdateAnimation cancels it.
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        progressAnimator.start();
    }

    /**
     * start translate animation to new progress.
     */
    private void startProgressUpdateAnimation() {
        // Cancels the previous progressAnimator after removing its listeners, so it neither keeps
        // running nor starts another repeating animator.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        clearAnimation();
        // Starts from drawnProgress rather than the stored progress, so an interrupted animation
        // resumes from the last value drawn; e.g. with drawnProgress 30, setProgress(80) animates
        // 30 to 80 over 300 ms.
        progressAnimator = ValueAnimator.ofFloat(drawnProgress, userProgress);
        progressAnimator.setDuration(UPDATE_ANIM_MS);
        // A single run, so onAnimationEnd fires once and hands over to the repeating animator.
        progressAnimator.setRepeatCount(0);
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(this);
        progressAnimator.addListener(this);
        progressAnimator.start();
    }
}
