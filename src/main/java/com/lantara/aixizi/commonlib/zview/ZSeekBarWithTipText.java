/*
 * A SeekBar that draws an optional tip text above the thumb and moves it with the progress. init
 * reads the text, size, colour and bottom gap from ZSeekBar attributes. When text is set, init
 * widens the side padding by the larger of half the thumb width and half the text width, and
 * raises the top padding to make room for the text. onDraw then draws the text centred over the
 * current progress position.
 */
package com.lantara.aixizi.commonlib.zview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lantara.aixizi.commonlib.R;

public class ZSeekBarWithTipText extends AppCompatSeekBar {
    //Tip文本
    private String tipText;
    //文本的宽的一半
    private int halfTextWidth;
    //画笔
    private Paint paint;
    //文本大小
    private int tipTextSize = 16;
    //相对于SeekBar的下边距
    private int tipTextBottom = 5;
    //文本颜色
    private int tipTextColor = 0xFFFFFFFF;
    //文本高度
    private float tipTextHeight;

    public ZSeekBarWithTipText(Context context) {
        this(context, null);
    }

    public ZSeekBarWithTipText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSeekBarWithTipText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        if (attrs != null) {

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZSeekBar);
            tipText = typedArray.getString(R.styleable.ZSeekBar_tipText);
            // getDimension returns pixels converted from the attribute's unit; without attributes,
            // the defaults 16 and 5 are used as raw pixels.
            tipTextSize = (int) typedArray.getDimension(R.styleable.ZSeekBar_tipTextSize, tipTextSize);
            tipTextColor = typedArray.getColor(R.styleable.ZSeekBar_tipTextColor, tipTextColor);
            tipTextBottom = (int) typedArray.getDimension(R.styleable.ZSeekBar_tipTextBottom, tipTextBottom);

            typedArray.recycle();
        }
        // With no text, paint stays null and the padding is unchanged; onDraw tests the same
        // condition, so it only draws after paint has been created.
        if (!TextUtils.isEmpty(tipText)) {// 如果设置了文本
            paint = new Paint();
            paint.setAntiAlias(true);// 抗锯齿
            paint.setTextSize(tipTextSize);// 字体大小
            paint.setColor(tipTextColor);// 字体颜色
            int thumbHalfheight = this.getThumb().getIntrinsicHeight() / 2;
            int thumbHalfWidth = this.getThumb().getIntrinsicWidth() / 2;
            halfTextWidth = (int) paint.measureText(tipText) / 2;
            tipTextHeight = paint.descent() - paint.ascent();// 文本高度
            // e.g. a thumb 40 px wide (half 20) and text 60 px wide (half 30): 30 is added on each
            // side, so text over either end stays inside the view.
            thumbHalfWidth = thumbHalfWidth > halfTextWidth ? thumbHalfWidth :
                    halfTextWidth;// 取较大者
            // Top padding is half the thumb height plus the existing top padding plus the text
            // height plus the gap.
            int top = (int) (thumbHalfheight + getPaddingTop() + tipTextHeight + tipTextBottom);
            int bottom = getPaddingBottom();
            int left = getPaddingLeft() + thumbHalfWidth;
            int right = getPaddingRight()
                    + thumbHalfWidth;
            setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(tipText)) {// 如果有设置文本内容
            canvas.save();// 保存画布
            Drawable progressDrawable = getProgressDrawable();
            Rect bounds = progressDrawable.getBounds();
            int progressHeight = bounds.height();
            int progressWidth = bounds.width();
            // 文本中心对齐thumb的位置
            int x = progressWidth * this.getProgress() / getMax()
                    + getPaddingLeft() - halfTextWidth;

            // y is the text baseline: the progress drawable's height plus top padding, minus the
            // text height.
            int y = (int) (progressHeight + getPaddingTop() - tipTextHeight);
            canvas.drawText(tipText, x, y, paint);// 绘制文本
            canvas.restore();
        }
    }
}
