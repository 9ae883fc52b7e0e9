/*
 * Shows a segmented progress bar: setLabels builds one equally wide ImageView per label, and
 * setProgress marks the segments before the progress index as done and the rest as not done. It
 * puts a dot on the segment at that index and shows that index's label above the bar. setLabels
 * must run first, because setProgress reads the label list and the container's children.
 * setProgress does its work later through post, and that is when it reads the view's measured
 * width.
 */
package com.lantara.xizhi_ui_lib.progressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.xizhi_ui_lib.R;

import java.util.List;

/**
 * 说明：条形进度条
 */

public class BarProgressView extends FrameLayout {

    /**
     * Index 0 is the background of segments below the progress index, index 1 of all others.
     */
    private int[] mProgressBarBgs = {R.drawable.xizhi_ui_shape_bar_progress_view_selected_bg, R.drawable.xizhi_ui_shape_bar_progress_view_unselected_bg};
    private List<String> mLabels;
    private LinearLayout mProgressContainer;
    private TextView mTvLabel;

    public BarProgressView(Context context) {
        this(context, null);
    }

    public BarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xizhi_ui_layout_progressview_bar_progress, this, true);
        mProgressContainer = findViewById(R.id.ll_progress_container);
        mTvLabel = findViewById(R.id.tv_label);
    }

    public void setProgress(final int progress) {
        post(new Runnable() {

            @Override
            public void run() {
                
                // progress also indexes mLabels below, so it must lie in 0..size-1.
                for (int i = 0; i < mLabels.size(); i++) {
                    ImageView child = (ImageView) mProgressContainer.getChildAt(i);
                    child.setBackgroundResource(i<progress?mProgressBarBgs[0] :mProgressBarBgs[1]);
                    child.setImageResource(i == progress ? R.drawable.xizhi_ui_shape_bar_progress_view_dot_bg : 0);
                }
                mTvLabel.setText(mLabels.get(progress));
                // Passing 0 for both specs means UNSPECIFIED, so the label reports its natural
                // text width.
                mTvLabel.measure(0,0);
                int measuredWidth = mTvLabel.getMeasuredWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvLabel.getLayoutParams();
                // This guards the division by the label count.
                if(mLabels.size()!=0) {
                    // With width 600, 4 labels, progress 2, label width 80 and the 6dp dimension D
                    // in pixels: unit 150, margin 300+D-40, clamped to 0..520 so the label stays
                    // inside the view.
                    int maxMargin = getMeasuredWidth() - measuredWidth;
                    float unit = getMeasuredWidth() * 1f / mLabels.size();
                    float margin = unit * progress;
                    margin += getContext().getResources().getDimension(R.dimen.xizhi_progressview_6dp);
                    margin -= measuredWidth * 0.5f;
                    layoutParams.leftMargin = Math.min(Math.max(0, (int) margin), maxMargin);
                }
                mTvLabel.setLayoutParams(layoutParams);
            }
        });
    }

    public void setLabels(List<String> labels) {
        mLabels = labels;
        // Old segments are dropped, so calling this again rebuilds the bar for the new list.
        mProgressContainer.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            // Zero width with weight 1 gives every segment an equal share of the container.
            layoutParams.weight = 1;
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.xizhi_progressview_2dp);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.xizhi_progressview_2dp);
            imageView.setLayoutParams(layoutParams);
            // FIT_START draws the dot at the start of its segment.
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            mProgressContainer.addView(imageView);
        }
    }
}
