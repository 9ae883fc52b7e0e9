/*
 * Shows an overview of the current mission and can suspend it. missionCurrent fetches the mission
 * into taskOverviewRelevantData, and bookBooksById ensures the textbook catalog is present in the
 * static cache, local storage or from the network before bindData runs. bindData flattens the
 * matching chapter, its sections and the sections' scored subsections into mDatas, which is set on
 * the adapter immediately and again shortly after. missionCurrentSuspend suspends the mission,
 * opens SummaryReportActivity marked as a current-mission completion, closes this screen and posts
 * a sticky refresh event.
 */
package com.lantara.aixizi.studylib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.ChaptersData;
import com.lantara.aixizi.commonlib.bean.SectionsData;
import com.lantara.aixizi.commonlib.bean.SubsectionsData;
import com.lantara.aixizi.commonlib.bean.TaskOverviewData;
import com.lantara.aixizi.commonlib.bean.TaskOverviewOneChaptersData;
import com.lantara.aixizi.commonlib.bean.TaskOverviewRelevantData;
import com.lantara.aixizi.commonlib.bean.TaskOverviewThreeSubsectionsData;
import com.lantara.aixizi.commonlib.bean.TaskOverviewTwoSectionsData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.TeachingMaterialUtil;
import com.lantara.aixizi.studylib.activity.SummaryReportActivity;
import com.lantara.aixizi.studylib.model.TaskOverviewModel;
import com.lantara.aixizi.studylib.view.ITaskOverview;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务概述
 */
public class TaskOverviewPresenter<V extends ITaskOverview> extends BasePresenter<V> {

    private TaskOverviewModel taskOverviewModel = new TaskOverviewModel();

    /**
     * Starts as an empty object, but missionCurrent replaces it with the raw response data, which
     * may be null.
     */
    private TaskOverviewRelevantData taskOverviewRelevantData = new TaskOverviewRelevantData();

    /**
     * Rows for the adapter, by type: 0 chapter, 1 a row without data placed right after it, 2
     * section, 3 subsection score, 4 a closing row without data.
     */
    private ArrayList<TaskOverviewData> mDatas = new ArrayList<>();

    private void bindData() {
        if (mViewRef.get() == null) {
            return;
        }
        // Both the catalog and the mission data must be present. A null payload from
        // missionCurrent ends up in the else branch below.
        if (ConstantUtil.teachingMaterialData != null && taskOverviewRelevantData != null) {
            TaskOverviewOneChaptersData chapterScoreHistoryData = taskOverviewRelevantData.getChapter_score_history();
            ArrayList<TaskOverviewThreeSubsectionsData> subsectionScoreHistoryDataArrayList = taskOverviewRelevantData.getSubsection_score_history();
            // Without a chapter history no rows are added, but the adapter is still set with the
            // current list.
            if (chapterScoreHistoryData != null) {
                for (ChaptersData chapter : ConstantUtil.teachingMaterialData.getChapters()) {
                    if (chapterScoreHistoryData.getChapter_id().equals(chapter.getId())) {
                        TaskOverviewData chapterData = new TaskOverviewData();
                        chapterScoreHistoryData.setId(chapter.getId());
                        chapterScoreHistoryData.setName(chapter.getName());
                        chapterScoreHistoryData.setPicture(chapter.getPicture());
                        // The mission's target type is copied onto the chapter history so that the
                        // chapter row can show it.
                        chapterScoreHistoryData.setTarget_type(taskOverviewRelevantData.getTarget_type());
                        chapterData.setTaskOverviewOneChaptersData(chapterScoreHistoryData);
                        chapterData.setType(0);
                        mDatas.add(chapterData);
                        TaskOverviewData sectionsChapterData0 = new TaskOverviewData();
                        sectionsChapterData0.setType(1);
                        mDatas.add(sectionsChapterData0);
                        boolean isfirst = true;
                        for (SectionsData sectionsData : chapter.getSections()) {
                            TaskOverviewData sectionsChapterData = new TaskOverviewData();
                            TaskOverviewTwoSectionsData taskOverviewTwoSectionsData = new TaskOverviewTwoSectionsData();
                            taskOverviewTwoSectionsData.setId(sectionsData.getId());
                            taskOverviewTwoSectionsData.setName(sectionsData.getName());
                            // Only the first section that is actually shown gets view false. For
                            // sections A (no records), B and C (both with records): A gets false
                            // and is dropped, B gets false, and C gets true.
                            taskOverviewTwoSectionsData.setView(!isfirst);
                            sectionsChapterData.setType(2);
                            sectionsChapterData.setTaskOverviewTwoSectionsData(taskOverviewTwoSectionsData);
                            mDatas.add(sectionsChapterData);
                            int count_num = 0;
                            for (SubsectionsData subsectionsData : sectionsData.getSubsections()) {
                                String subsectionId = subsectionsData.getId();
                                // Every history entry whose subsection id matches becomes its own
                                // type 3 row, in catalog order. The textbook's name, difficulty
                                // and level info are written into the fetched history object.
                                for (TaskOverviewThreeSubsectionsData scoreHistoryData : subsectionScoreHistoryDataArrayList) {
                                    if (subsectionId.equals(scoreHistoryData.getSubsection_id())) {
                                        TaskOverviewData subsectionsChapterData = new TaskOverviewData();
                                        scoreHistoryData.setId(subsectionsData.getId());
                                        scoreHistoryData.setName(subsectionsData.getName());
                                        scoreHistoryData.setDifficulty(subsectionsData.getDifficulty());
                                        scoreHistoryData.setLevel_info(subsectionsData.getLevel_info());
                                        subsectionsChapterData.setTaskOverviewThreeSubsectionsData(scoreHistoryData);
                                        subsectionsChapterData.setType(3);
                                        mDatas.add(subsectionsChapterData);
                                        count_num++;
                                    }
                                }
                            }
                            // 没有任何小节记录的节不显示，首个显示的节仍按首节处理
                            if (count_num == 0) {
                                // Because view was set to !isfirst, this assignment leaves isfirst
                                // unchanged, so a dropped section does not use up the
                                // first-section flag.
                                isfirst = !sectionsChapterData.getTaskOverviewTwoSectionsData().isView();
                                mDatas.remove(sectionsChapterData);
                            } else {
                                isfirst = false;
                            }
                        }
                        // The closing row is added whenever a chapter matched, however many
                        // sections survived.
                        TaskOverviewData taskOverviewData = new TaskOverviewData();
                        taskOverviewData.setType(4);
                        mDatas.add(taskOverviewData);
                        break;
                    }
                }
            }
            mViewRef.get().setTaskOverviewAdapter(mDatas);
            // The adapter is set once right away and again 5 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    V view = mViewRef.get();
                    if (view != null) {
                        view.setTaskOverviewAdapter(mDatas);
                    }
                }
            }, 5);
        } else {
            // Reached when either the catalog or the mission data is missing.
            mViewRef.get().showToast("未获取到数据！");
        }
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
                taskOverviewModel.bookBooksById(new MySubscriber<ResultData<TeachingMaterialData>>() {

                    @Override
                    protected void onError(ErrorData errorData) {
                        if(errorData != null){
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        // context is cast to Activity in these callbacks, so callers must pass an
                        // Activity.
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity)context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        // bindData runs only after a completed fetch, and onNext has stored the
                        // catalog by then; errors only close the dialog.
                        mViewRef.get().closeProDialog();
                        bindData();
                    }

                    @Override
                    public void onNext(ResultData<TeachingMaterialData> stringResultData) {
                        // The response replaces the static cache and is saved locally. The sticky
                        // refresh event is posted only when the save succeeds.
                        ConstantUtil.teachingMaterialData = stringResultData.getData();
                        if (TeachingMaterialUtil.writeMemoryTeachingMaterialData(context, ConstantUtil.teachingMaterialData)) {
                            EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                        } else {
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
     * 获取当前任务信息
     */
    public void missionCurrent(Context context, String book_id) {
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            taskOverviewModel.missionCurrent(new MySubscriber<ResultData<TaskOverviewRelevantData>>() {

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
                public void onNext(ResultData<TaskOverviewRelevantData> stringResultData) {
                    // The data is stored without a null check. A null here leads bindData to show
                    // the no-data toast once the catalog is available.
                    taskOverviewRelevantData = stringResultData.getData();
                    bookBooksById(context, book_id);
                }
            }, mSubscription);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

    /**
     * 暂停当前任务并进入总结报告
     */
    public void missionCurrentSuspend(Context context) {
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            taskOverviewModel.missionCurrentSuspend(new MySubscriber<ResultData<Map<String,String>>>() {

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
                public void onNext(ResultData<Map<String,String>> stringResultData) {
                    Intent intent = new Intent(context, SummaryReportActivity.class);
                    intent.putExtra("isMissionCurrentComplete",true);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                    // Posted as sticky so that subscribers to MainReflashDataEvent that register
                    // after this screen closes still receive the refresh.
                    EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                }
            }, mSubscription);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }
}
