/*
 * Callbacks for a two-chart history screen: the top line chart takes overall-score history and the
 * bottom one takes total-exp history. updateErrorLayout sets the error layout's visibility, its
 * text and whether a try-again button shows, and the rest give dialog and toast feedback.
 */
package com.lantara.aixizi.mainlib.view;

import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryOverallScoreHistoryData;
import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryTotalExpHistoryData;

import java.util.ArrayList;

public interface IMasterDegreeOfDanView {
    void setTopLineChart(ArrayList<ScoreGeneralHistoryOverallScoreHistoryData> scoreGeneralHistoryOverallScoreHistoryDataArrayList);

    void setBottomLineChart(ArrayList<ScoreGeneralHistoryTotalExpHistoryData> scoreGeneralHistoryTotalExpHistoryDataArrayList);

    void updateErrorLayout(int visibility, String conentText, boolean showTryAgainBtn);

    void showProDialog();

    void closeProDialog();

    void showToast(String msg);
}
