/*
 * Loads the user's overall score and experience history through the presenter as soon as the
 * screen is created, and shows each series as plain text. Results arrive through the
 * IMasterDegreeOfDanView methods. setTopLineChart and setBottomLineChart rebuild their text from
 * scratch on every call, and updateErrorLayout shows or hides the error area and the retry button.
 * Retry hides the error area before asking again, so a second failure shows it once more.
 */
package com.lantara.aixizi.mainlib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryOverallScoreHistoryData;
import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryTotalExpHistoryData;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.mainlib.R;
import com.lantara.aixizi.mainlib.presenter.MasterDegreeOfDanPresenter;
import com.lantara.aixizi.mainlib.view.IMasterDegreeOfDanView;

import java.util.ArrayList;

/**
 * 段位大师：综合得分与经验值的历史，每条一行（时间与数值）；没有数据或出错时显示提示，可重试。
 */
public class MasterDegreeOfDanActivity extends BaseActivity<IMasterDegreeOfDanView, MasterDegreeOfDanPresenter<IMasterDegreeOfDanView>> implements IMasterDegreeOfDanView, View.OnClickListener {

    /**
     * Shows a heading followed by one line per overall-score entry; bottomChartTv does the same
     * for experience.
     */
    private TextView topChartTv;
    private TextView bottomChartTv;
    private LinearLayout errorLayout;
    private TextView errorTv;
    private Button tryAgainBtn;

    @Override
    protected MasterDegreeOfDanPresenter<IMasterDegreeOfDanView> initPresenter() {
        return new MasterDegreeOfDanPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlib_activity_master_degree_of_dan);
        findViewById(R.id.img_back).setOnClickListener(this);
        topChartTv = (TextView) findViewById(R.id.tv_top_chart);
        bottomChartTv = (TextView) findViewById(R.id.tv_bottom_chart);
        errorLayout = (LinearLayout) findViewById(R.id.layout_error);
        errorTv = (TextView) findViewById(R.id.tv_error);
        tryAgainBtn = (Button) findViewById(R.id.btn_try_again);
        tryAgainBtn.setOnClickListener(this);
        // Loads on every onCreate, including a recreated activity, because nothing is saved in the
        // bundle.
        basePresenter.scoreGeneralHistory(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the progress dialog when the screen leaves the foreground.
        closeProDialog();
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.btn_try_again) {
            // Hide the error area first so an old message does not stay visible while the new
            // request runs.
            errorLayout.setVisibility(View.GONE);
            basePresenter.scoreGeneralHistory(this);
        }
    }

    @Override
    public void setTopLineChart(ArrayList<ScoreGeneralHistoryOverallScoreHistoryData> scoreGeneralHistoryOverallScoreHistoryDataArrayList) {
        // Each line is the entry's formatted time, four spaces, then its score; an empty list
        // leaves only the heading, and the list must not be null.
        StringBuilder sb = new StringBuilder("综合得分");
        for (ScoreGeneralHistoryOverallScoreHistoryData data : scoreGeneralHistoryOverallScoreHistoryDataArrayList) {
            sb.append('\n').append(data.getFormatTime()).append("    ").append(data.getOverall_score());
        }
        topChartTv.setText(sb);
    }

    @Override
    public void setBottomLineChart(ArrayList<ScoreGeneralHistoryTotalExpHistoryData> scoreGeneralHistoryTotalExpHistoryDataArrayList) {
        // Same layout as the top text, with total experience in place of the score.
        StringBuilder sb = new StringBuilder("经验值");
        for (ScoreGeneralHistoryTotalExpHistoryData data : scoreGeneralHistoryTotalExpHistoryDataArrayList) {
            sb.append('\n').append(data.getFormatTime()).append("    ").append(data.getTotal_exp());
        }
        bottomChartTv.setText(sb);
    }

    @Override
    public void updateErrorLayout(int visibility, String conentText, boolean showTryAgainBtn) {
        // visibility applies to the whole error area, and the button is set separately, e.g.
        // (View.VISIBLE, text, false) shows the message with no retry button.
        errorLayout.setVisibility(visibility);
        errorTv.setText(conentText);
        tryAgainBtn.setVisibility(showTryAgainBtn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.shortToast(this, msg);
    }
}
