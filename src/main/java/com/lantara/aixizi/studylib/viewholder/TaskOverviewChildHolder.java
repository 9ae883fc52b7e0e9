/*
 * Binds one subsection of a task overview: its name, a progress bar of finished over total topics,
 * and extras that depend on status. Status 1 shows the Lottie overlay, 2 shows only the status
 * text, 3 shows both, and any other value hides both. The overlay is sized to the finished percent
 * of the bar's width after layout and played at reduced speed.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lantara.aixizi.commonlib.bean.TaskOverviewThreeSubsectionsData;
import com.lantara.aixizi.studylib.R;

public class TaskOverviewChildHolder extends RecyclerView.ViewHolder {

    private TextView sectionNameTv;
    private ProgressBar masterProgressBar;
    private LottieAnimationView lottieAnimationView;
    private TextView statusTv;

    public TaskOverviewChildHolder(View itemView) {
        super(itemView);
        sectionNameTv = itemView.findViewById(R.id.tv_section_name);
        masterProgressBar = itemView.findViewById(R.id.progressbar_master);
        lottieAnimationView = itemView.findViewById(R.id.progressbar_master_anim);
        statusTv = itemView.findViewById(R.id.tv_status);
    }

    public void onBind(TaskOverviewThreeSubsectionsData data) {
        if (data != null) {
            sectionNameTv.setText(data.getName());
            // Only statuses 1 and 3 size the overlay; status 2 hides it and leaves its width from
            // any earlier bind.
            if (data.getStatus() == 1) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.GONE);
                setLottieAnimationView(data.getFinished_topic_num(), data.getTotal_topic_num());
                masterProgressBar.setProgress(R.drawable.bg_progressbar_seven);
            } else if (data.getStatus() == 2) {
                lottieAnimationView.setVisibility(View.GONE);
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText("已通过！");
                masterProgressBar.setProgress(R.drawable.bg_progressbar_six);
            } else if (data.getStatus() == 3) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.VISIBLE);
                setLottieAnimationView(data.getFinished_topic_num(), data.getTotal_topic_num());
                statusTv.setText("瓶颈中");
                masterProgressBar.setProgress(R.drawable.bg_progressbar_five);
            } else {
                lottieAnimationView.setVisibility(View.GONE);
                statusTv.setVisibility(View.GONE);
            }
            // Max is set before progress so the new count is not clamped to an older, smaller max;
            // for example, 12 of 20 would otherwise stop at a previous max of 10.
            masterProgressBar.setMax(data.getTotal_topic_num());
            masterProgressBar.setProgress(data.getFinished_topic_num());
        }
    }

    //设置动画进度
    private void setLottieAnimationView(int finished_topic_num, int total_topic_num) {
        // Equal counts give 100 directly, including 0 of 0; otherwise integer division truncates,
        // so 7 of 20 gives 35.
        final int process = finished_topic_num == total_topic_num ? 100 : finished_topic_num * 100 / total_topic_num;
        // Sizes the overlay to that percent of the bar's width, once the bar is laid out and its
        // width known.
        masterProgressBar.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
                // Example: a 400 px bar at 35 percent gives an overlay 140 px wide.
                layoutParams.width = masterProgressBar.getWidth() * process / 100;
                lottieAnimationView.setLayoutParams(layoutParams);
            }
        });
        //设置播放速率
        lottieAnimationView.setSpeed(0.4f);
    }
}
