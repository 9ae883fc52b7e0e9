/*
 * Custom-drawn toggle. The click listener set in the constructor flips opened through setOpened,
 * which queues a redraw, and then passes the new state to the OnClickEventListener. onDraw derives
 * both the pill-shaped track and the round thumb from the view's current width and height alone.
 */
package com.lantara.xizhi_course.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a tap flips the state, redraws the track and thumb, and reports the new state.
 */
public class ZSwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnClickEventListener onClickEventListener;

    public ZSwitchView(Context context) {
        this(context, null);
    }

    public ZSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Setting another OnClickListener on this view replaces this toggle, so callers should
        // listen through setOnClickEventListener instead.
        setOnClickListener(v -> {
            setOpened(!opened);
            if (onClickEventListener != null) {
                onClickEventListener.onClickEvent(opened);
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnClickEventListener(OnClickEventListener onClickEventListener) {
        this.onClickEventListener = onClickEventListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height rounds the track's ends fully. The thumb sits one
        // radius in from the left when off and from the right when on, and its radius is 0.8 of
        // that radius. For example, a 60×30 view gives a thumb of radius 12, centred at x 15 when
        // off and x 45 when on.
        float r = h / 2f;
        paint.setColor(opened ? Color.parseColor("#57CAC6") : Color.parseColor("#D8D8D8"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float cx = opened ? w - r : r;
        canvas.drawCircle(cx, r, r * 0.8f, paint);
    }

    public interface OnClickEventListener {
        /**
         * @param status the state after the tap, true for on
         */
        void onClickEvent(boolean status);
    }
}
