/*
 * Shows the end-of-course summary screen: on start it reads the course status from CourseManager
 * and either asks the presenter for a history report at index 0 (status 2) or runs the presenter's
 * normal display flow. The presenter then calls back through the ICourseSummarisesView methods.
 * These animate a grade, fill the question-history row, render either a pattern summary (ideas and
 * knowledge points) or a single topic, set the bottom buttons and play a teacher line. Button
 * clicks and history-item clicks go back into the presenter or open QuestionReviewActivity, using
 * state the presenter keeps (the result wrapper and the summary history bean).
 */
package com.lantara.xizhi_course.business.coursesummarises;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ibooker.richtext.DensityUtil;
import cc.ibooker.richtext.RichTextView;

import com.lantara.xizhi_common.listeners.NoFastClickListener;
import com.lantara.xizhi_common.views.XizhiLateXTextView;
import com.lantara.xizhi_course.R;
import com.lantara.xizhi_course.base.CourseBasePresenterActivity;
import com.lantara.xizhi_course.bean.CourseResultWrapper;
import com.lantara.xizhi_course.bean.analysis.PatternBean;
import com.lantara.xizhi_course.bean.button.ButtonBean;
import com.lantara.xizhi_course.bean.corpus.CorpusBean;
import com.lantara.xizhi_course.bean.coursesummary.CircleBean;
import com.lantara.xizhi_course.bean.coursesummary.QuestionHistoriesBean;
import com.lantara.xizhi_course.bean.coursesummary.SolutionBean;
import com.lantara.xizhi_course.bean.coursesummary.SummaryQuestionHistoriesBean;
import com.lantara.xizhi_course.bean.coursesummary.TopicSummaryPatternBean;
import com.lantara.xizhi_course.bean.pattern.PatternThoughtBean;
import com.lantara.xizhi_common.bean.topic.TopicBean;
import com.lantara.xizhi_course.business.CourseManager;
import com.lantara.xizhi_course.business.questionteach.view.TopicView;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lorvora.xizhi_media.VideoUtil;
import com.lantara.xizhi_course.common.views.ProblemsHistoryView3;
import com.lantara.xizhi_course.view.CourseButtonView;
import com.lantara.xizhi_course.view.popupwindows.TopicPopupWindow;
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog;
import com.lorvora.xizhi_media.speakdata.SpeakOneData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 课程 总结界面
 */
public class CourseSummarisesActivity extends CourseBasePresenterActivity<ICourseSummarisesView, TopicSummarisesPresenter<ICourseSummarisesView>> implements ICourseSummarisesView {

    /**
     * Read once from CourseManager in initIntent; the value 2 picks the history-report load path
     * and 1 turns on the back popup.
     */
    private int status;//课程状态

    private View layoutKnowledgePoints;
    private RichTextView xiaoxiTextRtv;//教师回复文本信息
    private LinearLayout xiaoxiDialogLayout;//教师回复文本信息父布局；

    private View layoutIdeas;
    private View layoutImportant;

    /**
     * 显示 脑回路的题目
     */
    private XizhiLateXTextView summary_topic_title;//题目标题
    private TopicView knowledge_detail_view_summaries;//显示题目详情

    /**
     * 创建知识点的 窗口显示；
     */
    private TopicPopupWindow knowledgePointPopupWindow;

    private CourseButtonView mCourseButtonView;//底部按钮显示

    /**
     * Created on the first showLoadingDialog call and reused after that; onDestroy dismisses it.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xizhi_topic_activity_course_summarises);
        // initIntent must run before loadData because loadData branches on status, and initViews
        // must run before it too because presenter callbacks write into the views found there.
        initIntent();
        initViews();
        loadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still showing so it is not left attached to the window of
        // the destroyed activity.
        closeLoadingDialog();
    }

    private void initIntent() {
        status = CourseManager.INSTANCE.getMCourseStatus();
    }
    /*
     * 初始化界面
     * */
    private void initViews() {
        layoutKnowledgePoints = findViewById(R.id.layout_knowledge_points);
        xiaoxiTextRtv = findViewById(R.id.rtv_xiaoxi_text);
        xiaoxiDialogLayout = findViewById(R.id.pop_text_summarizes);
        layoutIdeas = findViewById(R.id.layout_ideas);
        layoutImportant = findViewById(R.id.layout_important);
        //题目的标题；
        summary_topic_title = findViewById(R.id.summary_topic_title);
        summary_topic_title.setTextColor("#ffe37d");
        knowledge_detail_view_summaries = findViewById(R.id.knowledge_detail_view_summaries);//显示题目内容

        //用户的底部按钮
        mCourseButtonView = findViewById(R.id.course_buttons);
    }

    private void loadData() {
        // Status 2 requests the report for question index 0 of the current course; every other
        // status goes through the presenter's default display flow.
        if (status == 2) {
            mPresenter.homeworkCourseHistoryIdReport(CourseManager.INSTANCE.getMCourseId(), 0);
        }else {
            mPresenter.displayViews();
        }

    }


    @Override
    protected void backActivity() {
        finish();
    }

    @Override
    protected TopicSummarisesPresenter<ICourseSummarisesView> initPresenter() {
        return new TopicSummarisesPresenter<>();
    }

    @Override
    protected boolean isShowBackPopupWindow() {
        // Only status 1 turns on the base class's back popup.
        return (status == 1);
    }


    @Override
    public void showScoreAnimation(String levelStr) {
        final ImageView iv_score_real = findViewById(R.id.iv_score_real);
        int viewHeight = DensityUtil.dp2px(this, 43);
        // A null or empty grade skips both the image change and the animation; a grade other than
        // A, B or S still animates, keeping whatever image the view already holds.
        if (!TextUtils.isEmpty(levelStr)) {
            switch (levelStr) {
                case "A":
                    iv_score_real.setImageResource(R.drawable.xizhi_topic_img_score_a);
                    break;
                case "B":
                    iv_score_real.setImageResource(R.drawable.xizhi_topic_img_score_b);
                    break;
                case "S":
                    iv_score_real.setImageResource(R.drawable.xizhi_topic_img_score_s);
                    break;
            }
            // Keyframes in pixels: start one view height above rest, overshoot to 1.5 heights,
            // bounce back to height minus 10 and settle at one height. With 43dp at density 2 (86
            // px) that is -86, 129, 76, 86 over 800 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_score_real, "translationY", -viewHeight, (float) 1.5 * viewHeight, viewHeight - 10, viewHeight);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setDuration(800);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }

    }


    @Override
    public void showSummaryQuestionHistories(ArrayList<QuestionHistoriesBean> mArrayStr) {//显示用户历史结果
        ProblemsHistoryView3 problemsHistoryView3 = findViewById(R.id.problems_history_pattern);
        problemsHistoryView3.setVisibility(View.VISIBLE);

        ArrayList<Float> tmpDifficultFloat = new ArrayList<>();
        ArrayList<String> tmpLabelsStr = new ArrayList<>();
        ArrayList<CircleBean> circleBeans = new ArrayList<>();
        // The loop runs size+1 times: slot 0 is an empty placeholder and slot i holds history
        // entry i-1, so three histories yield four CircleBeans. The click handler below relies on
        // this offset.
        for (int i = 0; i <= mArrayStr.size(); i++) {
            CircleBean circleBean = new CircleBean();
            circleBean.setIndexI(i);
            circleBean.setIndex(i);
            if (i == 0) {
                circleBean.setText("");
                circleBean.setTag("");
                circleBean.setDifficultyValue(false);
            } else {
                QuestionHistoriesBean questionHistoriesBean = mArrayStr.get(i - 1);
                circleBean.setQuestion_history_id(questionHistoriesBean.getQuestion_history_id());
                circleBean.setText(questionHistoriesBean.getLabel());
                circleBean.setTag(questionHistoriesBean.getTag());
                circleBean.setDifficultyValue(questionHistoriesBean.getDifficulty());
                // Only a result of exactly 1 counts as a correct answer.
                circleBean.setAnswerRight(questionHistoriesBean.getResult() == 1);
            }
            tmpDifficultFloat.add(Boolean.TRUE.equals(circleBean.getDifficultyValue()) ? 1f : 0f);
            if (i == 0) {
                tmpLabelsStr.add(i, "");
            } else {
                tmpLabelsStr.add(i, circleBean.getText());
            }
            circleBeans.add(i, circleBean);
        }
        ArrayList<CircleBean> circleBeans1 = new ArrayList<>(circleBeans);
        // Entries of equal difficulty keep their relative order; the ranking below only depends
        // on difficulty values, so that order does not
        // matter.
        Collections.sort(circleBeans1, new Comparator<CircleBean>() {
            @Override
            public int compare(CircleBean o1, CircleBean o2) {
                return Boolean.compare(o1.getDifficultyValue(), o2.getDifficultyValue());
            }
        });
        int pos = 0;
        int[] tmpDiffNum = new int[tmpDifficultFloat.size()];
        for (int i = 0; i < tmpDifficultFloat.size(); i++) {
            if (i > 0) {
                if (circleBeans1.get(i).getDifficultyValue() != circleBeans1.get(i - 1).getDifficultyValue()) {
                    pos++;
                }
            }
            circleBeans1.get(i).setIndex(pos);
        }

        for (int i = 0; i < tmpDifficultFloat.size(); i++) {
            int index = circleBeans.get(i).getIndexI();
            for (int j = 0; j < tmpDifficultFloat.size(); j++) {
                if (circleBeans1.get(j).getIndexI() == index) {
                    tmpDiffNum[i] = circleBeans1.get(j).getIndex();
                    break;
                }
            }
        }
        for (int i = 0; i < tmpDifficultFloat.size(); i++) {
            tmpDiffNum[i] = pos - tmpDiffNum[i] + 1;
        }

        // The view gets the raw history list without the placeholder, so its item positions start
        // at 0 for the first entry.
        problemsHistoryView3.setResult(mArrayStr);
        problemsHistoryView3.setOnItemClickListener((position) -> {

            // Read at click time, so it reflects whatever summary the presenter holds then; if it
            // is null, the review screen still opens but without any extras.
            SummaryQuestionHistoriesBean summaryQuestionHistoriesBean = mPresenter.getSummaryHistoryBeans();

            Intent intent = new Intent(CourseSummarisesActivity.this, QuestionReviewActivity.class);
            if (summaryQuestionHistoriesBean!=null){
                intent.putExtra("index",position);
                intent.putExtra("homeworkCourseHistoryId",summaryQuestionHistoriesBean.getHomework_course_history_id());
                // position+1 skips the placeholder in circleBeans, and size-1 below leaves it out
                // of the question count. For example, clicking the second item (position 1) sends
                // the id held in circleBeans slot 2, which is history entry 1.
                intent.putExtra("questionHistoryId",circleBeans.get(position+1).getQuestion_history_id());
                intent.putExtra("courseIndex",summaryQuestionHistoriesBean.getCourse_index());
                intent.putExtra("questionTotalNum",circleBeans.size()-1);
            }
            startActivity(intent);

        });
    }


    @Override
    public void showSummaryPattern(TopicSummaryPatternBean summaryPatternBean) {

        // Pattern mode: the important section stays hidden, while the ideas and knowledge-point
        // sections start hidden and are shown only when their lists are non-empty.
        layoutImportant.setVisibility(View.GONE);
        //填充
        LayoutInflater mInflater = LayoutInflater.from(CourseSummarisesActivity.this);

        XizhiLateXTextView name_q_flexible_text = findViewById(R.id.name_q_flexible_text);
        /*显示思路*/
        layoutIdeas.setVisibility(View.GONE);
        LinearLayout container_thoughts = findViewById(R.id.container_thoughts);
        // Clearing first stops repeated calls from stacking duplicate rows.
        container_thoughts.removeAllViews();
        StringBuilder stringBuilder = new StringBuilder();
        PatternBean cqtPatternBean = summaryPatternBean.getPattern();
        name_q_flexible_text.setText(cqtPatternBean.getName());
        ArrayList<SolutionBean> solutionBeans = cqtPatternBean.getSolutions();
        if (solutionBeans != null) {
            int solutionSize = solutionBeans.size();
            if (solutionSize > 0) {
                layoutIdeas.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < solutionSize; i++) {
                int indexI = i + 1;
                SolutionBean solutionBean = solutionBeans.get(i);
                LinearLayout item_view = (LinearLayout) mInflater.inflate(R.layout.xizhi_topic_item_summarises_idea, null, false);
                TextView item_left = item_view.findViewById(R.id.item_left);
                XizhiLateXTextView item_right = item_view.findViewById(R.id.item_right);
                String title = getString(R.string.xizhi_topic_thought);
                // The string resource is a format pattern filled with the 1-based solution number,
                // so the first row gets 1.
                item_left.setText(String.format(title, indexI));
                ArrayList<PatternThoughtBean> thoughts = solutionBean.getThoughts();
                if (thoughts != null) {
                    int thoughtsSize = thoughts.size();
                    for (int j = 0; j < thoughtsSize; j++) {
                        int indexJ = j + 1;
                        PatternThoughtBean cqtPatternThoughtBean = thoughts.get(j);
                        // Thoughts are numbered from 1 and separated by a blank line, with a
                        // single newline after the last one; two thoughts a and b give 1.a, a
                        // blank line, then 2.b.
                        if (j != thoughtsSize - 1) {
                            stringBuilder.append(indexJ).append(".").append(cqtPatternThoughtBean.getDescription()).append("\n\n");
                        } else {
                            stringBuilder.append(indexJ).append(".").append(cqtPatternThoughtBean.getDescription()).append("\n");
                        }

                    }
                    item_right.setText(stringBuilder.toString());
                    // The builder is shared by all solutions, so it is emptied after each row to
                    // keep one solution's thoughts out of the next.
                    stringBuilder.delete(0, stringBuilder.length());
                }
                container_thoughts.addView(item_view);
            }
        }
        layoutKnowledgePoints.setVisibility(View.GONE);
        LinearLayout container_knowledge_point = findViewById(R.id.container_knowledge_point);
        container_knowledge_point.removeAllViews();
        ArrayList<TopicBean> topic_list = cqtPatternBean.getTopic_list();
        if (topic_list != null) {
            int topicListSize = topic_list.size();
            if (topicListSize > 0) {
                layoutKnowledgePoints.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < topicListSize; i++) {
                // Each row's listener captures its own TopicBean, so a click opens that row's
                // knowledge point.
                TopicBean finalCqtTopicBean = topic_list.get(i);
                LinearLayout knowledge_item_view = (LinearLayout) mInflater.inflate(R.layout.xizhi_topic_item_summarises_knowledge_point, null, false);
                XizhiLateXTextView item_right = knowledge_item_view.findViewById(R.id.item_right);
                item_right.setText(finalCqtTopicBean.getName());
                knowledge_item_view.setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        showKnowledgePointDialog(finalCqtTopicBean);
                    }
                });
                container_knowledge_point.addView(knowledge_item_view);
            }
        }

    }


    @Override
    public void showSummaryTopic(TopicBean cqtTopicBean) {
        //隐藏思路和知识点布局，显示重点布局
        layoutIdeas.setVisibility(View.GONE);
        layoutKnowledgePoints.setVisibility(View.GONE);
        layoutImportant.setVisibility(View.VISIBLE);
        // This local shadows the field: the next two lines put the same name on the
        // name_q_flexible_text view and on the topic title field.
        XizhiLateXTextView summary_topic_title = findViewById(R.id.name_q_flexible_text);
        summary_topic_title.setText(cqtTopicBean.getName());
        this.summary_topic_title.setText(cqtTopicBean.getName());
        knowledge_detail_view_summaries.bindData(cqtTopicBean);//显示课程题目内容
    }


    @Override
    public void showLoadingDialog() {
        // Created once on first use; the isShowing check stops repeated calls from showing it
        // again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped without showing anything.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.shortToast(CourseSummarisesActivity.this, msg);
        }

    }

    @Override
    public void showButtons(ArrayList<ButtonBean> buttons) {

        mCourseButtonView.setButtons(buttons);

        //点击底部按钮执行的方法；
        mCourseButtonView.setListener(new CourseButtonView.OnButtonClickListener() {
            @Override
            public void onButtonClick(ButtonBean button) {
                // Fetched on every click so the index reflects the latest report; cases 56 and 57
                // step it down or up by one and need the wrapper to be non-null.
                CourseResultWrapper mCourseResultWrapper = mPresenter.getTopicSummarisesCourseResultWrapper();
                // Ids not listed here are ignored, and several ids share the same presenter call.
                switch (button.getId()) {
                    case 51:
                    case 35:
                        mPresenter.displayViews();
                        break;
                    case 53:
                        // courseSuspend receives the pressed button id as its second argument, so
                        // the presenter can tell 53 apart from 62.
                        mPresenter.courseSuspend(0,53);
                        break;
                    case 55:
                    case 54:
                        mPresenter.displayViews();
                        break;
                    case 56://上一道题
                        mPresenter.homeworkCourseHistoryIdReport(mCourseResultWrapper.homework_course_history_id, mCourseResultWrapper.getIndex() - 1);
                        break;
                    case 57://下一道题
                        mPresenter.homeworkCourseHistoryIdReport(mCourseResultWrapper.homework_course_history_id, mCourseResultWrapper.getIndex() + 1);
                        break;
                    case 59:
                        finish();
                        break;
                    case 62:
                        mPresenter.courseSuspend(0,62);
                        break;
                }
            }
        });

    }


    @Override
    public void loadCorpus(ArrayList<CorpusBean> cqtCorpusBeans) {
        // Only the first corpus entry is used; an empty list throws IndexOutOfBoundsException
        // here.
        CorpusBean cqtCorpusBean = cqtCorpusBeans.get(0);
        xiaoxiDialogLayout.setVisibility(View.VISIBLE);
        xiaoxiTextRtv.setRichText(cqtCorpusBean.getSubtitle());
        // Resets the scroll so a new subtitle is shown from its top instead of the previous scroll
        // position.
        xiaoxiTextRtv.setScrollY(0);
        SpeakOneData speakOneData =
                new SpeakOneData(cqtCorpusBean.getVoice(), cqtCorpusBean.getVoice_url());
        // The voice plays through the shared VideoUtil instance while the subtitle is on screen.
        VideoUtil.getInstance().play(speakOneData, false);

    }

    /**
     * 显示知识点窗口
     */
    private void showKnowledgePointDialog(TopicBean finalCqtTopicBean) {
        // One popup is created on first use and reused for every later knowledge point.
        if (knowledgePointPopupWindow == null) {
            knowledgePointPopupWindow = new TopicPopupWindow(CourseSummarisesActivity.this);
        }
        knowledgePointPopupWindow.showKnowledgePointDialog(finalCqtTopicBean);
    }

}
