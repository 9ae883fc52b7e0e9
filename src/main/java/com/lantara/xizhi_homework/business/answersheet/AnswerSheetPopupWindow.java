/*
 * Presents a full-screen answer sheet that slides in, showing the homework name, a submit button
 * and a grid of numbered cells. Each cell is colored by whether its question is answered. The
 * constructor stores every argument before initViews runs, because initViews reads the homework
 * name and the answer list to fill the views and the grid. Taps on cells reach the item listener
 * through the adapter, while the back and submit buttons go through onClick to the buttons
 * listener. Submitting with questions still open first asks for confirmation in a dialog.
 */
package com.lantara.xizhi_homework.business.answersheet;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_common.utils.DensityUtil;
import com.lantara.xizhi_common.utils.ResourceUtils;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_ui_lib.dialog.XizhiDialog;

import java.util.ArrayList;

public class AnswerSheetPopupWindow extends PopupWindow implements View.OnClickListener {

    private TextView tvSubmit;

    private AnswerRVAdapter answerRVAdapter;

    private final String homeworkName;
    private final boolean hasFinishedAllQuestion;
    private final ArrayList<Boolean> isAnswered;

    private final View rootView;

    private final Context context;
    private final OnAnswerSheetBtnsClickListener onAnswerSheetBtnsClickListener;
    private final AnswerRVAdapter.OnAnswerItemClickListener onAnswerItemClickListener;

    public AnswerSheetPopupWindow(Context context, AnswerRVAdapter.OnAnswerItemClickListener onAnswerItemClickListener,
                                  OnAnswerSheetBtnsClickListener onAnswerSheetBtnsClickListener,
                                  String homeworkName, boolean hasFinishedAllQuestion, ArrayList<Boolean> isAnswered) {
        this.context = context;

        // The white drawable gives the full-screen popup an opaque background behind its layout.
        setWidth(MATCH_PARENT);
        setHeight(MATCH_PARENT);
        setBackgroundDrawable(ResourceUtils.getDrawable(R.color.white));
        setAnimationStyle(R.style.XiZhiHWRightPushPopupWindow);

        // The content view must be set before initViews, which looks up all of its views in
        // rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_activity_answer_sheet, null);
        setContentView(rootView);

        this.onAnswerItemClickListener = onAnswerItemClickListener;
        this.onAnswerSheetBtnsClickListener = onAnswerSheetBtnsClickListener;
        this.homeworkName = homeworkName;
        this.hasFinishedAllQuestion = hasFinishedAllQuestion;
        this.isAnswered = isAnswered;
        initViews();
    }

    private void initViews() {
        View titleLayout = rootView.findViewById(R.id.title_layout);
        View titleBottomLine = rootView.findViewById(R.id.title_bottom_line);
        titleLayout.setBackgroundResource(R.color.xizhi_white);
        titleBottomLine.setBackgroundResource(R.color.xizhi_F4F4F4);
        View toolBar = rootView.findViewById(R.id.tool_bar);
        toolBar.setBackgroundResource(R.color.xizhi_white);
        ((RelativeLayout) rootView.findViewById(R.id.rl_back)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("答题卡");
        ((TextView) rootView.findViewById(R.id.tv_homework_name)).setText(homeworkName);
        tvSubmit = rootView.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        // Called only after tvSubmit is assigned, since it styles that view.
        setSubmitBtnView();
        RecyclerView rvAnswers = rootView.findViewById(R.id.rv_answers);
        answerRVAdapter = getAnswerRVAdapter();
        answerRVAdapter.setAnswers(isAnswered);
        // The column count comes from an integer resource, so it can vary with resource qualifiers
        // such as screen size.
        rvAnswers.setLayoutManager(new GridLayoutManager(context, context.getResources().getInteger(R.integer.xizhi_hw_grid_cols)));
        rvAnswers.setAdapter(answerRVAdapter);
        answerRVAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the submit button clickable with the ready background every time; it does not depend
     * on hasFinishedAllQuestion.
     */
    private void setSubmitBtnView(){
        tvSubmit.setClickable(true);
        tvSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.xizhi_homework_shape_feedback_submit_ok));
    }

    /**
     * Creates the adapter on the first call and returns that same instance on every later call.
     */
    private AnswerRVAdapter getAnswerRVAdapter() {
        if (answerRVAdapter == null) {
            answerRVAdapter = new AnswerRVAdapter(context, onAnswerItemClickListener);
        }
        return answerRVAdapter;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_submit) {
            // With unanswered questions, submission waits for the dialog. The left button has no
            // action attached, and only the right button calls onSubmitAnswerSheetBtnClick.
            if (!hasFinishedAllQuestion) {
                XizhiDialog xizhiDialog = new XizhiDialog(context);
                xizhiDialog.setTitleTv("你还有未作答的题目哦，确认现在提交吗？")
                        .setLeftButton("取 消", null)
                        .setRightButton("确 定", () -> onAnswerSheetBtnsClickListener.onSubmitAnswerSheetBtnClick())
                        .setDialogWidth(DensityUtil.dp2px(275))
                        .highlightRight()
                        .show();
            } else {
                // Neither submit path dismisses the popup; only the back branch dismisses it.
                onAnswerSheetBtnsClickListener.onSubmitAnswerSheetBtnClick();
            }
        } else if (i == R.id.rl_back) {
            // The listener is told about back before the popup is dismissed.
            onAnswerSheetBtnsClickListener.onAnswerSheetBackBtnClick();
            dismiss();
        }
    }

    /**
     * 从底部弹出show
     */
    public void showBottom() {
        // Anchors to the decor view of the context, so the context must be an Activity for the
        // cast to succeed.
        if (context != null) {
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public interface OnAnswerSheetBtnsClickListener {
        void onAnswerSheetBackBtnClick();

        void onSubmitAnswerSheetBtnClick();
    }
}
