/*
 * A LinearLayout that lets a ViewDragHelper move any of its children by touch while keeping each
 * child inside the layout. While dragging is enabled, intercepted and direct touch events go to
 * the helper, and every event asks the parent set through setParentView not to intercept, so an
 * enclosing scroller does not take the gesture. The drag callback clamps each new position between
 * the padding edge and the far edge and reports every clamped horizontal position to an optional
 * listener. setCanDrag(false) hands touches back to the normal LinearLayout handling.
 */
package com.lantara.aixizi.commonlib.zview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ZHorDragLayout extends LinearLayout {
    private ViewDragHelper mDragHelper;
    private ViewGroup parentView;
    private boolean isCanDrag = true;
    OnClampViewPositionHorizontalListener onClampViewPositionHorizontalListener;

    public ZHorDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZHorDragLayout(Context context) {
        this(context, null);
    }

    public ZHorDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }


    private void init() {
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragCallback());
        isCanDrag = true;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanDrag) {
            if (parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(true);
            }
            int action = ev.getAction();
            // DOWN resets the helper so a new gesture does not carry state from the previous one,
            // and CANCEL does the same when the event stream is aborted.
            if (action == MotionEvent.ACTION_DOWN) {
                mDragHelper.cancel();
            }
            if (action == MotionEvent.ACTION_CANCEL) {
                mDragHelper.cancel();
            }
            // The helper returns true once a move passes the touch slop over a capturable child,
            // which takes the gesture away from the children.
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanDrag) {
            if (parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(true);
            }
            mDragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this layout, even when no
            // child has been captured.
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event whatever isCanDrag is, so parent interception stays blocked even
        // while dragging is turned off.
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Any child can be captured by any pointer.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // The lower bound is paddingLeft and the upper bound is width minus child width, and
            // the upper check wins when both apply; e.g. width 300, child 100, padding 10: left
            // 250 becomes 200 and left 5 becomes 10.
            int l = left;
            if (getPaddingLeft() > l) {
                l = getPaddingLeft();
            }
            if (getWidth() - child.getWidth() < left) {
                l = getWidth() - child.getWidth();
            }
            if (onClampViewPositionHorizontalListener != null) {
                // Called with the clamped value on every horizontal clamp, which happens on each
                // drag move.
                onClampViewPositionHorizontalListener.onClampViewPositionHorizontal(l);
            }
            return l;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The same clamping as the horizontal case, using top padding and heights.
            if (getPaddingTop() > top) {
                return getPaddingTop();
            }
            if (getHeight() - child.getHeight() < top) {
                return getHeight() - child.getHeight();
            } else {
                return top;
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The three known states do nothing; only an unknown state reaches the superclass
            // handler.
            switch (state) {

                case ViewDragHelper.STATE_DRAGGING:
                    break;
                case ViewDragHelper.STATE_IDLE:
                    break;
                case ViewDragHelper.STATE_SETTLING:
                    break;
                default:
                    super.onViewDragStateChanged(state);
                    break;
            }

        }
    }


    /**
     * 设置上级View。
     *
     * @param parentView
     */

    public void setParentView(ViewGroup parentView) {
        // The parent whose touch interception is blocked; while it is null, nothing is blocked.
        this.parentView = parentView;
    }

    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    public void setOnClampViewPositionHorizontalListener(OnClampViewPositionHorizontalListener onClampViewPositionHorizontalListener) {
        this.onClampViewPositionHorizontalListener = onClampViewPositionHorizontalListener;
    }

    /**
     * Receives the clamped left position of the dragged child on each horizontal move.
     */
    public interface OnClampViewPositionHorizontalListener {
        void onClampViewPositionHorizontal(int left);
    }
}
