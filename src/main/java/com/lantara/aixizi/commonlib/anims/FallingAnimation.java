/*
 * Plays a one-shot drop effect. A view built by the supplied factory is added to the window's
 * decor view over the start view's window position. It then moves to the end view's position,
 * sliding at constant speed along X while speeding up along Y, and is hidden when done. The
 * constructor fixes the factory and the container. Listeners are read only when callbacks fire, so
 * they may be set before or after starting.
 */
package com.lantara.aixizi.commonlib.anims;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class FallingAnimation {
    // 动画的布局容器，用于存放掉落的控件
    private ViewGroup rootView;
    // 开始动画View的位置数组(x,y)
    private int[] startLocation = new int[2];
    // 结束动画View的位置数组(x,y)
    private int[] endLocation = new int[2];
    // 动画结束监听器
    private OnAnimationEndListener onAnimationEndListener;
    // 动画开始监听器
    private OnAnimationStartListener onAnimationStartListener;
    // 创建掉落控件的工厂
    private ViewFactory viewFactory;
    /**
     * The decor view is the window's top-level container, so a view added here draws above the
     * activity's content and can travel across all of it.
     */
    public  FallingAnimation(Activity activity,ViewFactory viewFactory){
        this.viewFactory=viewFactory;
        this.rootView = (ViewGroup) activity.getWindow().getDecorView();
    }
    /**
     * @Title: addViewFromAnimLayout
     * @Description: 给要做动画的view设置布局参数，并给布局设置位置
     * @param:goodysImg  要做动画的view  图片
     * @param:location  要做动画View的位置
     * @return: goodysImg
     */
    private View addViewFromAnimLayout(View goodysImg, int[] location) {

        // location holds window coordinates, which become left and top margins inside the decor
        // view; for example {120, 640} puts the view's top-left corner 120px from the left and
        // 640px from the top.
        int x = location[0];
        int y = location[1];

        // 因为做动画的View要脱离当前布局，所以需要压入DecorView中，
        // 为了使其独立显示
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 控件x轴的margin 距离 左边框的距离
        params.leftMargin = x;
        // 控件y轴的margin 距离 顶部框的距离
        params.topMargin = y;
        // The params are applied after the view was added, which requests a new layout at these
        // margins.
        goodysImg.setLayoutParams(params);
        return goodysImg;
    }
    /**
     * @param startView 开始动画的View
     *@param endView  动画结束的View
     */
    public void startFallingAnimation(final View startView, final View endView) {
        // A new view is made and added on every call, before the positions are read.
        View goodysImg= viewFactory.createView();
        rootView.addView(goodysImg);


        /** 1，获取开始动画View位置 */
        startView.getLocationInWindow(startLocation);
        /** 2，获取结束动画View位置 */
        endView.getLocationInWindow(endLocation);

        /** 3,给执行动画的图片View设置开始位置 */
        View view = addViewFromAnimLayout(goodysImg, startLocation);

        /** 开始动画View和结束动画View的差值 */
        int endX = endLocation[0] - startLocation[0];// 动画移动到结束的位置的X轴偏移量
        // TranslateAnimation deltas are added to the view's laid-out start, so only the difference
        // is needed; for example a start of (100, 200) and an end of (400, 50) give endX 300 and
        // endY -150.
        int endY = endLocation[1] - startLocation[1];// 动画移动到结束的位置的Y轴偏移量

        /** X轴匀速移动的插值器 */
        Interpolator interpolator = new LinearInterpolator();

        // X and Y are separate animations so that each can use its own interpolator, which bends
        // the path into a curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        translateAnimationX.setInterpolator(interpolator);
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false lets each child keep its own interpolator. The 800 ms duration set below is pushed
        // down to both children, so they finish together.
        AnimationSet set = new AnimationSet(false);
        // With fill-after off on the set, the transform is not kept once the set ends. The end
        // listener then sets the view to GONE.
        set.setFillAfter(false);

        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        // 显示执行动画的View
        goodysImg.setVisibility(View.VISIBLE);

        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                if (onAnimationStartListener != null) {
                    onAnimationStartListener.onAnimationStart(animation);
                }
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also drops the view from layout, so it no longer takes space in the decor
                // view.
                goodysImg.setVisibility(View.GONE);
                if (onAnimationEndListener != null) {
                    onAnimationEndListener.onAnimationEnd(animation);
                }
            }

            // 动画的重复
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * @param onAnimationStartListener
     * @Title: setOnAnimationStartListener
     * @Description: 设置 监听开始动画
     * @return: void
     */
    public void setOnAnimationStartListener(
            OnAnimationStartListener onAnimationStartListener) {
        this.onAnimationStartListener = onAnimationStartListener;
    }

    /**
     * @param onAnimationEndListener
     * @Title: setOnAnimationEndListener
     * @Description: 设置 监听结束动画
     * @return: void
     */
    public void setOnAnimationEndListener(
            OnAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    /**
     * @ClassName: OnAnimationEndListener
     * @Description:动画结束监听事件
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd(Animation animation);
    }

    /**
     * @ClassName: OnAnimationStartListener
     * @Description:动画开始监听事件
     */
    public interface OnAnimationStartListener {
        void onAnimationStart(Animation animation);
    }
    /**
     * Called once per animation. addView rejects a view that already has a parent, so each call
     * must return a detached view.
     */
    public interface ViewFactory{
        View createView();
    }
}
