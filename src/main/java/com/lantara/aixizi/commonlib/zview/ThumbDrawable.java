/*
 * A Drawable that ignores its bounds and draws two circles at fixed canvas coordinates: a filled
 * circle of radius 30 centred at (30,30) and a 10 px ring of radius 50 centred at (50,50).
 * setAlpha and setColorFilter only log and change nothing, so alpha and colour filters have no
 * effect on the drawing.
 */
package com.lantara.aixizi.commonlib.zview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class ThumbDrawable extends Drawable {
    private Paint paint = new Paint();
    private Paint outPaint = new Paint();

    public ThumbDrawable() {
        outPaint.setAntiAlias(true);
        outPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        //绘制圆和圆环
        Log.d("ThumbDrawable","draw");

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFF00F"));
        canvas.drawCircle(30, 30, 30, paint);

        // The ring's stroke is centred on radius 50, so with width 10 it covers radii 45 to 55 and
        // reaches 105 px from the origin.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#0FF00F"));
        paint.setStrokeWidth(10);
        canvas.drawCircle(50, 50, 50, paint);

    }

    @Override
    public void setAlpha(int i) {
        Log.d("ThumbDrawable","setAlpha");
        
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        Log.d("ThumbDrawable","setColorFilter");
        
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        Log.d("ThumbDrawable","getOpacity");

        // UNKNOWN is not one of the opacity values the lint check expects, which is why the
        // WrongConstant warning is suppressed above.
        return PixelFormat.UNKNOWN;
    }
}
