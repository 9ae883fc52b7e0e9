/*
 * Flies a throwaway view from one on-screen view to another. The constructor keeps the window's
 * decor view as the overlay root. Each startFallingAnimation call asks the ViewFactory for a fresh
 * view, adds it to that root, and pins it by margins at the start view's window position. It then
 * slides the view by the start-to-end offset, with even horizontal and accelerating vertical
 * motion. Optional start and end listeners are forwarded from the animation set, and the view is
 * hidden when the set ends.
 */
package com.lantara.xizhi_common.views.anims;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class FallingAnimation {

    private ViewGroup rootView;
    private ViewFactory viewFactory;
    private OnAnimationEndListener onAnimationEndListener;
    private OnAnimationStartListener onAnimationStartListener;

    public FallingAnimation(Activity activity, ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
        // Window coordinates are later used as margins inside this view, so added views are placed
        // relative to the window's top-left corner.
        rootView = (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * @return 按给定坐标设置view的布局位置，并返回view
     */
    private View addViewFromAnimLayout(View converView, int[] location) {
        int x = location[0];
        int y = location[1];
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Margins put the view's top-left corner at the point, e.g. location {120, 300} gives
        // leftMargin 120 and topMargin 300.
        params.leftMargin = x;
        params.topMargin = y;
        converView.setLayoutParams(params);
        return converView;
    }


    /**
     * Shared by every call; each start overwrites both entries, so they hold only the latest pair
     * of positions.
     */
    private int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在窗口中的X、Y坐标
    private int[] endLocation = new int[2];// 一个整型数组，用来存储按钮的在窗口中的X、Y坐标

    /**
     * 抛物线
     */
    public void startFallingAnimation(View start, View end) {
        final View view = viewFactory.createView();
        rootView.addView(view);

        // Both positions must be read before the offsets below are computed from them.
        start.getLocationInWindow(startLocation);// 获取开始位置坐标
        end.getLocationInWindow(endLocation);// 获取结束位置坐标

        View childAt = addViewFromAnimLayout(view, startLocation);

        // Offsets are relative to the start point because the translations begin at 0, e.g. start
        // (100, 200) and end (400, 900) give endX 300 and endY 700.
        int endX = endLocation[0] - startLocation[0];// 动画位移的X坐标
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Accelerating vertical motion against linear horizontal motion bends the path downward
        // like a drop.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The duration on the set is applied to both children, so they run together for 800 ms.
        set.setDuration(800);// 动画的执行时间
        view.setVisibility(View.VISIBLE);
        childAt.startAnimation(set);// view开始执行动画

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (onAnimationStartListener != null) {
                    onAnimationStartListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the flying view once it reaches the end position.
                view.setVisibility(View.GONE);
                if (onAnimationEndListener != null) {
                    onAnimationEndListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

    }

    public void setOnAnimationStartListener(
            OnAnimationStartListener onAnimationStartListener) {
        this.onAnimationStartListener = onAnimationStartListener;
    }

    public void setOnAnimationEndListener(
            OnAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    /**
     * 外层调用：接口 创建被执行动画的view
     */
    public interface ViewFactory {
        /**
         * 创建被执行动画的View，load布局即可
         */
        View createView();
    }

    public interface OnAnimationStartListener {

        void onAnimationStart(Animation animation);
    }

    public interface OnAnimationEndListener {

        void onAnimationEnd(Animation animation);
    }
}
