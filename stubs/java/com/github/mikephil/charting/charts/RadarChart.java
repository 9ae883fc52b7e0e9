// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart, JitPack-only, not served here): only the
// members the app calls, drawing plain pie, radar and grouped bar charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/**
 * One spoke per entry, starting from the rotation angle; a web of rings at the y axis labels, the
 * x axis labels at the spoke ends, and each data set as a polygon, filled if asked.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public float getWebLineWidth() {
        return mWebLineWidth;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public float getWebLineWidthInner() {
        return mInnerWebLineWidth;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public int getWebAlpha() {
        return mWebAlpha;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public int getWebColor() {
        return mWebColor;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public int getWebColorInner() {
        return mWebColorInner;
    }

    @Override
    public void notifyDataSetChanged() {
        // The library's y axis adds 10 percent of the range above and below the data by default;
        // here the range runs from zero or the data minimum to exactly the data maximum.
        if (mData != null) mYAxis.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
    }

    @Override
    protected void drawContent(Canvas canvas, RectF content) {
        int count = mData.getMaxEntryCount();
        if (count == 0) return;
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float labelRoom = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mTextPaint.getTextSize() * 2.5f : 0f;
        float radius = Math.min(content.width(), content.height()) / 2f - labelRoom;
        if (radius <= 0) return;
        float cx = content.centerX();
        float cy = content.centerY();
        float slice = 360f / count;
        float min = mYAxis.getAxisMinimum();
        float range = mYAxis.getAxisMaximum() - min;

        // spokes
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        for (int i = 0; i < count; i++) {
            float[] p = point(cx, cy, radius, getRotationAngle() + i * slice);
            canvas.drawLine(cx, cy, p[0], p[1], mPaint);
        }
        // rings at the y labels
        float[] labels = mYAxis.computeLabelValues();
        mPaint.setStrokeWidth(dp(mInnerWebLineWidth));
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        for (float value : labels) {
            float r = (value - min) / range * radius;
            Path ring = new Path();
            for (int i = 0; i < count; i++) {
                float[] p = point(cx, cy, r, getRotationAngle() + i * slice);
                if (i == 0) ring.moveTo(p[0], p[1]); else ring.lineTo(p[0], p[1]);
            }
            ring.close();
            canvas.drawPath(ring, mPaint);
        }
        // data sets
        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                RadarEntry e = set.getEntryForIndex(i);
                float[] p = point(cx, cy, (e.getY() - min) / range * radius, getRotationAngle() + i * slice);
                if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            if (set.getLineWidth() > 0f) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(set.getLineWidth()));
                mPaint.setColor(set.getColor());
                canvas.drawPath(path, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(dp(mData.getValueTextSize()));
                mTextPaint.setColor(mData.getValueTextColor());
                mTextPaint.setTypeface(mData.getValueTypeface());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    RadarEntry e = set.getEntryForIndex(i);
                    float[] p = point(cx, cy, (e.getY() - min) / range * radius, getRotationAngle() + i * slice);
                    canvas.drawText(format(mData.getValueFormatter(), e.getY()), p[0], p[1] - dp(5f), mTextPaint);
                }
            }
        }
        // x labels at the spoke ends
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTypeface(mXAxis.getTypeface());
            for (int i = 0; i < count; i++) {
                float[] p = point(cx, cy, radius + labelRoom / 2f, getRotationAngle() + i * slice);
                String label = mXAxis.getValueFormatter().getAxisLabel(i, mXAxis);
                canvas.drawText(label, p[0] + dp(mXAxis.getXOffset()),
                        p[1] + dp(mXAxis.getYOffset()) - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
            }
        }
        // y labels along the first spoke
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setTextSize(dp(mYAxis.getTextSize()));
            mTextPaint.setColor(mYAxis.getTextColor());
            mTextPaint.setTypeface(mYAxis.getTypeface());
            for (float value : labels) {
                float[] p = point(cx, cy, (value - min) / range * radius, getRotationAngle());
                canvas.drawText(mYAxis.getValueFormatter().getAxisLabel(value, mYAxis), p[0] + dp(2f), p[1], mTextPaint);
            }
        }
    }

    private static float[] point(float cx, float cy, float r, float angle) {
        double a = Math.toRadians(angle);
        return new float[]{cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a))};
    }
}
