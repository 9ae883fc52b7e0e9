/*
 * Loads and lays out the summary report for one mission history. Either missionHistoriesById,
 * which takes a known history id, or missionCurrentComplete, which uses the current mission,
 * fetches the report into summaryReportRelevantData. bookBooksById then makes sure the textbook
 * catalog is loaded, and bindData flattens the matching chapter, its sections and its scored
 * subsections, plus trailing rows, into mDatas for the view's adapter. mission_history_id is
 * shared state: one of the two fetch methods sets it, and enterSolveProblemHistoryActivity and
 * missionHistoriesCommentById read it. Every network callback talks to the view through mViewRef.
 */
package com.lantara.aixizi.studylib.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.ChaptersData;
import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.SectionsData;
import com.lantara.aixizi.commonlib.bean.SubsectionsData;
import com.lantara.aixizi.commonlib.bean.SummaryReportChapterScoreHistoryData;
import com.lantara.aixizi.commonlib.bean.SummaryReportData;
import com.lantara.aixizi.commonlib.bean.SummaryReportRelevantData;
import com.lantara.aixizi.commonlib.bean.SummaryReportSubsectionScoreHistoryData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.aixizi.commonlib.utils.DateUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.TeachingMaterialUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.studylib.model.SummaryReportModel;
import com.lantara.aixizi.studylib.view.ISummaryReportView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SummaryReportPresenter<V extends ISummaryReportView> extends BasePresenter<V> {

    private SummaryReportModel summaryReportModel = new SummaryReportModel();

    /**
     * Holds the report from the last successful fetch. It starts as an empty object and is
     * replaced only by a non-null response, which bindData then reads.
     */
    private SummaryReportRelevantData summaryReportRelevantData = new SummaryReportRelevantData();

    /**
     * Flat row list for the adapter. Each entry's type picks its layout: 1 chapter, 2 section, 3
     * subsection score, 4 a row without data, 5 comments, 6 feedback.
     */
    private ArrayList<SummaryReportData> mDatas = new ArrayList<>();

    /**
     * missionHistoriesById sets this directly, and missionCurrentComplete sets it from its
     * response. The other two public methods send whatever value it holds, so one of those two
     * fetches should run first.
     */
    private String mission_history_id;

    /**
     * 页面跳转：解题历史
     */
    public void enterSolveProblemHistoryActivity(){
        if(mViewRef.get() == null){
            return;
        }
        mViewRef.get().enterSolveProblemHistoryActivity(mission_history_id);
    }

    /**
     * Joins the report with the cached textbook catalog. It finds the catalog chapter whose id
     * matches the report's chapter_score_history, copies that chapter's id, name and picture plus
     * the report's target name into the history object, and then walks the chapter's sections in
     * catalog order.
     */
    private void bindData(){
        if(mViewRef.get() == null){
            return;
        }
        // If the catalog is missing, no rows are built and the view is not updated here, but the
        // delayed rebind at the end still runs.
        if(summaryReportRelevantData != null && ConstantUtil.teachingMaterialData != null){
            SummaryReportChapterScoreHistoryData chapterScoreHistoryData = summaryReportRelevantData.getChapter_score_history();
            // Neither chapter_score_history nor its chapter id is checked for null, so the report
            // must carry both.
            String chapterId = chapterScoreHistoryData.getChapter_id();
            for(ChaptersData chapter : ConstantUtil.teachingMaterialData.getChapters()){
                if(chapterId.equals(chapter.getId())){
                    chapterScoreHistoryData.setId(chapter.getId());
                    chapterScoreHistoryData.setName(chapter.getName());
                    chapterScoreHistoryData.setPicture(chapter.getPicture());
                    chapterScoreHistoryData.setTarget_name(summaryReportRelevantData.getTarget_name());
                    SummaryReportData chapterData = new SummaryReportData();
                    chapterData.setSummaryReportChapterScoreHistoryData(chapterScoreHistoryData);
                    chapterData.setType(1);
                    mDatas.add(chapterData);
                    ArrayList<SectionsData> sectionsDataArrayList = chapter.getSections();
                    ArrayList<SummaryReportSubsectionScoreHistoryData> subsectionScoreHistoryDataArrayList = summaryReportRelevantData.getSubsection_score_history();
                    for(SectionsData sectionsData : sectionsDataArrayList){
                        int count_num = 0;
                        SummaryReportData sectionsChapterData = new SummaryReportData();
                        sectionsChapterData.setSectionsData(sectionsData);
                        sectionsChapterData.setType(2);
                        mDatas.add(sectionsChapterData);
                        // For each catalog subsection, every history entry with the same
                        // subsection id becomes a type 3 row. Rows therefore follow catalog order,
                        // and a subsection matched by two entries yields two rows. The textbook's
                        // id, difficulty and name are written into the fetched history object
                        // itself.
                        for(SubsectionsData subsectionsData : sectionsData.getSubsections()){
                            for(SummaryReportSubsectionScoreHistoryData scoreHistoryData : subsectionScoreHistoryDataArrayList){
                                if(subsectionsData.getId().equals(scoreHistoryData.getSubsection_id())){
                                    SummaryReportData subsectionsChapterData = new SummaryReportData();
                                    scoreHistoryData.setId(subsectionsData.getId());
                                    scoreHistoryData.setDifficulty(subsectionsData.getDifficulty());
                                    scoreHistoryData.setName(subsectionsData.getName());
                                    subsectionsChapterData.setType(3);
                                    subsectionsChapterData.setSummaryReportSubsectionScoreHistoryData(scoreHistoryData);
                                    mDatas.add(subsectionsChapterData);
                                    count_num++;
                                }
                            }
                        }
                        // 没有任何小节记录的节不显示
                        if(count_num == 0){
                            // Removing the section row leaves no gap: with count_num at 0, no
                            // subsection rows were appended after it.
                            mDatas.remove(sectionsChapterData);
                        }
                    }
                    // Only the first catalog chapter with the matching id is used.
                    break;
                }
            }

            // A section row survives only with at least one score row after it, so the size here
            // is 0 (no chapter matched), 1 (chapter only) or 3 and up. For example, a chapter with
            // one section and one scored subsection gives 3, so the type 4 row appears only when
            // some scored subsection was listed.
            if(mDatas.size() > 2){
                SummaryReportData furthestData = new SummaryReportData();
                furthestData.setType(4);
                mDatas.add(furthestData);
            }

            // A null comment_info and an empty one both skip the comment row.
            if(summaryReportRelevantData.getComment_info() != null){
                if(summaryReportRelevantData.getComment_info().size() > 0){
                    SummaryReportData furthestData = new SummaryReportData();
                    furthestData.setComment_info(summaryReportRelevantData.getComment_info());
                    furthestData.setType(5);
                    mDatas.add(furthestData);
                }
            }

            // The feedback row is always appended last, even when feedback_info is null.
            SummaryReportData furthestData = new SummaryReportData();
            furthestData.setFeedback_info(summaryReportRelevantData.getFeedback_info());
            furthestData.setType(6);
            mDatas.add(furthestData);
            mViewRef.get().setSummaryReportAdapter(mDatas);
            // The header shows the start and finish timestamps of the report, each formatted by
            // DateUtil.getTimeStampToString3.
            mViewRef.get().updateTotalTimeTv("学习时间："+DateUtil.getTimeStampToString3(summaryReportRelevantData.getStart_time())+" - "+ DateUtil.getTimeStampToString3(summaryReportRelevantData.getFinish_time()));
        }
        // The same list is handed to the adapter again 5 ms later. The Handler is created on the
        // calling thread, which must have a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                V view = mViewRef.get();
                if (view != null) {
                    view.setSummaryReportAdapter(mDatas);
                }
            }
        }, 5);
    }

    /**
     * 获取单个教材的书本章节小节列表
     */
    private void bookBooksById(Context context, String book_id) {
        if (mViewRef.get() == null) {
            return;
        }
        if (ConstantUtil.teachingMaterialData == null) {
            //读取本地的教材目录、章节目录
            ConstantUtil.teachingMaterialData = TeachingMaterialUtil.readMemoryTeachingMaterialData(context);
        }
        if (ConstantUtil.teachingMaterialData == null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                summaryReportModel.bookBooksById(new MySubscriber<ResultData<TeachingMaterialData>>() {

                    @Override
                    protected void onError(ErrorData errorData) {
                        if(errorData != null){
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        // context is cast to Activity here and in the other callbacks, so callers
                        // must pass an Activity.
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity)context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        // bindData is called from onCompleted, after onNext has stored the
                        // catalog; the onError path only closes the dialog and builds no rows.
                        mViewRef.get().closeProDialog();
                        bindData();
                    }

                    @Override
                    public void onNext(ResultData<TeachingMaterialData> stringResultData) {
                        // The fetched catalog replaces the static cache and is written to local
                        // storage. Only a successful write posts the sticky refresh event, which
                        // stays available to subscribers that register later.
                        ConstantUtil.teachingMaterialData = stringResultData.getData();
                        if(TeachingMaterialUtil.writeMemoryTeachingMaterialData(context, ConstantUtil.teachingMaterialData)){
                            EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                        }else {
                            mViewRef.get().showToast("保存教材信息失败！");
                        }
                    }
                }, mSubscription, book_id);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        } else {
            bindData();
        }
    }

    /**
     * 根据任务历史id获取任务历史
     */
    public void missionHistoriesById(Context context, String missionHistoryId, String book_id) {
        mission_history_id = missionHistoryId;
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            summaryReportModel.missionHistoriesById(new MySubscriber<ResultData<SummaryReportRelevantData>>() {

                @Override
                protected void onError(ErrorData errorData) {
                    if(errorData != null){
                        mViewRef.get().showToast(errorData.getMsg());
                    }
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                    ((Activity)context).finish();
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<SummaryReportRelevantData> stringResultData) {
                    // A null data field leaves the previous report in place and ends the chain, so
                    // no rows are built.
                    if (stringResultData.getData() != null) {
                        summaryReportRelevantData = stringResultData.getData();
                        mViewRef.get().updateHeader(summaryReportRelevantData.getStatus());
                        bookBooksById(context, book_id);
                    }
                }
            }, mSubscription, missionHistoryId);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

    /**
     * 提交任务历史的评价
     */
    public void missionHistoriesCommentById(Context context, int comment_status,int level) {
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            summaryReportModel.missionHistoriesCommentById(new MySubscriber<ResultData<NullData>>() {

                @Override
                protected void onError(ErrorData errorData) {
                    if(errorData != null){
                        mViewRef.get().showToast(errorData.getMsg());
                    }
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                    ((Activity)context).finish();
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<NullData> stringResultData) {
                    ToastUtil.shortToast(context,stringResultData.getMsg());
                    ((Activity)context).finish();
                }
            }, mSubscription, mission_history_id, comment_status, level);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

    /**
     * 获取当前任务的总结报告
     */
    public void missionCurrentComplete(Context context, String book_id) {
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            summaryReportModel.missionCurrentHistory(new MySubscriber<ResultData<SummaryReportRelevantData>>() {

                @Override
                protected void onError(ErrorData errorData) {
                    if(errorData != null){
                        mViewRef.get().showToast(errorData.getMsg());
                    }
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                    ((Activity)context).finish();
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<SummaryReportRelevantData> stringResultData) {
                    if (stringResultData.getData() != null) {
                        summaryReportRelevantData = stringResultData.getData();
                        // The id taken from the response is the one that
                        // enterSolveProblemHistoryActivity and missionHistoriesCommentById will
                        // later send.
                        mission_history_id = summaryReportRelevantData.getId();
                        bookBooksById(context, book_id);
                    }
                }
            }, mSubscription);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }
}
