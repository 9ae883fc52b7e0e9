// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart, JitPack-only, not served here): only the
// members the app calls, drawing plain pie, radar and grouped bar charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Bars of barWidth x units centred on their entries' x, between the x axis ends, scaled to the
 * left axis; labels, grid lines and axis lines as the axes ask.
 */
public class BarChart extends Chart<BarData> {
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Stored only; nothing here reads it, whereas the library lets the user drag the chart when
     * true.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Stored only; the library lets the user pinch-scale the x axis when true.
     */
    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    /** Widens the x range by half a bar on each side so that the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /** See BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) throw new RuntimeException("You need to set data for the chart before grouping bars.");
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Unlike the library, whose y axes by default add 10 percent of the range above and below
        // the data, both axes here run from zero or the data minimum to exactly the data maximum
        // unless an end is set.
        if (mData == null) return;
        float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
        mAxisRight.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
    }

    /**
     * Only the left axis is drawn; the library also draws the right axis, which is enabled by
     * default, and values above the bars, neither of which this stub does.
     */
    @Override
    protected void drawContent(Canvas canvas, RectF content) {
        YAxis left = mAxisLeft;
        mTextPaint.setTextSize(dp(left.getTextSize()));
        float[] yLabels = left.computeLabelValues();
        float labelWidth = 0f;
        if (left.isEnabled() && left.isDrawLabelsEnabled() && left.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            for (float v : yLabels) labelWidth = Math.max(labelWidth, mTextPaint.measureText(left.getValueFormatter().getAxisLabel(v, left)));
            labelWidth += dp(left.getXOffset());
        }
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mTextPaint.getTextSize() + dp(mXAxis.getYOffset()) * 2 : 0f;
        RectF plot = new RectF(content.left + labelWidth, content.top + dp(5f), content.right - dp(5f), content.bottom - xLabelHeight);
        if (plot.width() <= 0 || plot.height() <= 0) return;

        float xMin = mXAxis.getAxisMinimum();
        float xRange = mXAxis.getAxisMaximum() - xMin;
        float yMin = left.getAxisMinimum();
        float yRange = left.getAxisMaximum() - yMin;

        // left axis: grid and labels
        if (left.isEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mTextPaint.setTextSize(dp(left.getTextSize()));
            mTextPaint.setColor(left.getTextColor());
            mTextPaint.setTypeface(left.getTypeface());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < yLabels.length; i++) {
                float y = plot.bottom - (yLabels[i] - yMin) / yRange * plot.height();
                if (left.isDrawGridLinesEnabled()) {
                    mPaint.setColor(left.getGridColor());
                    mPaint.setStrokeWidth(left.getGridLineWidth());
                    canvas.drawLine(plot.left, y, plot.right, y, mPaint);
                }
                boolean top = i == yLabels.length - 1;
                if (left.isDrawLabelsEnabled() && (!top || left.isDrawTopYLabelEntryEnabled())) {
                    canvas.drawText(left.getValueFormatter().getAxisLabel(yLabels[i], left), plot.left - dp(left.getXOffset()),
                            y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
                }
            }
            if (left.isDrawAxisLineEnabled()) {
                mPaint.setColor(left.getAxisLineColor());
                mPaint.setStrokeWidth(dp(1f));
                canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, mPaint);
            }
        }

        // bars
        mPaint.setStyle(Paint.Style.FILL);
        float halfBar = mData.getBarWidth() / 2f;
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float l = plot.left + (e.getX() - halfBar - xMin) / xRange * plot.width();
                float r = plot.left + (e.getX() + halfBar - xMin) / xRange * plot.width();
                float t = plot.bottom - (Math.max(e.getY(), yMin) - yMin) / yRange * plot.height();
                float b = plot.bottom - (Math.max(0f, yMin) - yMin) / yRange * plot.height();
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(Math.max(l, plot.left), Math.min(t, b), Math.min(r, plot.right), Math.max(t, b), mPaint);
            }
        }

        // x axis: line, grid and labels
        if (mXAxis.isEnabled()) {
            float axisY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? plot.top : plot.bottom;
            mPaint.setStyle(Paint.Style.STROKE);
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getAxisLineColor());
                mPaint.setStrokeWidth(dp(1f));
                canvas.drawLine(plot.left, axisY, plot.right, axisY, mPaint);
            }
            float[] xLabels = mXAxis.computeLabelValues();
            float shift = mXAxis.isCenterAxisLabelsEnabled() && xLabels.length > 1 ? (xLabels[1] - xLabels[0]) / 2f : 0f;
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTypeface(mXAxis.getTypeface());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (float value : xLabels) {
                float x = plot.left + (value + shift - xMin) / xRange * plot.width();
                if (x < plot.left - 1 || x > plot.right + 1) continue;
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mXAxis.getGridColor());
                    mPaint.setStrokeWidth(mXAxis.getGridLineWidth());
                    canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    float y = axisY == plot.bottom ? plot.bottom + dp(mXAxis.getYOffset()) - mTextPaint.ascent()
                            : plot.top - dp(mXAxis.getYOffset());
                    canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(value, mXAxis), x, y, mTextPaint);
                }
            }
        }
    }
}
