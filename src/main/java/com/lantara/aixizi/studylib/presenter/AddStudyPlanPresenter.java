/*
 * Drives the add-study-plan screen. It fetches the sections a chapter's plan covers, joins them
 * with the textbook tree into a flat list of typed rows, adds expected scores, and submits the
 * subsections the user ticks. Loading is a chain: scoreChapter stores the section data, then
 * bookBooksById makes sure the textbook is in ConstantUtil, then bindData builds mDatas, then
 * scoreExpect and updateAddStudyPlanDatas add scores. Each step relies on state the previous one
 * left. Checkbox events fill two id sets that missionCurrent sends, and its reply decides whether
 * to open the task overview, show a tip or ask for a second pick.
 */
package com.lantara.aixizi.studylib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.util.ArraySet;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanOneChaptersData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanRelevantData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanSectionsBean;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanSubsectionsBean;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanTargetLevelOneData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanThreeSubsectionsData;
import com.lantara.aixizi.commonlib.bean.AddStudyPlanTwoSectionsData;
import com.lantara.aixizi.commonlib.bean.ChaptersData;
import com.lantara.aixizi.commonlib.bean.MissionCurrentData;
import com.lantara.aixizi.commonlib.bean.ScoreExpectData;
import com.lantara.aixizi.commonlib.bean.ScoreExpectRelevantData;
import com.lantara.aixizi.commonlib.bean.SectionsData;
import com.lantara.aixizi.commonlib.bean.SubsectionsData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.AddStudyPlanCheckBoxEvent;
import com.lantara.aixizi.commonlib.event.AddStudyPlanSecondSubsCheckBoxEvent;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.TeachingMaterialUtil;
import com.lantara.aixizi.studylib.activity.TaskOverviewActivity;
import com.lantara.aixizi.studylib.model.AddStudyPlanModel;
import com.lantara.aixizi.studylib.view.IAddStudyPlanView;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * V is the view reached through mViewRef, whose get() returns null once the view is gone, so the
 * entry points test it before doing any work.
 */
public class AddStudyPlanPresenter<V extends IAddStudyPlanView> extends BasePresenter<V> {
    private AddStudyPlanModel addStudyPlanModel;
    /**
     * Section data from the scoreChapter reply. bindData keeps only the sections and subsections
     * listed here, and updateStartStudyTipTv draws its tips from its voice array.
     */
    private AddStudyPlanRelevantData addStudyPlanRelevantData;
    /**
     * Expected scores from the scoreExpect reply, merged into existing rows by
     * updateAddStudyPlanDatas.
     */
    private ScoreExpectRelevantData scoreExpectRelevantData;
    /**
     * Flat row list for the adapter. bindData sets each row's type to 1 for the chapter header, 2
     * for the tip row, 3 for a section, 4 for a subsection and 5 for the footer, in display order.
     */
    private ArrayList<AddStudyPlanData> mDatas;
    /**
     * True while a delayed adapter refresh is pending, so further calls inside the window post
     * nothing more.
     */
    private boolean isLock;
    /**
     * Ids of subsections ticked in the list. Being a set, ticking the same id twice keeps a single
     * entry.
     */
    private ArraySet<String> subsection_set;
    /**
     * Ids ticked in the second-pick dialog, sent alongside subsection_set.
     */
    private ArraySet<String> second_subsection_set;
    /**
     * Sent with every missionCurrent request. It starts at 0 and becomes 1 after the first reply,
     * and nothing here raises it further, so only the first submit carries 0.
     */
    private int status;

    public AddStudyPlanPresenter() {
        addStudyPlanModel = new AddStudyPlanModel();
        addStudyPlanRelevantData = new AddStudyPlanRelevantData();
        scoreExpectRelevantData = new ScoreExpectRelevantData();
        mDatas = new ArrayList<>();
        isLock = false;
        subsection_set = new ArraySet<>();
        second_subsection_set = new ArraySet<>();
        status = 0;
    }

    /**
     * 维护需要提交数据的数组
     *
     * @param event
     */
    public void updateSubsectionSet(AddStudyPlanCheckBoxEvent event) {
        // Removing an id that is not in the set changes nothing, so an uncheck event for an
        // unknown id has no effect.
        if (event.isChecked()) {
            subsection_set.add(event.getSubsection_id());
        } else {
            subsection_set.remove(event.getSubsection_id());
        }

        if (mViewRef.get() != null) {
            // An empty set hides the selected-count label at once.
            if (subsection_set.size() <= 0) {
                mViewRef.get().setStartStudyNumTvVisible(View.GONE);
            } else {
                // The label is shown after 800 ms on a Handler for the calling thread's Looper.
                // The size is read when the runnable runs, so several quick ticks each post a
                // runnable, but all of them show the count at run time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view is fetched again because it may have gone during the delay.
                        V view = mViewRef.get();
                        if (view != null) {
                            view.setStartStudyNumTvVisible(View.VISIBLE);
                            view.updateStartStudyNumTv("" + subsection_set.size());
                        }
                    }
                }, 800);
            }
        }
    }

    /**
     * 若出现二级小节则需要二次提交的数组
     *
     * @param event
     */
    public void updateSecondSubsectionSet(AddStudyPlanSecondSubsCheckBoxEvent event) {
        // Same add and remove rule as updateSubsectionSet, but no count label is touched.
        if (event.isChecked()) {
            second_subsection_set.add(event.getSubsection_id());
        } else {
            second_subsection_set.remove(event.getSubsection_id());
        }
    }

    /**
     * 清空二次提交数据
     */
    public void clearSecondSubsectionSet() {
        // Empties only the second-pick set; subsection_set keeps its ids.
        second_subsection_set.clear();
    }

    /**
     * 延迟刷新RecyclerVies
     */
    private void delayReflashRv() {
        // isLock folds every call inside the 5 ms window into one refresh, and is cleared only
        // when the posted runnable runs.
        if (!isLock) {
            isLock = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-sets the adapter with the same mDatas list, so the view picks up every
                    // change made before the runnable ran.
                    mViewRef.get().setAddStudyPlanAdapter(mDatas);
                    isLock = false;
                }
            }, 5);
        }
    }

    /**
     * 根据教材信息组装列表数据
     */
    private void bindData(Context context, String chapter_id, String overall_id, String targetName) {
        // With no view, no rows are built and no score request is sent.
        if (mViewRef.get() != null) {
            if (ConstantUtil.teachingMaterialData != null) {
                // Reads the textbook from the shared static field, which bookBooksById fills
                // before calling here.
                ArrayList<ChaptersData> chapters = ConstantUtil.teachingMaterialData.getChapters();
                if (addStudyPlanRelevantData != null) {
                    // Only the chapter whose id equals chapter_id is used, and the loop stops at
                    // the first match. chapter_id must not be null, since equals is called on it.
                    for (int i = 0; i < chapters.size(); i++) {
                        ChaptersData chaptersData = chapters.get(i);
                        if (chapter_id.equals(chaptersData.getId())) {
                            // 第一层的章
                            AddStudyPlanOneChaptersData mChaptersData = new AddStudyPlanOneChaptersData();
                            mChaptersData.setId(chaptersData.getId());
                            mChaptersData.setName(chaptersData.getName());
                            mChaptersData.setPicture(chaptersData.getPicture());
                            mChaptersData.setTargetName(targetName);

                            // The type 1 header row is added even when no sections match. Rows are
                            // appended to the shared mDatas list.
                            AddStudyPlanData mAddStudyPlanData = new AddStudyPlanData();
                            mAddStudyPlanData.setType(1);
                            mAddStudyPlanData.setChaptersData(mChaptersData);
                            mDatas.add(mAddStudyPlanData);

                            ArrayList<SectionsData> sections = chaptersData.getSections();
                            ArrayList<AddStudyPlanSectionsBean> addStudyPlanSections = addStudyPlanRelevantData.getSections();
                            ArrayList<AddStudyPlanSubsectionsBean> addStudyPlanSubsections = addStudyPlanRelevantData.getSubsections();
                            // With no listed sections, the header is the only row this chapter
                            // adds.
                            if (addStudyPlanSections != null && addStudyPlanSections.size() > 0) {

                                // 显示目标大节太多，“我的难点”那里展示
                                AddStudyPlanData AddStudyPlanTargetTips = new AddStudyPlanData();
                                // The type 2 tip row appears only when there is at least one
                                // listed section.
                                AddStudyPlanTargetTips.setType(2);
                                mDatas.add(AddStudyPlanTargetTips);

                                // 大节
                                for (SectionsData sectionsData : sections) {
                                    for (AddStudyPlanSectionsBean addStudyPlanSectionsBean : addStudyPlanSections) {
                                        // A textbook section with no entry in the reply gets no
                                        // row, and its subsections are skipped.
                                        if (sectionsData.getId().equals(addStudyPlanSectionsBean.getSection_id())) {
                                            AddStudyPlanTwoSectionsData mAddStudyPlanTwoSectionsData = new AddStudyPlanTwoSectionsData();
                                            mAddStudyPlanTwoSectionsData.setId(sectionsData.getId());
                                            mAddStudyPlanTwoSectionsData.setName(sectionsData.getName());
                                            mAddStudyPlanTwoSectionsData.setCurrent_score(addStudyPlanSectionsBean.getCurrent_score());
                                            mAddStudyPlanTwoSectionsData.setLast_learn_score(addStudyPlanSectionsBean.getLast_learn_score());

                                            AddStudyPlanData addStudyPlanData = new AddStudyPlanData();
                                            addStudyPlanData.setType(3);
                                            addStudyPlanData.setSectionsData(mAddStudyPlanTwoSectionsData);
                                            mDatas.add(addStudyPlanData);

                                            // 小节
                                            ArrayList<SubsectionsData> subsections1 = sectionsData.getSubsections();
                                            // Subsections are listed only under a matched section,
                                            // and only those present in the reply's subsection
                                            // list. Each one starts unticked.
                                            for (SubsectionsData subsectionsData : subsections1) {
                                                for (AddStudyPlanSubsectionsBean addStudyPlanSubsectionsBean : addStudyPlanSubsections) {
                                                    if (subsectionsData.getId().equals(addStudyPlanSubsectionsBean.getSubsection_id())) {
                                                        AddStudyPlanThreeSubsectionsData mAddStudyPlanThreeSectionsData = new AddStudyPlanThreeSubsectionsData();
                                                        mAddStudyPlanThreeSectionsData.setId(subsectionsData.getId());
                                                        mAddStudyPlanThreeSectionsData.setName(subsectionsData.getName());
                                                        mAddStudyPlanThreeSectionsData.setLevel_info(subsectionsData.getLevel_info());
                                                        mAddStudyPlanThreeSectionsData.setCurrent_score(addStudyPlanSubsectionsBean.getCurrent_score());
                                                        mAddStudyPlanThreeSectionsData.setLast_learn_score(addStudyPlanSubsectionsBean.getLast_learn_score());
                                                        mAddStudyPlanThreeSectionsData.setChoosen(false);

                                                        AddStudyPlanData mAddStudyPlanData1 = new AddStudyPlanData();
                                                        mAddStudyPlanData1.setType(4);
                                                        mAddStudyPlanData1.setSubsectionsData(mAddStudyPlanThreeSectionsData);
                                                        mDatas.add(mAddStudyPlanData1);
                                                        // Stops at the first matching reply entry, so a
                                                        // duplicated id in the reply still yields one row.
                                                        break;
                                                    }
                                                }
                                            }
                                            // Moves on to the next textbook section once this one
                                            // has been matched.
                                            break;
                                        }
                                    }
                                }

                                // The type 5 footer closes the list whenever section rows were
                                // attempted, even if none matched.
                                AddStudyPlanData mAddStudyPlanFoot = new AddStudyPlanData();
                                mAddStudyPlanFoot.setType(5);
                                mDatas.add(mAddStudyPlanFoot);
                            }
                            // Stops once the requested chapter has been handled.
                            break;
                        }
                    }
                    // The adapter is set here only when section data exists; a null
                    // addStudyPlanRelevantData adds no rows and skips this call.
                    mViewRef.get().setAddStudyPlanAdapter(mDatas);
                }
            } else {
                mViewRef.get().showToast("未获取到教材信息！");
            }

            // Both calls run even when the textbook is missing. A short refresh is queued, and
            // expected scores are requested, which arrive in updateAddStudyPlanDatas.
            delayReflashRv();
            scoreExpect(context, chapter_id, overall_id);
        }
    }

    /**
     * 用预计分数更新列表数据
     */
    private void updateAddStudyPlanDatas() {
        if (mViewRef.get() != null) {
            // Scores are merged only after bindData has built rows. With an empty list, nothing
            // changes beyond a queued refresh.
            if (scoreExpectRelevantData != null && mDatas != null && mDatas.size() > 0) {
                ArrayList<ScoreExpectData> scoreExpectDatas = scoreExpectRelevantData.getSubsection();

                for (AddStudyPlanData mAddStudyPlanData : mDatas) {
                    if (1 == mAddStudyPlanData.getType()) {
                        AddStudyPlanOneChaptersData addStudyPlanOneChaptersData = mAddStudyPlanData.getChaptersData();
                        // The header gets the chapter total only when its id equals the chapter id
                        // in the reply.
                        if (addStudyPlanOneChaptersData.getId().equals(scoreExpectRelevantData.getChapter_id())) {
                            addStudyPlanOneChaptersData.setScore(scoreExpectRelevantData.getScore());// 给这一章总成绩赋值
                        }
                    }

                    if (4 == mAddStudyPlanData.getType()) {
                        String id = mAddStudyPlanData.getSubsectionsData().getId();
                        // Each subsection row takes the score of the first reply entry with the
                        // same id. Rows with no entry keep whatever score they had.
                        for (ScoreExpectData scoreExpectData : scoreExpectDatas) {
                            if (id.equals(scoreExpectData.getSubsection_id())) {
                                mAddStudyPlanData.getSubsectionsData().setScore(scoreExpectData.getScore());
                                break;
                            }
                        }
                    }
                }

                // Sets the adapter now, and again shortly after through delayReflashRv.
                mViewRef.get().setAddStudyPlanAdapter(mDatas);
            }

            delayReflashRv();
        }
    }

    /**
     * 根据接口返回的list对应显示Recyclerview中的item
     *
     * @param ids
     */
    private void bindSecondSubsData(ArrayList<String> ids) {
        if (mViewRef.get() != null) {
            // ids comes from a missionCurrent reply. A null or empty list shows a toast instead of
            // the dialog.
            if (ids != null && ids.size() > 0) {
                ArrayList<AddStudyPlanThreeSubsectionsData> secondSubs = new ArrayList<>();
                // Walks rows in list order, so the dialog lists subsections in on-screen order
                // rather than ids order. Ids with no matching type 4 row are dropped, which can
                // leave the dialog list empty.
                for (AddStudyPlanData addStudyPlanData : mDatas) {
                    if (addStudyPlanData.getType() == 4) {
                        AddStudyPlanThreeSubsectionsData threeSubsectionsData = addStudyPlanData.getSubsectionsData();
                        if (threeSubsectionsData != null) {
                            String tempId = threeSubsectionsData.getId();
                            for (String id : ids) {
                                if (id.equals(tempId)) {
                                    // Adds the row's own data object rather than a copy, so the
                                    // dialog and the list row share one instance.
                                    secondSubs.add(threeSubsectionsData);
                                    break;
                                }
                            }
                        }
                    }
                }

                mViewRef.get().showSecondSubsDialog(secondSubs);
            } else {
                mViewRef.get().showToast("未获取到任何数据！");
            }
        }
    }

    /**
     * 添加教材相关接口
     */
    private void bookBooksById(Context context, String book_id, String chapter_id, String overall_id, String targetName) {
        if (mViewRef.get() != null) {
            // Tries readMemoryTeachingMaterialData first; the network is used only when that also
            // gives null.
            if (ConstantUtil.teachingMaterialData == null) {
                ConstantUtil.teachingMaterialData = TeachingMaterialUtil.readMemoryTeachingMaterialData(context);
            }

            if (ConstantUtil.teachingMaterialData == null) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    mViewRef.get().showProDialog();
                    // book_id selects the textbook to download, and mSubscription from
                    // BasePresenter is handed to the model with it.
                    addStudyPlanModel.bookBooksById(new MySubscriber<ResultData<TeachingMaterialData>>() {
                        @Override
                        protected void onError(ErrorData errorData) {
                            // onError shows the server message when one is given and closes the
                            // progress dialog in either case.
                            if (errorData != null) {
                                mViewRef.get().showToast(errorData.getMsg());
                            }
                            mViewRef.get().closeProDialog();
                        }

                        @Override
                        protected void onLogin(ErrorData errorData) {
                            // A login error opens the login screen and finishes the current one,
                            // which requires context to be an Activity for the cast.
                            ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                            ((Activity) context).finish();
                        }

                        @Override
                        public void onCompleted() {
                            mViewRef.get().closeProDialog();
                            // Building waits for onCompleted, so it runs after onNext has stored
                            // the textbook.
                            bindData(context, chapter_id, overall_id, targetName);
                        }

                        @Override
                        public void onNext(ResultData<TeachingMaterialData> teachingMaterialDataResultData) {
                            ConstantUtil.teachingMaterialData = teachingMaterialDataResultData.getData();
                            // A successful write posts a sticky refresh event, which EventBus
                            // keeps for subscribers that register later. A failed write only shows
                            // a toast, and onCompleted still builds the list from the copy held in
                            // ConstantUtil.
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
                // The textbook is already available, so the list is built straight away.
                bindData(context, chapter_id, overall_id, targetName);
            }
        }
    }

    /**
     * 获取本章总成绩
     *
     * @param context
     * @param book_id
     * @param chapter_id
     */
    public void scoreChapter(final Context context, final String book_id, final String chapter_id, final String overall_id, final String targetName) {
        // Entry point of the load chain; the chain does not start without a view or a network
        // connection.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                // chapter_id is the only request argument. book_id, overall_id and targetName are
                // carried on to the later steps.
                addStudyPlanModel.scoreChapter(new MySubscriber<ResultData<AddStudyPlanRelevantData>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onNext(ResultData<AddStudyPlanRelevantData> resultData) {
                        // Must be stored before bookBooksById runs, because bindData filters rows
                        // by it.
                        addStudyPlanRelevantData = resultData.getData();
                        bookBooksById(context, book_id, chapter_id, overall_id, targetName);

                    }
                }, mSubscription, chapter_id);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * 获取难度层次等级接口
     */
    public void utilLevel(Context context) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                addStudyPlanModel.utilLevel(new MySubscriber<ResultData<ArrayList<AddStudyPlanTargetLevelOneData>>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onNext(ResultData<ArrayList<AddStudyPlanTargetLevelOneData>> resultData) {
                        // The level dialog opens only for a non-empty list; a null or empty reply
                        // is dropped without a message.
                        if (resultData.getData() != null && resultData.getData().size() > 0) {
                            mViewRef.get().showDiyDialog(resultData.getData());
                        }
                    }
                }, mSubscription);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * 预计分数接口
     */
    public void scoreExpect(Context context, String chapter_id, String overall_id) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                addStudyPlanModel.scoreExpect(new MySubscriber<ResultData<ScoreExpectRelevantData>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onNext(ResultData<ScoreExpectRelevantData> resultData) {
                        // Replaces any earlier expected scores before they are merged into the
                        // rows.
                        scoreExpectRelevantData = resultData.getData();
                        updateAddStudyPlanDatas();
                    }
                }, mSubscription, chapter_id, overall_id);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * 开始学习
     */
    public void missionCurrent(final Context context, String chapter_id, String diy_score) {
        if (mViewRef.get() != null) {
            // A submit needs at least one ticked id in either set; otherwise a toast asks for a
            // subsection.
            if ((subsection_set != null && subsection_set.size() > 0) || (second_subsection_set != null && second_subsection_set.size() > 0)) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    mViewRef.get().showProDialog();
                    addStudyPlanModel.missionCurrent(new MySubscriber<ResultData<MissionCurrentData>>() {
                        @Override
                        protected void onError(ErrorData errorData) {
                            if (errorData != null) {
                                mViewRef.get().showToast(errorData.getMsg());
                            }
                            mViewRef.get().closeProDialog();
                        }

                        @Override
                        protected void onLogin(ErrorData errorData) {
                            ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                            ((Activity) context).finish();
                        }

                        @Override
                        public void onCompleted() {
                            mViewRef.get().closeProDialog();
                        }

                        @Override
                        public void onNext(ResultData<MissionCurrentData> missionCurrentDataResultData) {// 根据返回值进行相应操作
                            // status moves from 0 to 1 on the first reply and stays there. The
                            // request already sent carried the value read at call time, since an
                            // int is passed by value.
                            if (status == 0) {
                                status = status + 1;
                            }

                            if (missionCurrentDataResultData.getData() != null) {
                                // Reply status 0 posts a sticky refresh event, sets RESULT_OK,
                                // starts TaskOverviewActivity and finishes this screen, which
                                // requires context to be an Activity.
                                if (missionCurrentDataResultData.getData().getStatus() == 0) {
                                    EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                                    Intent intent = new Intent(context, TaskOverviewActivity.class);
                                    ((Activity) context).setResult(Activity.RESULT_OK);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                } else if (missionCurrentDataResultData.getData().getStatus() == 1) {
                                    // Reply status 1 shows the reply's voice text in a tip dialog
                                    // and keeps the screen open.
                                    mViewRef.get().showTipDialog(missionCurrentDataResultData.getData().getVoice());
                                } else if (missionCurrentDataResultData.getData().getStatus() == 2) {
                                    // Reply status 2 shows the text and asks for a second pick
                                    // from the returned subsection ids; any other status does
                                    // nothing.
                                    mViewRef.get().updateStartStudyTipTv(missionCurrentDataResultData.getData().getVoice());
                                    bindSecondSubsData(missionCurrentDataResultData.getData().getSubsection_set());// 根据接口返回的list对应显示Recyclerview中的item
                                }
                            }
                        }
                    }, mSubscription, chapter_id, diy_score, subsection_set, second_subsection_set, status);
                } else {
                    mViewRef.get().showToast("当前网络不给力！");
                }
            } else {
                mViewRef.get().showToast("至少选择一个小节！");
            }
        }
    }

    /**
     * 随机获取TIP提示语
     */
    public void updateStartStudyTipTv() {
        // Does nothing until scoreChapter has stored section data whose voice array is non-empty.
        if (mViewRef.get() != null && addStudyPlanRelevantData != null) {
            String[] voice = addStudyPlanRelevantData.getVoice();
            if (voice != null && voice.length > 0) {
                Random r = new Random();
                // nextInt(voice.length) returns 0 to length minus 1, so with three tips any of
                // indices 0, 1 or 2 can be chosen.
                String tip = voice[r.nextInt(voice.length)];
                mViewRef.get().updateStartStudyTipTv(tip);
            }
        }
    }
}
