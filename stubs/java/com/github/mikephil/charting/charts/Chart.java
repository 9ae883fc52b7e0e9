// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart, JitPack-only, not served here): only the
// members the app calls, drawing plain pie, radar and grouped bar charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: holds the data, the description, the legend and the x axis, and draws the
 * legend and description around the content area that the subclass draws into.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<?>>> extends View {
    protected T mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected boolean mTouchEnabled = true;
    private float mExtraTopOffset = 0f;
    private float mExtraRightOffset = 0f;
    private float mExtraBottomOffset = 0f;
    private float mExtraLeftOffset = 0f;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    /** Recomputes what depends on the data (axis ranges). */
    public void notifyDataSetChanged() {
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * Stored only: no touch handling or highlighting happens here, unlike the library.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    /** Extra space above the content, in dp. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * A null formatter prints Float.toString (12.0 for twelve), whereas the library always
     * supplies a default formatter whose decimals follow the data.
     */
    protected String format(ValueFormatter formatter, float value) {
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value);
    }

    /** The legend's entries: one per data set, colour and label. */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        if (mData == null) return entries;
        for (IDataSet<?> set : mData.getDataSets()) {
            if (set.getLabel() != null) entries.add(new Object[]{set.getColor(), set.getLabel()});
        }
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = new RectF(getPaddingLeft() + dp(mExtraLeftOffset), getPaddingTop() + dp(mExtraTopOffset),
                getWidth() - getPaddingRight() - dp(mExtraRightOffset),
                getHeight() - getPaddingBottom() - dp(mExtraBottomOffset));
        if (mLegend.isEnabled()) {
            float height = drawLegend(canvas, content);
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                content.top += height;
            } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                content.bottom -= height;
            }
        }
        // Without data nothing is drawn here, whereas the library shows a no-data message in the
        // view's centre.
        if (mData != null && content.width() > 0 && content.height() > 0) {
            drawContent(canvas, content);
        }
        if (mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTypeface(mDescription.getTypeface());
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(mDescription.getXOffset()),
                    getHeight() - getPaddingBottom() - dp(mDescription.getYOffset()), mTextPaint);
        }
    }

    /** Draws the legend in one row and returns the height it takes. */
    private float drawLegend(Canvas canvas, RectF content) {
        List<Object[]> entries = legendEntries();
        if (entries.isEmpty()) return 0f;
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTypeface(mLegend.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(mLegend.getFormSize());
        float gap = dp(6f);
        float width = 0f;
        for (Object[] e : entries) width += form + gap / 2 + mTextPaint.measureText((String) e[1]) + gap;
        width -= gap;
        float height = Math.max(form, mTextPaint.getTextSize()) + dp(mLegend.getYOffset()) * 2;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x = content.right - dp(mLegend.getXOffset()) - width;
                break;
            case CENTER:
                x = content.centerX() - width / 2;
                break;
            default:
                x = content.left + dp(mLegend.getXOffset());
                break;
        }
        float centerY = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM
                ? content.bottom - height / 2 : content.top + height / 2;
        for (Object[] e : entries) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor((Integer) e[0]);
            canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, mPaint);
            x += form + gap / 2;
            canvas.drawText((String) e[1], x, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
            x += mTextPaint.measureText((String) e[1]) + gap;
        }
        return height;
    }

    /** Draws the data into the content area. */
    protected abstract void drawContent(Canvas canvas, RectF content);
}
