/*
 * Binds one subsection row: its name, a progress bar of current and last-learned scores, a flag at
 * the target score with a slide-in and bobbing animation, and a checkbox. The data item's choice
 * follows the checkbox through a change listener, while a tap goes to updateCheckbox, which posts
 * a sticky EventBus event or clears the box depending on the scores. Animation objects are built
 * once per holder and reused on every bind.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.anims.FallingAnimation;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanThreeSubsectionsData;
import com.lantara.aixizi.commonlib.event.AddStudyPlanCheckBoxEvent;
import com.lantara.aixizi.commonlib.event.AddStudyPlanShowVoiceEvent;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.studylib.R;

import org.greenrobot.eventbus.EventBus;

public class AddStudyPlanCitemHolder extends RecyclerView.ViewHolder {

    private TextView subsectionsNameTv;
    private ProgressBar progressBar;
    private RelativeLayout flaglineLayout;
    private ImageView flagImg;
    private CheckBox checkBox;
    private TranslateAnimation showAnimation;
    private TranslateAnimation cycleAnimation;
    private AnimationSet animationSet;
    private FallingAnimation fallingAnimation;

    public AddStudyPlanCitemHolder(View itemView) {
        super(itemView);
        subsectionsNameTv = itemView.findViewById(R.id.tv_subsections_name);
        progressBar = itemView.findViewById(R.id.progressbar);
        flaglineLayout = itemView.findViewById(R.id.layout_flagline);
        flagImg = itemView.findViewById(R.id.img_flag);
        checkBox = itemView.findViewById(R.id.checkbox);
    }

    /**
     * Null data binds nothing, so a recycled row keeps its previous texts and listeners. The view
     * argument is only handed on to the falling animation.
     */
    public void onBind(final AddStudyPlanThreeSubsectionsData data, final View view, final int position) {
        if (data != null) {

            subsectionsNameTv.setText(data.getName());

            // Scores are fractions scaled to a 0 to 100 bar and truncated by the cast: a current
            // score of 0.357 gives 35, and the last-learned score fills the secondary track.
            progressBar.setMax(100);
            progressBar.setProgress((int) (data.getCurrent_score() * 100));
            progressBar.setSecondaryProgress((int) (data.getLast_learn_score() * 100));

            // Flag offset is bar width times target score, e.g. 400 px times 0.6 gives a 240 px
            // margin. It is placed once the bar is laid out, so a first bind has the width too.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    int progressBarLength = progressBar.getWidth();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flaglineLayout.getLayoutParams();
                    layoutParams.leftMargin = (int) (progressBarLength * data.getScore());
                    flaglineLayout.setLayoutParams(layoutParams);
                }
            });
            flaglineLayout.setVisibility(View.VISIBLE);

            startAnim(flagImg);
            //复选框动画初始化
            initCheckBoxAnim(itemView.getContext());

            // The tag records this bind's position for the check in the click handler.
            checkBox.setTag(position);
            // The listener of the row's last bind goes first, so setting this row's state doesn't
            // write it into the previous item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(data.isChoosen());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View checkboxView) {
                    //快速点击判断
                    if (ClickUtil.isFastClick()) {
                        // The ignored tap has already toggled the box; it goes back, and the data
                        // with it.
                        checkBox.setChecked(!checkBox.isChecked());
                        return;
                    }
                    // A tap that passes the fast-click check reaches updateCheckbox with the box
                    // already toggled, and only while the tag still holds this bind's position.
                    if (position == (int) checkBox.getTag())
                        updateCheckbox(data, view);
                }
            });
            // Attached after the restore, so from here on every change writes through to data,
            // including the revert of a fast tap and the forced uncheck in updateCheckbox.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    data.setChoosen(b);
                }
            });
        }
    }

    /**
     * Hides the flag, builds the set on the first call, then restarts it: a slide up from one own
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
        // Children are added only once; without this check each rebind would add another pair to
        // the set.
        if (animationSet.getAnimations().isEmpty()) {
            animationSet.addAnimation(showAnimation);
            animationSet.addAnimation(cycleAnimation);
        }
        flagImg.startAnimation(animationSet);
        flagImg.setVisibility(View.VISIBLE);
    }


    /**
     * Creates the falling animation once per holder. The cast needs the row inflated with an
     * Activity context; each falling view is a new ImageView showing the yellow dot.
     */
    private void initCheckBoxAnim(final Context context) {
        if (fallingAnimation == null) {
            fallingAnimation = new FallingAnimation((Activity) context, new FallingAnimation.ViewFactory() {
                @Override
                public View createView() {
                    ImageView imageView = new ImageView(context);
                    //掉落图片在这里设置
                    imageView.setImageResource(R.drawable.yellow_dot_18);
                    return imageView;
                }
            });
        }
    }

    /**
     * Runs after the tap has toggled the box. Below the target, e.g. current 0.4 and target 0.6,
     * the new state is posted with the item id and a check plays the falling dot; at the target or
     * above, e.g. 0.6 and 0.6, the box is cleared and the voice event posted instead.
     */
    private void updateCheckbox(AddStudyPlanThreeSubsectionsData data, View view) {
        if (data.getCurrent_score() < data.getScore()) {
            boolean isChecked = checkBox.isChecked();
            if (isChecked)
                fallingAnimation.startFallingAnimation(checkBox, view);
            EventBus.getDefault().postSticky(new AddStudyPlanCheckBoxEvent(data.getId(), isChecked));
        } else {
            checkBox.setChecked(false);
            EventBus.getDefault().postSticky(new AddStudyPlanShowVoiceEvent());
        }
    }
}
