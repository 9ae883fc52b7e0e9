package com.lantara.xizhi_homework.business.analysis;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantara.xizhi_common.base.BaseActivity;
import com.lantara.xizhi_course.business.CourseManager;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_homework.xizhiview.XizhiHomeworkFloatView;

/**
 * 作业解析：每道题一页 AnalysisFragment，左右翻页；题目是详细解析时显示去听课的悬浮入口。
 * The extras (read in initArguments) name the homework and list the question history ids with
 * each question's result.
 */
public class AnalysisActivity extends BaseActivity {
    public static final String HOMEWORK_NAME = "HOMEWORK_NAME";
    public static final String HOMEWORK_ID = "HOMEWORK_ID";
    public static final String TOTAL_NUM = "TOTAL_NUM";
    public static final String QUESTION_HISTORY_IDS = "QUESTION_HISTORY_IDS";
    public static final String ANSWER_RESULT = "ANSWER_RESULT";
    public static final String CUR_INDEX = "CUR_INDEX";
    public static final String SOURCE = "SOURCE";

    protected String homeworkName;
    protected String homeworkId;
    protected int totalNum;
    protected String[] questionHistoryIds;
    /**
     * One result per question, 1 for right; AnalysisFragment colours the question number by it.
     */
    protected int[] answerResult;
    protected int curIndex;
    /**
     * 0: the ids are question history ids; 1: question ids (from the wrong question book).
     */
    protected int source;

    /**
     * Each page's question id, set as its analysis loads; the float view opens the one on screen.
     */
    private final SparseArray<String> questionIds = new SparseArray<>();
    /**
     * Whether each page asked for the float view, so paging shows the current page's choice.
     */
    private final SparseBooleanArray floatViewShown = new SparseBooleanArray();
    private ViewPager viewPager;
    private XizhiHomeworkFloatView floatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xizhi_hw_activity_analysis);
        Bundle extras = getIntent().getExtras();
        initArguments(extras == null ? new Bundle() : extras);

        floatView = findViewById(R.id.xizhi_hw_analysis_float_view);
        floatView.setVisibility(View.GONE);
        floatView.setClickListener(new XizhiHomeworkFloatView.IHomeworkXitaFloatListener() {
            @Override
            public void onClickFloatView() {
                String currentQuestionId = questionIds.get(viewPager.getCurrentItem());
                CourseManager.INSTANCE.launchQuestionCoursePageByQuestionHistoryId(
                        currentQuestionId == null ? "" : currentQuestionId, null, null);
            }
        });

        viewPager = findViewById(R.id.xizhi_hw_analysis_view_pager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return produceAnalysisFragment(position);
            }

            @Override
            public int getCount() {
                return questionHistoryIds.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                floatView.setVisibility(floatViewShown.get(position) ? View.VISIBLE : View.GONE);
            }
        });
        viewPager.setCurrentItem(curIndex);
    }

    protected void initArguments(Bundle arguments) {
        homeworkName = arguments.getString(HOMEWORK_NAME);
        homeworkId = arguments.getString(HOMEWORK_ID);
        questionHistoryIds = arguments.getStringArray(QUESTION_HISTORY_IDS);
        if (questionHistoryIds == null) {
            questionHistoryIds = new String[0];
        }
        answerResult = arguments.getIntArray(ANSWER_RESULT);
        if (answerResult == null) {
            answerResult = new int[questionHistoryIds.length];
        }
        totalNum = arguments.getInt(TOTAL_NUM, questionHistoryIds.length);
        curIndex = arguments.getInt(CUR_INDEX);
        source = arguments.getInt(SOURCE);
    }

    protected AnalysisFragment produceAnalysisFragment(int position) {
        return AnalysisFragment.newInstance(position, homeworkName, homeworkId, totalNum,
                questionHistoryIds[position], answerResult[position], true, source);
    }

    /**
     * The question of the page at index, whose course the float view opens while that page shows;
     * each page sets it when its analysis loads.
     */
    public void setCurrentQuestionId(int index, String questionId) {
        questionIds.put(index, questionId);
    }

    /**
     * Called by the page at index once its analysis is shown; the float view follows the page on
     * screen.
     */
    public void showFloatView(int index, boolean show) {
        floatViewShown.put(index, show);
        if (viewPager != null && viewPager.getCurrentItem() == index) {
            floatView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
