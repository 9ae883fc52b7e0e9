/*
 * Drives the home study screen, which shows the learner's most recent study plan, ability level,
 * experience progress and finished-mission count, and links each panel to another screen. Once a
 * login token exists, the presenter is asked for mission statistics, and the resulting MainData
 * comes back through bindData. bindData stores the plan status and the IDs that the click handlers
 * later pass on. It then picks one of two plan panels and calls updateHistory, which turns chapter
 * and subsection IDs into names by searching the chapter tree in
 * ConstantUtil.teachingMaterialData. A sticky MainReflashDataEvent only raises a flag, and the
 * reload happens on the next onResume or onHiddenChanged while the fragment is visible.
 */
package com.lantara.aixizi.mainlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.ibooker.zmalllib.zdialog.ProDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BaseFragment;
import com.lantara.aixizi.commonlib.bean.ChaptersData;
import com.lantara.aixizi.commonlib.bean.MainData;
import com.lantara.aixizi.commonlib.bean.SectionsData;
import com.lantara.aixizi.commonlib.bean.SubsectionsData;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.aixizi.commonlib.net.zglide.GlideCircleTransform;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.aixizi.mainlib.R;
import com.lantara.aixizi.mainlib.activity.MasterDegreeOfDanActivity;
import com.lantara.aixizi.mainlib.presenter.StudyPresenter;
import com.lantara.aixizi.mainlib.view.IStudyView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the IStudyView the presenter drives, and as one shared click listener whose onClick
 * dispatches on view id.
 */
public class StudyFragment extends BaseFragment<IStudyView, StudyPresenter<IStudyView>> implements IStudyView, View.OnClickListener {

    /**
     * Created on first use in showProDialog, reused after that, and closed in onStop.
     */
    private ProDialog proDialog;

    /**
     * Kept across onCreateView calls so that the layout is inflated only once per fragment
     * instance.
     */
    private View rootView;
    /**
     * These four values are filled in by bindData and updateHistory and later sent as navigation
     * extras; until data arrives they are null.
     */
    private String overall_id;
    private String targetName;
    private String chapter_id;
    private String mission_history_id;
    /**
     * 状态（0 未开始，1 已开始，2 可重新开始）
     */
    private int status;
    /**
     * Mirrors the last onHiddenChanged value and starts false, so onResume can reload before the
     * fragment is ever hidden.
     */
    private boolean hidden;
    // 判断是否需要刷新首页数据
    private boolean isNeedReflash = false;
    // 防止重复加载
    private boolean lock = false;

    /**
     * Plan panel one is shown for status 0 and 2, and plan panel two for status 1.
     */
    private LinearLayout studyPlanOneLayout;
    private TextView preStudyPositionTv;
    private LinearLayout studyPlanTwoLayout;
    private ImageView chapterImg;
    private TextView chapterNameTv;
    private TextView sectionNameTv;
    private TextView studyProgressTv;
    private ProgressBar studyProgressBar;
    private ImageView medalStateImg;
    private TextView masterDegreeOfDanTv;
    private TextView masterDegreeOfDanStartTv;
    private TextView masterDegreeOfDanProgressTv;
    private ProgressBar masterDegreeOfDanProgressbar;
    private TextView completedStudyPlanNumTv;
    private TextView aiTipTv;
    private LinearLayout layoutLastStudyLayout;

    @Override
    protected StudyPresenter<IStudyView> initPresenter() {
        return new StudyPresenter<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mainlib_fragment_study, container, false);
        }
        // Runs even when rootView is reused, so the fields are bound again to the same views and
        // the listeners are set again.
        initView();
        // An empty token means the user is not logged in, so no statistics request is made.
        if (!TextUtils.isEmpty(ConstantUtil.token)) {
            basePresenter.missionStatistics(getActivity());
        }
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // on this same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Because the subscriber method is sticky, registering delivers any pending
            // MainReflashDataEvent at once.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before loadData runs so that loadData sees the new visibility.
        this.hidden = hidden;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog so it does not stay up after the screen stops.
        closeProDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any leftover refresh event so that it is not replayed to a later subscriber, then
        // stops receiving events.
        EventBus.getDefault().removeStickyEvent(MainReflashDataEvent.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }

    /**
     * 接收刷新首页数据事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void executeMainReflashDataEvent(MainReflashDataEvent event) {
        // Only a refresh request from a logged-in user sets the flag; the fetch itself waits for
        // loadData.
        if (event.isReflashData()) {
            if (!TextUtils.isEmpty(ConstantUtil.token)) {
                isNeedReflash = true;
            }
        }
        // Removing the sticky event consumes it, so re-registering does not set the flag again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Issues at most one statistics request per refresh flag, and only while visible; if the
     * fragment is hidden, the flag stays set until a later call. The lock is set and cleared
     * within this same synchronous call, so it only blocks re-entrant calls made while
     * missionStatistics runs.
     */
    private void loadData() {
        if (!lock) {
            lock = true;
            if (!hidden) {
                if (isNeedReflash) {
                    basePresenter.missionStatistics(getActivity());
                    // Cleared after the request is issued, so a single event produces a single
                    // reload.
                    isNeedReflash = false;
                }
            }
            lock = false;
        }
    }

    private void initView() {
        studyPlanOneLayout = rootView.findViewById(R.id.layout_study_plan_one);
        Button startStuyBtn = rootView.findViewById(R.id.btn_start_study);
        startStuyBtn.setOnClickListener(this);
        preStudyPositionTv = rootView.findViewById(R.id.tv_pre_study_position);
        layoutLastStudyLayout = rootView.findViewById(R.id.layout_last_study);
        layoutLastStudyLayout.setOnClickListener(this);

        studyPlanTwoLayout = rootView.findViewById(R.id.layout_study_plan_two);
        chapterImg = rootView.findViewById(R.id.img_chapter);
        chapterNameTv = rootView.findViewById(R.id.tv_chapter_name);
        sectionNameTv = rootView.findViewById(R.id.tv_section_name);
        studyProgressTv = rootView.findViewById(R.id.tv_study_progress);
        studyProgressBar = rootView.findViewById(R.id.progressbar_study);
        Button studyContinueBtn = rootView.findViewById(R.id.btn_study_continue);
        studyContinueBtn.setOnClickListener(this);

        LinearLayout masterDegreeOfDanLayout = rootView.findViewById(R.id.layout_master_degree_of_dan);
        masterDegreeOfDanLayout.setOnClickListener(this);
        medalStateImg = rootView.findViewById(R.id.img_medal_state);
        masterDegreeOfDanTv = rootView.findViewById(R.id.tv_master_degree_of_dan);
        masterDegreeOfDanStartTv = rootView.findViewById(R.id.tv_master_degree_of_dan_start);
        masterDegreeOfDanProgressTv = rootView.findViewById(R.id.tv_master_degree_of_dan_progress);
        masterDegreeOfDanProgressbar = rootView.findViewById(R.id.progressbar_master_degree_of_dan);

        LinearLayout completedStudyPlanLayout = rootView.findViewById(R.id.layout_completed_study_plan);
        completedStudyPlanLayout.setOnClickListener(this);
        completedStudyPlanNumTv = rootView.findViewById(R.id.tv_completed_study_plan_num);

        LinearLayout knowledgeMapLayout = rootView.findViewById(R.id.layout_knowledge_map);
        knowledgeMapLayout.setOnClickListener(this);

        aiTipTv = rootView.findViewById(R.id.tv_ai_tip);
    }

    @Override
    public void onClick(View view) {
        // Repeated quick taps are ignored, so one tap does not open the same screen twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.layout_last_study) {
            // 查看学习计划总结报告
            if (status == 2) {
                ARouter.getInstance().build("/studylib/SummaryReportActivity").withString("mission_history_id", mission_history_id).navigation();
            }
        } else if (id == R.id.btn_start_study) {
            //开始学习——学科、目标总分选择页
            if (status == 0 || status == 2) {
                // For status 0, updateHistory has not run, so chapter_id is null unless it was set
                // by earlier data.
                ARouter.getInstance().build("/studylib/ChooseChapterActivity").withString("targetName", targetName).withString("chapter_id", chapter_id).withString("overall_id", overall_id).navigation();
            }
        } else if (id == R.id.layout_knowledge_map) {
            // 知识图谱，暂无跳转
        } else if (id == R.id.btn_study_continue) {
            //继续学习
            ARouter.getInstance().build("/studylib/TaskOverviewActivity").navigation();
        } else if (id == R.id.layout_completed_study_plan) {
            // 跳转学习计划历史明细页
            ARouter.getInstance().build("/studylib/HistorySummaryReportActivity")
                    .withString("mission_history_id", mission_history_id)
                    .navigation();
        } else if (id == R.id.layout_master_degree_of_dan) {
            // 跳转到大师段位列表页
            startActivity(new Intent(getActivity(), MasterDegreeOfDanActivity.class));
        }
    }

    @Override
    public void showProDialog() {
        // getActivity() is null while the fragment is detached; in that case no dialog is created.
        if (getActivity() != null) {
            if (proDialog == null) {
                proDialog = new ProDialog(getActivity());
            }
            proDialog.showProDialog();
        }
    }

    @Override
    public void closeProDialog() {
        if (proDialog != null) {
            proDialog.closeProDialog();
        }
    }

    @Override
    public void showToast(String error) {
        ToastUtil.shortToast(getActivity(), error);
    }

    @Override
    public void bindData(MainData mainData) {
        // If MainData is null, every view keeps its current content.
        if (mainData != null) {
            //最近一次的学习计划
            if (mainData.getRecent() != null) {
                // Status changes only when a recent plan is present; otherwise the previous value,
                // 0 at first, is kept.
                status = mainData.getRecent().getStatus();
                String voice = mainData.getRecent().getVoice();
                aiTipTv.setText(voice);
            }
            //总体的
            if (mainData.getTotal() != null) {
                //能力层级Id
                overall_id = mainData.getTotal().getOverall_score_info().getLevel().getId();
                //能力子集Name
                targetName = mainData.getTotal().getOverall_score_info().getSublevel().getName();
                masterDegreeOfDanTv.setText(targetName);
                if (getActivity() != null) {
                    //能力子集图片url
                    String state_img_url = mainData.getTotal().getOverall_score_info().getSublevel().getImage_url();
                    // The not-started medal image is used both while the image loads and when the
                    // URL fails to load.
                    GlideApp.with(getActivity()).load(state_img_url).placeholder(R.drawable.main_img_medal_nostart).error(R.drawable.main_img_medal_nostart).fitCenter().into(medalStateImg);
                }
                //当前能力经验层级
                String exp_level_name = mainData.getTotal().getTotal_exp_info().getExp_level().getName();
                masterDegreeOfDanStartTv.setText(exp_level_name);
                //当前能力经验层级的经验值阈值
                int exp_level_threshold = mainData.getTotal().getTotal_exp_info().getExp_level().getThreshold();
                //学生从开始使用该系统起累计获得的总经验值
                int total_exp = mainData.getTotal().getTotal_exp_info().getTotal_exp();
                // For example, total_exp 120 and threshold 300 show "120/300" and fill the bar
                // 40%; Android's ProgressBar clamps any progress above its max.
                masterDegreeOfDanProgressTv.setText(total_exp + "/" + exp_level_threshold);
                masterDegreeOfDanProgressbar.setMax(exp_level_threshold);
                masterDegreeOfDanProgressbar.setProgress(total_exp);
                //累计完成的学习任务数量
                int finished_mission_num = mainData.getTotal().getFinished_mission_num();
                // Concatenating with "" passes a String, because setText(int) would treat the
                // number as a resource id.
                completedStudyPlanNumTv.setText("" + finished_mission_num);
            }

            // Status 0 shows only the start panel. Status 1 shows the progress panel, and status 2
            // shows the start panel plus the last-study position, both via updateHistory. Any
            // other value leaves the panels as they were.
            switch (status) {
                case 0:
                    studyPlanOneLayout.setVisibility(View.VISIBLE);
                    studyPlanTwoLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    studyPlanOneLayout.setVisibility(View.GONE);
                    studyPlanTwoLayout.setVisibility(View.VISIBLE);
                    updateHistory(status, mainData);
                    break;
                case 2:
                    studyPlanOneLayout.setVisibility(View.VISIBLE);
                    studyPlanTwoLayout.setVisibility(View.GONE);
                    updateHistory(status, mainData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing without a recent plan and its history, and resolves names against the teaching
     * material already stored in ConstantUtil.
     */
    @Override
    public void updateHistory(int status, MainData mainData) {
        if (mainData.getRecent() != null) {
            if (mainData.getRecent().getHistory() != null) {
                //学习历史任务Id
                mission_history_id = mainData.getRecent().getHistory().getId();
                // Each name stays null when no matching ID is found in the chapter tree.
                String sectionName = null;
                String chapterName = null;
                String chapterPicture = null;
                ArrayList<ChaptersData> chaptersDatas = ConstantUtil.teachingMaterialData.getChapters();
                // Becomes the " 等>" suffix when the plan covers more subsections than are named on
                // screen.
                String etc = "";
                if (status == 1) {
                    //学习章Id
                    chapter_id = mainData.getRecent().getHistory().getChapter_score_history().getChapter_id();
                    //总的topic数量（该数量根据课程具体进度发展）
                    int total_topic_num = mainData.getRecent().getHistory().getChapter_score_history().getTotal_topic_num();
                    //累计finished的topic数量
                    int finished_topic_num = mainData.getRecent().getHistory().getChapter_score_history().getFinished_topic_num();
                    String[] subsection_set = mainData.getRecent().getHistory().getSubsection_set();
                    String teachingMaterialName = ConstantUtil.teachingMaterialData.getName();
                    // Takes the name and picture of the first chapter whose id equals chapter_id.
                    if (!TextUtils.isEmpty(chapter_id)) {
                        for (ChaptersData chaptersData : chaptersDatas) {
                            if (chapter_id.equals(chaptersData.getId())) {
                                chapterName = chaptersData.getName();
                                chapterPicture = chaptersData.getPicture();
                                break;
                            }
                        }
                    }
                    String sectionName1 = null;
                    if (subsection_set != null) {
                        // Only two subsection names are shown, so three or more entries add the
                        // suffix.
                        if (subsection_set.length > 2) {
                            etc = " 等>";
                        }
                        //节Id
                        String section_id = null;
                        //节Id
                        String section_id2 = null;
                        //数量前两个
                        for (int i = 0; i < subsection_set.length; i++) {
                            if (i == 0) {
                                section_id = subsection_set[0];
                            } else if (i == 1) {
                                section_id2 = subsection_set[1];
                            } else {
                                break;
                            }
                        }
                        for (ChaptersData chaptersData : chaptersDatas) {
                            for (SectionsData sectionsData : chaptersData.getSections()) {
                                for (SubsectionsData subsectionsData : sectionsData.getSubsections()) {
                                    // The else-if means a subsection that matches the first ID is
                                    // never compared with the second; the break leaves only the
                                    // innermost loop.
                                    if (!TextUtils.isEmpty(section_id) && section_id.equals(subsectionsData.getId())) {
                                        sectionName = subsectionsData.getName();
                                    } else if (!TextUtils.isEmpty(section_id2) && section_id2.equals(subsectionsData.getId())) {
                                        sectionName1 = subsectionsData.getName();
                                    }
                                    if (!TextUtils.isEmpty(sectionName) && !TextUtils.isEmpty(sectionName1)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    chapterNameTv.setText(teachingMaterialName + " " + chapterName);
                    // The image load is tied to this fragment's lifecycle and cropped to a circle;
                    // the book drawable covers both loading and failure.
                    GlideApp.with(this).load(chapterPicture).placeholder(R.drawable.init_img_book).error(R.drawable.init_img_book).fitCenter().transform(new GlideCircleTransform()).into(chapterImg);
                    // With a second name, the result is "first,second" plus the suffix, which is
                    // added only when there are more than two entries.
                    if (!TextUtils.isEmpty(sectionName1)) {
                        sectionNameTv.setText(sectionName + "," + sectionName1 + etc);
                    } else {
                        sectionNameTv.setText(sectionName);
                    }
                    studyProgressBar.setMax(total_topic_num);
                    studyProgressBar.setProgress(finished_topic_num);
                    // Uses integer division, so finished 7 of 20 gives 700 / 20 = 35, which shows
                    // "已完成35%"; a total of 0 shows 0% and avoids dividing by zero.
                    studyProgressTv.setText("已完成" + (total_topic_num > 0 ? finished_topic_num * 100 / total_topic_num : 0) + "%");
                } else if (status == 2) {
                    //目前代表学习章Id
                    chapter_id = mainData.getRecent().getHistory().getChapter_id();
                    String[] subsection_set = mainData.getRecent().getHistory().getSubsection_set();
                    if (!TextUtils.isEmpty(chapter_id)) {
                        for (ChaptersData chaptersData : chaptersDatas) {
                            if (chapter_id.equals(chaptersData.getId())) {
                                chapterName = chaptersData.getName();
                                break;
                            }
                        }
                    }
                    //学习节Id
                    String section_id = null;
                    if (subsection_set != null) {
                        // In this branch, the first subsection is read, and the suffix added, only
                        // when the set holds two or more entries.
                        if (subsection_set.length > 1) {
                            section_id = subsection_set[0];
                            etc = " 等>";
                        }
                        if (!TextUtils.isEmpty(section_id)) {
                            for (ChaptersData chaptersData : chaptersDatas) {
                                for (SectionsData sectionsData : chaptersData.getSections()) {
                                    for (SubsectionsData subsectionsData : sectionsData.getSubsections()) {
                                        if (subsectionsData.getId().equals(section_id)) {
                                            sectionName = subsectionsData.getName();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The last-study text changes only when the chapter was found, for example
                // "chapter：section 等>", or just the chapter name when there is no section name.
                if (!TextUtils.isEmpty(chapterName)) {
                    if (!TextUtils.isEmpty(sectionName)) {
                        preStudyPositionTv.setText(chapterName + "：" + sectionName + etc);
                    } else {
                        preStudyPositionTv.setText(chapterName);
                    }
                }
            }

        }
    }

}
