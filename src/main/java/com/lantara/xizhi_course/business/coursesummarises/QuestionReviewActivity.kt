/*
 * Shows a swipeable review of past questions. launch packs a start index and a list of question
 * history ids into a Parcelable extra. onCreate builds one summary-type QuestionTeachFragmentV2
 * per id and puts them in a ViewPager opened at the start index. A row of dot images sits beside
 * the pager, and its dark dot follows the selected page. The time between each onStart and onStop
 * is reported to CourseManager in whole seconds.
 */
package com.lantara.xizhi_course.business.coursesummarises

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.CourseBaseActivity
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.questionteach.fragment.CourseSummaryData
import com.lantara.xizhi_course.business.questionteach.fragment.QuestionTeachFragmentArguments
import com.lantara.xizhi_course.business.questionteach.fragment.QuestionTeachFragmentV2
import kotlinx.android.synthetic.main.xizhi_topic_activity_topic_question_review.*

class QuestionReviewActivity : CourseBaseActivity() {

    // Read lazily on first use in initView; if the extra is missing this is null, totalNum becomes
    // 0 and no pages or dots are created.
    private val mQuestionReviewParams by lazy {
        intent.getParcelableExtra<QuestionReviewParams>(PARAMS)
    }
    private  var mHomeworkCourseHistoryId = ""
    private var mCourseIndex = 0
    private var mTotalNum = 0
    private var mFragments: ArrayList<QuestionTeachFragmentV2>? = null
    // Set on every onStart and read in the next onStop, so each visible stretch of the screen is
    // timed and reported on its own.
    var mStartTime = 0L

    companion object {
        val PARAMS: String = "QuestionReviewActivity.PARAMS"
        fun launch(
            initIndex: Int,
            questionHistoryIds: List<String>,
        ) {
            val params = Bundle()
            params.putParcelable(PARAMS, QuestionReviewParams(initIndex, questionHistoryIds))
            ActivityUtils.startActivity(params, QuestionReviewActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_topic_activity_topic_question_review)
        initView()
    }

    override fun onStart() {
        super.onStart()
        mStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Integer division truncates, so a visit of 2,999 ms reports 2 seconds and one under a
        // second reports 0.
        val duration = ((System.currentTimeMillis() - mStartTime)  / 1000).toInt()
        CourseManager.report_learn_duration(duration)
    }

    private fun initView() {
        val questionHistoryIds = mQuestionReviewParams?.questionHistoryIdList
        val totalNum = questionHistoryIds?.size ?: 0
        mCourseIndex = mQuestionReviewParams?.initIndex ?: 0

        // With zero or one page there is nothing to swipe between, so the dot row is hidden.
        if (totalNum <= 1) {
            layout_indicator.visibility = View.GONE
        }
        initFragments(totalNum)
        val mAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return mFragments!!.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragments!![position]
            }
        }
        vp_tqreview.adapter = mAdapter
        // Keeping as many offscreen pages as there are questions holds every fragment alive while
        // swiping; for 0 or 1 pages ViewPager falls back to its default limit of 1.
        vp_tqreview.offscreenPageLimit = totalNum
        // The start page is set before the listener is attached, so onPageSelected does not fire
        // for it; initIndicator below highlights the start dot instead.
        vp_tqreview.currentItem = mCourseIndex
        vp_tqreview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPx: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateIndicatorView(position)
            }
        })
        // Dots are built after the pager so that dot i lines up with page i and the start index
        // gets the dark drawable.
        initIndicator(totalNum, mCourseIndex)
    }

    private fun initFragments(totalNum: Int) {
        // The list is reused and cleared, so calling this again replaces the pages rather than
        // appending to them.
        if (mFragments == null) {
            mFragments = ArrayList()
        }
        mFragments!!.clear()
        for (i in 0 until totalNum) {
            val data = CourseSummaryData(mHomeworkCourseHistoryId, i, mCourseIndex)
            // getOrNull guards the lookup, though i stays below the list size that produced
            // totalNum.
            val questionHistoryId = mQuestionReviewParams?.questionHistoryIdList?.getOrNull(i) ?: ""
            val fragment = QuestionTeachFragmentV2.newInstance(
                QuestionTeachFragmentArguments.Type.SUMMARY,
                questionHistoryId
            )
            mFragments!!.add(fragment)
        }
    }

    private fun initIndicator(totalNum: Int, currentIndex: Int) {
        for (i in 0 until totalNum) {
            val imageView = ImageView(this)
            imageView.setImageResource(
                if (i == currentIndex) R.drawable.xizhi_topic_bg_s_c3c3c3_sz_60dp_8dp_c_4_5_a
                else R.drawable.xizhi_topic_bg_s_eaeaea_sz_60dp_8dp_c_4_5_a
            )
            imageView.tag = i
            val params =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Margins are raw pixels, so neighbouring dots sit 24 px apart.
            params.leftMargin = 12
            params.rightMargin = 12
            imageView.layoutParams = params
            // Dots are added in ascending order, so child index equals page position, which
            // updateIndicatorView relies on.
            layout_indicator.addView(imageView, i)
        }
    }

    // Recolours every dot, dark for the selected page and light for the rest. Each child must be
    // an ImageView or the cast throws.
    private fun updateIndicatorView(position: Int) {
        // 设置间隔小点颜色
        val count = layout_indicator.childCount
        if (count > 0) {
            for (i in 0 until  count) {
                val imageView = layout_indicator.getChildAt(i) as ImageView
                imageView.setImageResource(
                    if (i == position) R.drawable.xizhi_topic_bg_s_c3c3c3_sz_60dp_8dp_c_4_5_a
                    else R.drawable.xizhi_topic_bg_s_eaeaea_sz_60dp_8dp_c_4_5_a
                )
            }
        }
    }
}
