/*
 * Shows a two-question feedback card with one horizontal drag slider per question, rating pace and
 * difficulty from 1 to 5. While a slider is dragged, its horizontal offset divided by its track
 * width picks a gradient color for the knob and a score band, which updates the description text
 * and one of two score fields. The confirm button posts both scores in a sticky
 * MissionHistoriesCommentByIdEvent only once both are set. Binding saved feedback instead locks
 * both sliders, hides the button and places each knob at its stored score.
 */
package com.lantara.aixizi.studylib.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.aixizi.commonlib.bean.SummaryReportFeedbackInfoData;
import com.lantara.aixizi.commonlib.event.MissionHistoriesCommentByIdEvent;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.commonlib.zview.ColorPickGradient;
import com.lantara.aixizi.commonlib.zview.ZHorDragLayout;
import com.lantara.aixizi.studylib.R;

import org.greenrobot.eventbus.EventBus;

public class SummaryReportFiveHolder extends RecyclerView.ViewHolder {

    private LinearLayout layout;
    private TextView questionOneDescTv;
    private TextView questionTwoDescTv;
    private FrameLayout oneFrameLayout;
    private FrameLayout twoFrameLayout;
    private ZHorDragLayout oneZHorDragLayout;
    private ZHorDragLayout twoZHorDragLayout;
    private View oneSlider;
    private View twoSlider;
    private TextView ensureTv;

    private Context context;
    private ColorPickGradient colorPickGradient = new ColorPickGradient();
    /**
     * Scores chosen by dragging, 0 until the matching slider has been moved into a band; the
     * confirm handler treats 0 as unrated.
     */
    private int speed_feedback;
    private int difficulty_feedback;

    public SummaryReportFiveHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        // The card starts dimmed; only the editable bind installs the touch listener that raises
        // it to full opacity.
        layout.setAlpha(0.3f);
        questionOneDescTv = itemView.findViewById(R.id.tv_question_one_desc);
        questionTwoDescTv = itemView.findViewById(R.id.tv_question_two_desc);
        oneFrameLayout = itemView.findViewById(R.id.layout_seekbar_one);
        twoFrameLayout = itemView.findViewById(R.id.layout_seekbar_two);
        oneZHorDragLayout = itemView.findViewById(R.id.seekbar_one);
        twoZHorDragLayout = itemView.findViewById(R.id.seekbar_two);
        oneSlider = itemView.findViewById(R.id.view_slider_one);
        twoSlider = itemView.findViewById(R.id.view_slider_two);
        ensureTv = itemView.findViewById(R.id.tv_ensure);
        ensureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Pace is checked before difficulty, so with neither rated only the pace toast is
                // shown and nothing is posted.
                if (speed_feedback <= 0) {
                    ToastUtil.shortToast(context, "您还没有对老师讲的快慢进行评价！");
                    return;
                }
                if (difficulty_feedback <= 0) {
                    ToastUtil.shortToast(context, "您还没有对难度进行评价！");
                    return;
                }
                EventBus.getDefault().postSticky(new MissionHistoriesCommentByIdEvent(speed_feedback, difficulty_feedback));
            }
        });

        // Example: a knob at left 150 on a 500 px track gives ratio 0.3, which sets the knob color
        // from the gradient and speed score 2.
        oneZHorDragLayout.setOnClampViewPositionHorizontalListener(new ZHorDragLayout.OnClampViewPositionHorizontalListener() {
            @Override
            public void onClampViewPositionHorizontal(int left) {
                try {
                    float positionRatio = left / (float)oneFrameLayout.getWidth();
                    int color = colorPickGradient.getColor(positionRatio);
                    // A -1 from the gradient leaves the knob's previous color in place; the
                    // description and score still update.
                    if (color != -1) {
                        oneSlider.setBackgroundColor(color);
                    }
                    updateQuestionOneDescTv(positionRatio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        twoZHorDragLayout.setOnClampViewPositionHorizontalListener(new ZHorDragLayout.OnClampViewPositionHorizontalListener() {
            @Override
            public void onClampViewPositionHorizontal(int left) {
                try {
                    // Same mapping as the first slider, but it writes to the difficulty text and
                    // score.
                    float positionRatio = left / (float)twoFrameLayout.getWidth();
                    int color = colorPickGradient.getColor(positionRatio);
                    if (color != -1) {
                        twoSlider.setBackgroundColor(color);
                    }
                    updateQuestionTwoDescTv(positionRatio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Non-null data means feedback already exists and is shown read-only; null means the user
     * still has to rate.
     */
    public void onBind(final SummaryReportFeedbackInfoData data, final RecyclerView recyclerView) {
        if (data != null) {
            oneZHorDragLayout.setCanDrag(false);
            twoZHorDragLayout.setCanDrag(false);
            ensureTv.setVisibility(View.GONE);
            // These locals shadow the score fields, so showing saved feedback never writes the
            // fields the confirm handler reads.
            final int speed_feedback = data.getSpeed_feedback();
            final int difficulty_feedback = data.getDifficulty_feedback();
            // Placed once the tracks are laid out and their widths known: each saved score sits in
            // the middle of its fifth of the track, the band that gives that score when dragged.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) oneSlider.getLayoutParams();
                    // Example: score 3 on a 500 px track gives (6 - 1) * 500 / 10 = 250, the
                    // center of the 0.4 to 0.6 band; score 1 gives 50. Integer math multiplies
                    // before dividing.
                    layoutParams.leftMargin = (2 * speed_feedback - 1) * oneFrameLayout.getWidth() / 10;
                    oneSlider.setLayoutParams(layoutParams);
                    FrameLayout.LayoutParams layoutParamsTwo = (FrameLayout.LayoutParams) twoSlider.getLayoutParams();
                    layoutParamsTwo.leftMargin = (2 * difficulty_feedback - 1) * twoFrameLayout.getWidth() / 10;
                    twoSlider.setLayoutParams(layoutParamsTwo);
                }
            });
        } else {
            // Returning true consumes touches that reach the card itself, after lifting it to full
            // opacity.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    layout.setAlpha(1.0f);
                    return true;
                }
            });
            oneZHorDragLayout.setCanDrag(true);
            twoZHorDragLayout.setCanDrag(true);
            ensureTv.setVisibility(View.VISIBLE);
            oneZHorDragLayout.setParentView(recyclerView);
            twoZHorDragLayout.setParentView(recyclerView);
        }
    }

    /**
     * Upper bounds are inclusive: 0.2 gives 1, 0.2001 gives 2, 1.0 gives 5. A ratio below 0 or
     * above 1 matches no band and leaves both the text and speed_feedback unchanged.
     */
    private void updateQuestionOneDescTv(float positionRatio) {
        if (positionRatio >= 0 && positionRatio <= 0.2) {
            questionOneDescTv.setText(context.getString(R.string.q_one_teach_speed_one));
            speed_feedback = 1;
        } else if (positionRatio > 0.2 && positionRatio <= 0.4) {
            questionOneDescTv.setText(context.getString(R.string.q_one_teach_speed_two));
            speed_feedback = 2;
        } else if (positionRatio > 0.4 && positionRatio <= 0.6) {
            questionOneDescTv.setText(context.getString(R.string.q_one_teach_speed_three));
            speed_feedback = 3;
        } else if (positionRatio > 0.6 && positionRatio <= 0.8) {
            questionOneDescTv.setText(context.getString(R.string.q_one_teach_speed_four));
            speed_feedback = 4;
        } else if (positionRatio > 0.8 && positionRatio <= 1) {
            questionOneDescTv.setText(context.getString(R.string.q_one_teach_speed_five));
            speed_feedback = 5;
        }
    }

    /**
     * Uses the same five bands as the pace mapping, setting difficulty_feedback from 1 to 5;
     * out-of-range ratios change nothing.
     */
    private void updateQuestionTwoDescTv(float positionRatio) {
        if (positionRatio >= 0 && positionRatio <= 0.2) {
            questionTwoDescTv.setText(context.getString(R.string.q_two_difficulty_one));
            difficulty_feedback = 1;
        } else if (positionRatio > 0.2 && positionRatio <= 0.4) {
            questionTwoDescTv.setText(context.getString(R.string.q_two_difficulty_two));
            difficulty_feedback = 2;
        } else if (positionRatio > 0.4 && positionRatio <= 0.6) {
            questionTwoDescTv.setText(context.getString(R.string.q_two_difficulty_three));
            difficulty_feedback = 3;
        } else if (positionRatio > 0.6 && positionRatio <= 0.8) {
            questionTwoDescTv.setText(context.getString(R.string.q_two_difficulty_four));
            difficulty_feedback = 4;
        } else if (positionRatio > 0.8 && positionRatio <= 1) {
            questionTwoDescTv.setText(context.getString(R.string.q_two_difficulty_five));
            difficulty_feedback = 5;
        }
    }
}
