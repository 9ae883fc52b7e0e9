/*
 * Binds the header of a summary report: target and chapter names, an optional round chapter
 * picture, a progress bar with the after score as primary and the before score as secondary
 * progress, and a flag marking the expected score. Scores arrive as fractions and become percents
 * for a bar fixed at max 100, while the flag's offset is the expected fraction times the bar's
 * width. The flag then plays a slide-in and bounce animation whose objects are built once per
 * holder and reused on later binds.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.lantara.aixizi.commonlib.bean.SummaryReportChapterScoreHistoryData;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.commonlib.net.zglide.GlideCircleTransform;
import com.lantara.aixizi.studylib.R;

public class SummaryReportHeaderHolder extends RecyclerView.ViewHolder {

    private ImageView chapterImg;
    private TextView targetTv;
    private TextView chapterNameTv;
    private ProgressBar progressBar;
    private RelativeLayout flagLayout;
    private ImageView flagImg;
    /**
     * Built lazily by startAnim and kept for the holder's life.
     */
    private AnimationSet animationSet;
    private TranslateAnimation showAnimation;
    private TranslateAnimation cycleAnimation;

    public SummaryReportHeaderHolder(View itemView) {
        super(itemView);
        chapterImg = itemView.findViewById(R.id.img_chapter);
        targetTv = itemView.findViewById(R.id.tv_target);
        chapterNameTv = itemView.findViewById(R.id.tv_chapter_name);
        progressBar = itemView.findViewById(R.id.progressbar);
        flagLayout = itemView.findViewById(R.id.layout_flag);
        flagImg = itemView.findViewById(R.id.img_flag);
    }

    public void onBind(SummaryReportChapterScoreHistoryData data) {
        if (data != null) {
            targetTv.setText(data.getTarget_name());
            // The picture is loaded only when a URL exists; the name is set in any case.
            if (!TextUtils.isEmpty(data.getPicture())) {
                GlideApp.with(itemView.getContext()).load(data.getPicture()).transform(new GlideCircleTransform()).into(chapterImg);
            }
            chapterNameTv.setText(data.getName());
            progressBar.setMax(100);
            // The cast truncates, so 0.756 becomes 75; values above 1 fill the bar since progress
            // is clamped to the max.
            int before_score = (int) (data.getBefore_score() * 100);
            int after_score = (int) (data.getAfter_score() * 100);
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
                    // Example: a 600 px bar and expect score 0.8 give a left margin of 480 px.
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
            // Passing false lets each child keep its own interpolator instead of one shared by the
            // set.
            animationSet = new AnimationSet(false);
        }
        if (showAnimation == null) {
            // Y moves from 1.0 to 0.0 of the flag's own height, so it slides up into place over
            // 550 ms.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            showAnimation.setDuration(550);
        }

        //移动
        if (cycleAnimation == null) {
            //上下跳动
            cycleAnimation = new TranslateAnimation(0, 0, 0.0f, 4.0f);
            // CycleInterpolator(1) runs one sine wave per 500 ms cycle, so the flag moves 4 px
            // down, back, 4 px up and back; the 900 ms start offset lets the slide-in finish
            // first.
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
