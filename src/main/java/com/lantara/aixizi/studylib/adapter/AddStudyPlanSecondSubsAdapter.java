/*
 * Backs a dialog list of subsections in which each row shows a name, a progress bar with current
 * and last-learned scores, a flag placed along the bar at the target score, and a checkbox.
 * getView reuses rows through a tag-held ViewHolder, scales the scores by 100 for the bar, offsets
 * the flag by the target score and animates it through startAnim. The checkbox is enabled only
 * while the current score is below the target. Toggling it posts a sticky EventBus event with the
 * subsection id and the new state, so a subscriber that registers later still receives the latest
 * one.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.AddStudyPlanThreeSubsectionsData;
import com.lantara.aixizi.commonlib.event.AddStudyPlanSecondSubsCheckBoxEvent;
import com.lantara.aixizi.studylib.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddStudyPlanSecondSubsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AddStudyPlanThreeSubsectionsData> mDatas;

    public AddStudyPlanSecondSubsAdapter(Context context, ArrayList<AddStudyPlanThreeSubsectionsData> mDatas) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void reflashData(ArrayList<AddStudyPlanThreeSubsectionsData> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int id) {
        return mDatas.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null view means there is nothing to recycle, so the row is inflated and its children
        // are looked up once and cached in the tag; recycled rows read them back.
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.studylib_addstudyplan_second_sub_dialog_lv_item, viewGroup, false);
            vh.subsectionsNameTv = (TextView) view.findViewById(R.id.tv_subsections_name);
            vh.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            vh.flaglineLayout = (RelativeLayout) view.findViewById(R.id.layout_flagline);
            vh.flagImg = (ImageView) view.findViewById(R.id.img_flag);
            vh.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        AddStudyPlanThreeSubsectionsData data = mDatas.get(i);
        if (data != null) {
            vh.subsectionsNameTv.setText(data.getName());
            // Scores from 0 to 1 show as percentages, as in the study plan's subsection row.
            // Negative scores are clamped to 0.
            vh.progressBar.setMax(100);
            // The cast truncates: a current score of 0.456 becomes 45.6 and then 45.
            int current_score = (int) (data.getCurrent_score() * 100);
            vh.progressBar.setProgress(current_score < 0 ? 0 : current_score);
            int last_learn_score = (int) (data.getLast_learn_score() * 100);
            vh.progressBar.setSecondaryProgress(last_learn_score < 0 ? 0 : last_learn_score);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vh.flaglineLayout.getLayoutParams();
            // The flag's left margin, in pixels, is the target score times 268; a score of 0.5
            // gives 134.
            layoutParams.leftMargin = (int) (data.getScore() * 268.0F);
            vh.flaglineLayout.setLayoutParams(layoutParams);
            vh.flaglineLayout.setVisibility(View.VISIBLE);
            startAnim(vh.flagImg);
            // For example, current 0.4 against target 0.6 enables the box, while 0.6 against 0.6
            // disables it.
            if (data.getCurrent_score() < data.getScore()) {
                vh.checkBox.setEnabled(true);
            } else {
                vh.checkBox.setEnabled(false);
            }
            // A new listener replaces the recycled row's old one on every bind, so the posted
            // event always carries this row's id.
            vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    EventBus.getDefault().postSticky(new AddStudyPlanSecondSubsCheckBoxEvent(data.getId(), b));
                }
            });
        }
        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView subsectionsNameTv;
        ProgressBar progressBar;
        RelativeLayout flaglineLayout;
        ImageView flagImg;
        CheckBox checkBox;
    }

    /**
     * These animations are built anew for each row as it is bound.
     */
    private AnimationSet animationSet;
    private TranslateAnimation showAnimation;
    private TranslateAnimation cycleAnimation;

    /**
     * Overwrites the shared animation fields on every call, so they only ever refer to the last
     * row that was bound.
     */
    private void startAnim(final View view) {
        view.setVisibility(View.GONE);
        // Passing false keeps each child's own interpolator, which lets the cycle animation use
        // its CycleInterpolator.
        animationSet = new AnimationSet(false);
        {
            // Slides the flag up from one of its own heights below its place to that place over
            // 550 ms.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            showAnimation.setDuration(550);
        }
        {
            // After a 900 ms start offset, this sways the flag between 3 pixels below and 3 pixels
            // above its place once every 500 ms and repeats without end.
            cycleAnimation = new TranslateAnimation(0F, 0F, 0F, 3F);
            cycleAnimation.setInterpolator(new CycleInterpolator(1f));
            cycleAnimation.setDuration(500);
            cycleAnimation.setRepeatCount(Animation.INFINITE);
            cycleAnimation.setStartOffset(900);
        }
        animationSet.addAnimation(showAnimation);
        animationSet.addAnimation(cycleAnimation);
        view.startAnimation(animationSet);
        view.setVisibility(View.VISIBLE);
    }
}
