// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart, JitPack-only, not served here): only the
// members the app calls, drawing plain pie, radar and grouped bar charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Round charts: drawn from a start angle, in degrees clockwise from three o'clock. */
public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<?>>> extends Chart<T> {
    private float mRawRotationAngle = 270f;
    protected boolean mRotateEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRotationAngle(float angle) {
        mRawRotationAngle = angle;
    }

    public float getRotationAngle() {
        return ((mRawRotationAngle % 360f) + 360f) % 360f;
    }

    /**
     * Stored only; no touch handling here, whereas the library lets the user spin the chart when
     * enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }
}
