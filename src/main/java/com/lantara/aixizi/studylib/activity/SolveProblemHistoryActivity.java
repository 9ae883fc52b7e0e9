/*
 * Lists the questions of one task in a grid. onCreate picks the source from the intent: with no
 * mission_history_id it asks the presenter for the current task's questions, otherwise for those
 * of that past task. The presenter passes the result back through setSolveProblemHistoryAdapter.
 */
package com.lantara.aixizi.studylib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;


import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.SolveProblemHistoryData;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.adapter.SolveProblemHistoryAdapter;
import com.lantara.aixizi.studylib.presenter.SolveProblemHistoryPresenter;
import com.lantara.aixizi.studylib.view.ISolveProblemHistoryView;

import java.util.ArrayList;

/**
 * 解题历史：一条历史任务（mission_history_id）或当前任务做过的题，按对错着色编号。
 */
public class SolveProblemHistoryActivity extends BaseActivity<ISolveProblemHistoryView, SolveProblemHistoryPresenter<ISolveProblemHistoryView>> implements ISolveProblemHistoryView {

    private GridView gridView;
    private SolveProblemHistoryAdapter solveProblemHistoryAdapter;

    @Override
    protected SolveProblemHistoryPresenter<ISolveProblemHistoryView> initPresenter() {
        return new SolveProblemHistoryPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studylib_activity_solve_problem_history);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                finish();
            }
        });
        gridView = (GridView) findViewById(R.id.gridview);

        String missionHistoryId = getIntent().getStringExtra("mission_history_id");
        // TextUtils.isEmpty treats both a missing extra and an empty string as no id, so either
        // case loads the current task.
        if (TextUtils.isEmpty(missionHistoryId)) {
            basePresenter.missionCurrentQuestion(this);
        } else {
            basePresenter.missionHistoriesQuestionById(this, missionHistoryId);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // closeProDialog runs on every stop, so a pending request's progress dialog is not left up
        // while the screen is hidden.
        closeProDialog();
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }

    @Override
    public void showToast(String toastStr) {
        ToastUtil.shortToast(this, toastStr);
    }

    @Override
    public void setSolveProblemHistoryAdapter(ArrayList<SolveProblemHistoryData> historyList) {
        // A null result becomes an empty list, so the grid still gets an adapter and shows
        // nothing.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (solveProblemHistoryAdapter == null) {
            solveProblemHistoryAdapter = new SolveProblemHistoryAdapter(this, historyList);
            gridView.setAdapter(solveProblemHistoryAdapter);
        } else {
            solveProblemHistoryAdapter.reflashData(historyList);
        }
    }
}
