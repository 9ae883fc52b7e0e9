/*
 * Turns a short, nearly still press on this layout into its own click and a longer still press
 * into a long click, even when the release never reaches this layout's own onTouchEvent.
 * dispatchTouchEvent records where and when the press began, then judges the release by distance
 * and time. onTouchEvent raises a flag so that the click is not fired a second time.
 */
package com.lantara.xizhi_ui_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class NoInterceptLinearLayout extends LinearLayout {
    public NoInterceptLinearLayout(Context context) {
        super(context);
    }

    public NoInterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoInterceptLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These are set on each ACTION_DOWN and read on the matching ACTION_UP; upHandledBySelf starts
     * each gesture as false.
     */
    private long downTime;
    private float downX;
    private float downY;
    private boolean upHandledBySelf;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The framework performs this layout's own click when the release reaches it here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upHandledBySelf = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first, so children and onTouchEvent see every event before the
        // checks below; its result is returned unless the release is taken over.
        boolean dispatchEvent = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = ev.getX();
                downY = ev.getY();
                upHandledBySelf = false;
                break;
            case MotionEvent.ACTION_UP:
                boolean isMove = false;
                // A release more than 8 pixels from the down point on either axis counts as a
                // move; e.g. down at x=10 and up at x=19 gives 9 and skips both manual clicks.
                if (Math.abs(ev.getX() - downX) > 8
                        || Math.abs(ev.getY() - downY) > 8) {
                    isMove = true;
                }

                // Under 700 ms counts as a tap; the release is reported as consumed whether or not
                // callOnClick runs.
                if (!isMove && (System.currentTimeMillis() - downTime < 700)) {
                    // 如果是短时间的抬起操作，手动触发click事件，解决事件被拦截的问题
                    if (!upHandledBySelf) {
                        callOnClick();
                    }
                    return true;
                } else if (!isMove) {
                    // 如果是长按操作，手动触发LongClick触发事件，屏蔽ViewGroup原先的事件拦截
                    performLongClick();
                    return true;
                }
                break;
        }
        return dispatchEvent;
    }
}
