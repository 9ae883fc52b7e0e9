/*
 * Binds one subsection row of a summary report: its name, a progress bar with the after score as
 * primary and the before score as secondary progress, and a flag marking the expected score.
 * Scores are fractions turned into percents for a bar fixed at max 100; the flag's left margin is
 * the expected fraction times the bar's width, set after layout. The flag then runs a slide-in and
 * bounce animation built once per holder.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.SummaryReportSubsectionScoreHistoryData;
import com.lantara.aixizi.studylib.R;

public class SummaryReportTwoHolder extends RecyclerView.ViewHolder {

    private TextView subSectionNameTv;
    private ProgressBar progressBar;
    private RelativeLayout flagLayout;
    private ImageView flagImg;
    /**
     * Created lazily by startAnim and reused on every later bind of this holder.
     */
    private AnimationSet animationSet;
    private TranslateAnimation showAnimation;
    private TranslateAnimation cycleAnimation;

    public SummaryReportTwoHolder(View itemView) {
        super(itemView);
        subSectionNameTv = itemView.findViewById(R.id.tv_subsections_name);
        progressBar = itemView.findViewById(R.id.progressbar);
        flagLayout = itemView.findViewById(R.id.layout_flag);
        flagImg = itemView.findViewById(R.id.img_flag);
    }

    public void onBind(SummaryReportSubsectionScoreHistoryData data) {
        if (data != null) {
            subSectionNameTv.setText(data.getName());
            progressBar.setMax(100);
            // Example: 0.756 becomes 75 through the truncating cast; progress above the max of 100
            // is clamped.
            int after_score = (int) (data.getAfter_score() * 100);
            int before_score = (int) (data.getBefore_score() * 100);
            progressBar.setProgress(after_score);
            progressBar.setSecondaryProgress(before_score);
            // Placed once the bar is laid out and its width known, so a first bind puts the flag at
            // the expected score too.
            final float expectScore = data.getExpect_score();
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    int progressWidth = progressBar.getWidth();

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) flagLayout.getLayoutParams();
                    // Example: a 600 px bar with expect score 0.5 gives a 300 px margin.
                    marginLayoutParams.leftMargin = (int) (progressWidth * expectScore);
                    flagLayout.setLayoutParams(marginLayoutParams);
                }
            });
            flagLayout.setVisibility(View.VISIBLE);
            startAnim(flagImg);
        }
    }

    private void startAnim(View view) {
        view.setVisibility(View.GONE);
        if (animationSet == null) {
            // Children keep their own interpolators since the set does not share one.
            animationSet = new AnimationSet(false);
        }
        if (showAnimation == null) {
            // Slides the flag up from one of its own heights below to its place over 550 ms.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            showAnimation.setDuration(550);
        }

        //移动
        if (cycleAnimation == null) {
            //上下跳动
            cycleAnimation = new TranslateAnimation(0, 0, 0.0f, 4.0f);
            // One sine cycle per 500 ms gives 4 px down, back, 4 px up and back; it starts 900 ms
            // in, after the slide-in ends.
            cycleAnimation.setInterpolator(new CycleInterpolator(1));
            cycleAnimation.setDuration(500);
            cycleAnimation.setRepeatCount(Animation.INFINITE);
            cycleAnimation.setStartOffset(900);
        }

        //加入集合
        if (animationSet.getAnimations().isEmpty()) {
            animationSet.addAnimation(showAnimation);
            animationSet.addAnimation(cycleAnimation);
        }

        //播放动画
        view.startAnimation(animationSet);
        view.setVisibility(View.VISIBLE);
    }
}
