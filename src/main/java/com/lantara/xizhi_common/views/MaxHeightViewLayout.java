/*
 * Caps the height this LinearLayout is measured with. The cap is set once, at construction, from
 * two optional XML attributes: a pixel height and a fraction of the screen height. onMeasure
 * lowers the parent's height size to that cap and leaves the width and the measure mode as given.
 */
package com.lantara.xizhi_common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lantara.xizhi_common.R;

public class MaxHeightViewLayout extends LinearLayout {

    /**
     * 最大高度比率,0-1
     */
    private float maxRadio = 0;

    /**
     * 最大高度，像素px
     */
    private int maxHeight = 0;

    public MaxHeightViewLayout(Context context) {
        this(context, null);
    }

    public MaxHeightViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * When a ratio is given, the smaller positive limit of the two wins. With a 2000 px screen and
     * ratio 0.5 the ratio limit is 1000, so a set height of 1200 becomes 1000, 800 stays, and 0
     * becomes 1000. A screen height of 0 leaves the set height alone.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightViewLayout);
        maxRadio = a.getFloat(R.styleable.MaxHeightViewLayout_maxRadio, maxRadio);
        maxHeight = (int) a.getDimension(R.styleable.MaxHeightViewLayout_maxHeight, maxHeight);
        a.recycle();
        if (maxRadio > 0) {
            int ratio = (int) (getScreenHeight(context) * maxRadio);
            if ((maxHeight > ratio && ratio > 0) || maxHeight <= 0)
                maxHeight = ratio;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // Only the size shrinks: AT_MOST 1500 with a 1000 cap becomes AT_MOST 1000.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height > maxHeight ? maxHeight : height, mode);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            @SuppressWarnings("deprecation")
            int height = wm.getDefaultDisplay().getHeight();
            return height;
        }
        // With no window manager the result is 0, which init treats as no ratio limit.
        return 0;
    }
}
