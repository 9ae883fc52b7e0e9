/*
 * Binds a chapter header row: a round chapter image, the name, a mastery bar of current and
 * last-learned scores, a target label that posts a sticky EventBus event with the row position
 * when tapped, and a flag at the target score with a slide-in and bobbing animation. The flag's
 * margin is set in a task posted to the bar, and its animation objects are built once per holder
 * and reused across binds.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.content.Context;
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

import com.lantara.aixizi.commonlib.bean.AddStudyPlanOneChaptersData;
import com.lantara.aixizi.commonlib.event.AddStudyPlanHeaderClickTargetEvent;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.commonlib.net.zglide.GlideCircleTransform;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.studylib.R;

import org.greenrobot.eventbus.EventBus;

public class AddStudyPlanHeaderHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView targetTv;
    private ImageView chapterImg;
    private ImageView flagImg;
    private TextView chapterNameTv;
    private ProgressBar masterProgressBar;
    private RelativeLayout flagLayout;
    private TranslateAnimation showAnimation;
    private TranslateAnimation cycleAnimation;
    private AnimationSet animationSet;

    public AddStudyPlanHeaderHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        targetTv = itemView.findViewById(R.id.tv_target);
        chapterImg = itemView.findViewById(R.id.img_chapter);
        flagImg = itemView.findViewById(R.id.img_flag);
        chapterNameTv = itemView.findViewById(R.id.tv_chapter_name);
        masterProgressBar = itemView.findViewById(R.id.progressbar_master);
        flagLayout = itemView.findViewById(R.id.layout_flag);
    }

    /**
     * With null data nothing is bound, so a recycled row keeps its previous contents and listener.
     */
    public void onBind(AddStudyPlanOneChaptersData data, final int position) {
        if (data != null) {
            // With an empty or null picture no load starts and the image view is left as it was.
            if (!TextUtils.isEmpty(data.getPicture()))
                GlideApp.with(context).
                        load(data.getPicture()).
                        transform(new GlideCircleTransform()).
                        into(chapterImg);
            chapterNameTv.setText(data.getName());

            // Fractions are scaled to a 0 to 100 bar and truncated: 0.75 gives 75; the
            // last-learned score fills the secondary track.
            masterProgressBar.setMax(100);
            masterProgressBar.setProgress((int) (data.getCurrent_score() * 100));
            masterProgressBar.setSecondaryProgress((int) (data.getLast_learn_score() * 100));

            String targetName = data.getTargetName();
            // Falls back to the fixed label 目标 when the target name is null or empty.
            targetTv.setText(TextUtils.isEmpty(targetName) ? "目标" : targetName);

            // The position is captured at bind time; fast repeat taps are dropped, and any other
            // tap posts a sticky event that EventBus keeps for subscribers registered later.
            targetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //快速点击判断
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    EventBus.getDefault().postSticky(new AddStudyPlanHeaderClickTargetEvent(position));
                }
            });

            //标记图片位置及动画初始化
            // Placed once the bar is laid out and its width known, so a first bind puts the flag at
            // the score too.
            final float score = data.getScore();
            masterProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    int progressBarLength = masterProgressBar.getWidth();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flagLayout.getLayoutParams();
                    layoutParams.leftMargin = (int) (progressBarLength * score);
                    flagLayout.setLayoutParams(layoutParams);
                }
            });
            flagLayout.setVisibility(View.VISIBLE);
            startAnim(flagImg);
        }
    }

    /**
     * Hides the flag, builds the set on first use, then restarts it: a slide up from one own
     * height below over 550 ms, then from 900 ms an endless 500 ms sine swing between -4 and +4
     * px.
     */
    private void startAnim(View flagImg) {
        flagImg.setVisibility(View.GONE);
        if (animationSet == null)
            animationSet = new AnimationSet(false);

        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(550);
        }
        if (cycleAnimation == null) {
            cycleAnimation = new TranslateAnimation(0, 0, 0, 4);
            cycleAnimation.setInterpolator(new CycleInterpolator(1.0f));
            cycleAnimation.setDuration(500);
            cycleAnimation.setRepeatCount(Animation.INFINITE);
            cycleAnimation.setStartOffset(900);
        }
        // Children are added only once, so rebinding does not stack further copies in the set.
        if (animationSet.getAnimations().isEmpty()) {
            animationSet.addAnimation(showAnimation);
            animationSet.addAnimation(cycleAnimation);
        }
        flagImg.startAnimation(animationSet);
        flagImg.setVisibility(View.VISIBLE);
    }

}
