/*
 * Intercepts every touch, then in onTouchEvent records where the touch started and whether it
 * moved past the touch slop. A touch that never moved that far ends in performClick, and a drag is
 * left to HorizontalScrollView to scroll.
 */
package com.lantara.xizhi_homework.xizhiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view (for an option wider than the screen) that takes every touch from its
 * children: a drag scrolls it, and a tap without a drag is its own click, so the option row is
 * selected through this view's OnClickListener.
 */
public class XiZhiHWInterceptScrollView extends HorizontalScrollView {
    /**
     * The system touch slop in pixels, scaled to the screen density.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public XiZhiHWInterceptScrollView(Context context) {
        this(context, null);
    }

    public XiZhiHWInterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XiZhiHWInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // Always returns true, so touches never reach the children; the result of super is
        // ignored.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis counts: with a slop of 8 px, a 10 px vertical move also marks a
                // drag.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // super sees the UP first, so the scroll view ends its own handling of the
                    // touch, and then the click fires.
                    super.onTouchEvent(ev);
                    performClick();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
