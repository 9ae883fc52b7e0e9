/*
 * A plain View subclass whose constructors, measuring and drawing all pass straight to View, so it
 * draws nothing beyond what View itself draws, such as its background.
 */
package com.lantara.aixizi.commonlib.zview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class StripeView extends View {

    public StripeView(Context context) {
        super(context);
    }

    public StripeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StripeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
