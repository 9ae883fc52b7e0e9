/*
 * Shows the score report for a task. onCreate chooses between the task just completed and a past
 * one by intent extras, both tied to the user's book, and the presenter fills the time, the list
 * and the header through the view methods. A rating made in the list arrives as a sticky event and
 * is passed back to the presenter. The history link goes through the presenter, which opens the
 * history screen through enterSolveProblemHistoryActivity with an id.
 */
package com.lantara.aixizi.studylib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.SummaryReportData;
import com.lantara.aixizi.commonlib.event.MissionHistoriesCommentByIdEvent;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.adapter.SummaryReportAdapter;
import com.lantara.aixizi.studylib.presenter.SummaryReportPresenter;
import com.lantara.aixizi.studylib.view.ISummaryReportView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 总结报告：刚完成的任务（isMissionCurrentComplete）或一条历史任务（mission_history_id）的得分，
 * 底部可评价老师讲的快慢与难度，顶部可查看解题历史。
 */
public class SummaryReportActivity extends BaseActivity<ISummaryReportView, SummaryReportPresenter<ISummaryReportView>> implements ISummaryReportView, View.OnClickListener {

    private TextView totalTimeTv;
    private TextView solveProblemHistoryTv;
    private RecyclerView recyclerView;
    private SummaryReportAdapter summaryReportAdapter;

    @Override
    protected SummaryReportPresenter<ISummaryReportView> initPresenter() {
        return new SummaryReportPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studylib_activity_summary_report);
        initView();
        String bookId = ConstantUtil.userData.getUser().getBook();
        // isMissionCurrentComplete takes priority; mission_history_id is read only when that flag
        // is false or missing.
        if (getIntent().getBooleanExtra("isMissionCurrentComplete", false)) {
            basePresenter.missionCurrentComplete(this, bookId);
        } else {
            basePresenter.missionHistoriesById(this, getIntent().getStringExtra("mission_history_id"), bookId);
        }
        // Registration comes after the request is sent; because the rating event is sticky, one
        // posted before this point is still handled.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeProDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A leftover rating event is removed so a later report screen does not submit it again
        // when it registers.
        EventBus.getDefault().removeStickyEvent(MissionHistoriesCommentByIdEvent.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }

    /**
     * 提交评价
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void executeMissionHistoriesCommentByIdEvent(MissionHistoriesCommentByIdEvent event) {
        // Only the two feedback values are forwarded; which task they belong to is left to the
        // presenter.
        basePresenter.missionHistoriesCommentById(this, event.getSpeed_feedback(), event.getDifficulty_feedback());
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        totalTimeTv = (TextView) findViewById(R.id.tv_total_time);
        solveProblemHistoryTv = (TextView) findViewById(R.id.tv_solve_problem_history);
        solveProblemHistoryTv.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tv_solve_problem_history) {
            // The presenter chooses the task id and opens the history screen through
            // enterSolveProblemHistoryActivity.
            basePresenter.enterSolveProblemHistoryActivity();
        }
    }

    @Override
    public void showToast(String toastStr) {
        ToastUtil.shortToast(this, toastStr);
    }

    @Override
    public void updateTotalTimeTv(String totalTime) {
        totalTimeTv.setText(totalTime);
    }

    @Override
    public void setSummaryReportAdapter(ArrayList<SummaryReportData> listSummaryReportData) {
        if (summaryReportAdapter == null) {
            // The adapter also receives the RecyclerView itself, not just the data.
            summaryReportAdapter = new SummaryReportAdapter(this, listSummaryReportData, recyclerView);
            recyclerView.setAdapter(summaryReportAdapter);
        } else {
            summaryReportAdapter.reflashData(listSummaryReportData);
        }
    }

    @Override
    public void updateHeader(int vsiibility) {
        // Shows or hides the history link; the argument is a View visibility constant such as
        // View.GONE.
        solveProblemHistoryTv.setVisibility(vsiibility);
    }

    @Override
    public void enterSolveProblemHistoryActivity(String missionHistoryIdStr) {
        Intent intent = new Intent(this, SolveProblemHistoryActivity.class);
        // A null or empty id makes SolveProblemHistoryActivity load the current task's questions
        // instead of a past task.
        intent.putExtra("mission_history_id", missionHistoryIdStr);
        startActivity(intent);
    }
}
