/*
 * Draws a filled, anti-aliased circle in the colour last passed to setBackgroundColor, centred in
 * the view with a diameter equal to its shorter side. The superclass still paints the same colour
 * as the rectangular background underneath.
 */
package com.lantara.aixizi.commonlib.zview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ZCircleView extends View {
    private int color;
    private Paint paint = new Paint();

    public ZCircleView(Context context) {
        this(context, null);
    }

    public ZCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Kept for onDraw; stays 0, which is fully transparent, until setBackgroundColor is
        // called.
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        int width = getWidth();
        int height = getHeight();
        // For example, a 200x120 view gives radius 60 centred at (100,60); the integer division
        // drops half pixels.
        int radius = Math.min(width, height) / 2;
        //画圆
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }
}
