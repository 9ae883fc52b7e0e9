/*
 * Loads two history series for the view. scoreGeneralHistory asks MasterDegreeOfDanModel for the
 * overall score history and the total experience history. It formats each entry's timestamp with
 * DateUtil.getTimeStampToString4 and passes the lists to the top and bottom line charts. Request
 * failures and empty results go to the view's error layout instead. The Context must be an
 * Activity, because onLogin finishes it.
 */
package com.lantara.aixizi.mainlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryData;
import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryOverallScoreHistoryData;
import com.lantara.aixizi.commonlib.bean.ScoreGeneralHistoryTotalExpHistoryData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.DateUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.aixizi.mainlib.model.MasterDegreeOfDanModel;
import com.lantara.aixizi.mainlib.view.IMasterDegreeOfDanView;

import java.util.ArrayList;

/*
* 段位大师presenter
*
* */
public class MasterDegreeOfDanPresenter<T extends IMasterDegreeOfDanView> extends BasePresenter<T> {
    private MasterDegreeOfDanModel masterDegreeOfDanModel ;

    public MasterDegreeOfDanPresenter(){
        masterDegreeOfDanModel = new MasterDegreeOfDanModel();
    }

    /*
    * 获取综合得分与经验值历史
    *
    * */
    public void scoreGeneralHistory(Context context){
        if (mViewRef.get() == null) {
            return;
        }
        // With no network only a toast is shown; the error layout and the charts are left as they
        // were.
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            masterDegreeOfDanModel.scoreGeneralHistory(new MySubscriber<ResultData<ScoreGeneralHistoryData>>() {
                @Override
                protected void onError(ErrorData errorData) {
                    // A request error appears twice: as a toast, and in the visible error layout
                    // with true as the last argument. The empty-data case passes false.
                    mViewRef.get().showToast(errorData.getMsg());
                    mViewRef.get().updateErrorLayout(View.VISIBLE,errorData.getMsg(),true);
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<ScoreGeneralHistoryData> scoreGeneralHistoryDataResultData) {
                    // A null data object ends processing silently, without touching the charts or
                    // the error layout.
                    ScoreGeneralHistoryData data = scoreGeneralHistoryDataResultData.getData();
                    if (data != null){
                        ArrayList<ScoreGeneralHistoryOverallScoreHistoryData> dataList = data.getOverall_score_history();
                        ArrayList<ScoreGeneralHistoryTotalExpHistoryData> dataTotalExpList = data.getTotal_exp_history();
                        // Both lists must be non-empty. If either one is null or empty, neither
                        // chart is set, even when the other list has entries.
                        if (dataList == null || dataList.size() <= 0
                                || dataTotalExpList == null || dataTotalExpList.size() <= 0){
                            mViewRef.get().updateErrorLayout(View.VISIBLE,"当前还没有数据噢！",false);
                            return;
                        }else{
                            //处理时间
                            for (ScoreGeneralHistoryOverallScoreHistoryData scoreGeneralHistoryOverallScoreHistoryData : dataList) {
                                // The display string is written back into each entry object before
                                // the whole list goes to the top chart.
                                scoreGeneralHistoryOverallScoreHistoryData.setFormatTime(DateUtil.getTimeStampToString4(scoreGeneralHistoryOverallScoreHistoryData.getTimestamp()));
                            }
                            mViewRef.get().setTopLineChart(dataList);
                            //处理时间
                            for (ScoreGeneralHistoryTotalExpHistoryData scoreGeneralHistoryTotalExpHistoryData : dataTotalExpList) {
                                // Experience entries get the same timestamp formatting before they
                                // reach the bottom chart.
                                scoreGeneralHistoryTotalExpHistoryData.setFormatTime(DateUtil.getTimeStampToString4(scoreGeneralHistoryTotalExpHistoryData.getTimestamp()));
                            }
                            mViewRef.get().setBottomLineChart(dataTotalExpList);
                        }
                    }
                }
            },mSubscription);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

}
