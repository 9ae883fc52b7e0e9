/*
 * Turns a HomepageContent response into a flat list of typed rows and shows them in a list adapter
 * with a footer. convertData walks each content section in order. For most sections it first adds
 * a label row, then calls convertCourseHomeworkData to expand the section's entries into rows.
 * Each row's integer type picks the view that onCreateContentViewHolder builds and the cast that
 * onBindContentViewHolder applies to its data, so the codes must agree across all three methods.
 * setData is the entry point: it converts the content and passes the resulting list to the base
 * adapter's setData.
 */
package com.lantara.aixizhi.business.study

import com.blankj.utilcode.util.ActivityUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.bean.homepage.HomepageContent
import com.lantara.aixizhi.business.bean.homepage.HomepageContentItem
import com.lantara.aixizhi.business.bean.homepage.HomepageHomeworkAndCourse
import com.lantara.aixizhi.business.study.view.HomepageAllFinishedView
import com.lantara.aixizhi.business.study.view.HomepageCourseEmptyView
import com.lantara.aixizhi.business.study.view.HomepageHomeworkEmptyView
import com.lantara.aixizhi.business.study.view.HomepageLabelView
import com.lantara.aixizhi.business.study.view.HomepageToadyPracticeView
import com.lantara.aixizhi.business.study.view.HomepageWrongQuestionView
import com.lantara.aixizhi.business.study.view.XizhiBannerView
import com.lantara.aixizhi.business.study.view.XizhiCorpusView
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse
import com.lantara.xizhi_course.business.courselist.BaseFooterAdapter
import com.lantara.xizhi_course.business.courselist.BaseViewHolder
import com.lantara.xizhi_course.business.courselist.CourseListActivity
import com.lantara.xizhi_course.business.courselist.CourseRecommendHomepageView
import com.lantara.xizhi_homework.business.history.PracticeAndHomeworkListActivity
import com.lantara.xizhi_homework.business.homeworklist.FinishedHomeworkItemView
import com.lantara.xizhi_homework.business.homeworklist.IHomeworkItemView
import com.lantara.xizhi_homework.business.homeworklist.UnfinishedHomeworkItemView

/**
 * Each row is a StudyAdapterData whose type field holds one of the integer codes below, and whose
 * optional data holds what that row's view is bound to.
 */
class StudyAdapter : BaseFooterAdapter<StudyAdapterData>() {
    /**
     * Builds a view from the row type alone, with no row data available yet. Anything configured
     * here is fixed for the holder's lifetime, such as label links and the VIP icon. Any unlisted
     * type falls through to a plain HomepageLabelView.
     */
    override fun onCreateContentViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val context = viewGroup.context
        val view = when (viewType) {
            // course card, not highlighted
            22 -> {
                CourseRecommendHomepageView(context)
            }
            // highlighted course card
            21 -> {
                // This builds the same view as type 22. The two codes differ only in which
                // conversion path produced them, and binding treats them the same.
                CourseRecommendHomepageView(context)
            }
            // recommended question
            51 -> {
                HomepageToadyPracticeView(context)
            }
            // corpus text
            61 -> {
                XizhiCorpusView(context)
            }
            // banner
            62 -> {
                XizhiBannerView(context)
            }
            // course label with link to the course list
            10 -> {
                val view = HomepageLabelView(context)
                view.findViewById<TextView>(R.id.tv_right).apply {
                    this.visibility = View.VISIBLE
                }
                // The right-hand text of the course label opens the course list screen.
                view.findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    ActivityUtils.startActivity(CourseListActivity::class.java)
                }
                // A null user takes the else branch, so it also gets the VIP icon. Only a known
                // user with organization_type 0 gets a bare left label with zero drawable padding.
                val user = UserManager.getUser()
                if (user != null && user.organization_type == 0) {
                    view.findViewById<TextView>(R.id.tv_left).apply {
                        this.setCompoundDrawables(
                            null, null, null, null
                        )
                    }
                    view.findViewById<TextView>(R.id.tv_left).apply {
                        this.compoundDrawablePadding = 0
                    }
                } else {
                    // setBounds is required because setCompoundDrawables, unlike the
                    // intrinsic-bounds variant, draws nothing without bounds. Here the bounds are
                    // set to the drawable's minimum size.
                    context.resources.getDrawable(R.drawable.xizhi_icon_vip).apply icon@{
                        this.setBounds(
                            0, 0, this.minimumWidth, this.minimumHeight
                        )
                        view.findViewById<TextView>(R.id.tv_left).apply {
                            this.setCompoundDrawables(
                                null, null, this@icon, null
                            )
                        }
                        view.findViewById<TextView>(R.id.tv_left)
                            .apply {
                                this.compoundDrawablePadding = DensityUtil.dp2px(3f)
                            }
                    }
                }
                view
            }

            // homework label with link to the practice and homework list
            11 -> {
                HomepageLabelView(context).apply {
                    this.findViewById<TextView>(R.id.tv_right).apply {
                        this.visibility = View.VISIBLE
                    }
                    // The homework label's link opens the practice and homework list, built
                    // through newInstance with the argument 0.
                    this.findViewById<TextView>(R.id.tv_right).setOnClickListener {
                        ActivityUtils.startActivity(
                            PracticeAndHomeworkListActivity.newInstance(
                                context, 0
                            )
                        )
                    }
                }
            }
            // learning history label
            12 -> {
                HomepageLabelView(context)
                    .apply {
                        this.findViewById<TextView>(R.id.tv_right).apply {
                            // GONE rather than INVISIBLE, so the hidden link takes no space in the
                            // learning history label.
                            this.visibility = View.GONE
                        }
                    }
            }
            // highlighted homework
            31 -> {
                // Highlighted homework uses the same view class as unfinished homework (type 32),
                // but adds a left icon and removes the card shadow.
                UnfinishedHomeworkItemView(context).apply {
                    this.showLeftImage(
                        R.drawable.xizhi_ui_icon_hompage_card_recommand_homework_icon, true
                    )
                    this.dismissCardShadow()
                }
            }
            // unfinished homework
            32 -> {
                UnfinishedHomeworkItemView(context)
            }
            // finished homework
            33 -> {
                FinishedHomeworkItemView(context)
            }
            // all homework finished
            41 ->{
                HomepageAllFinishedView(context)
            }
            // wrong question buttons, with or without wrong questions
            42,
            43 ->{
                // Types 42 and 43 share one view. The flag is true only for 42, which comes from
                // the "error_buttons" section.
                HomepageWrongQuestionView(context).apply {
                    this.hasWrongQuestionData = viewType == 42
                }
            }
            // no homework
            44 ->{
                HomepageHomeworkEmptyView(context)
            }
            // no course
            45 ->{
                HomepageCourseEmptyView(context)
            }
            else -> {
                HomepageLabelView(context)
            }

        }
        return BaseViewHolder(view)
    }

    override fun getContentItemViewType(position: Int): Int {
        // The view type is read straight from the row, so the codes assigned in convertData and
        // convertCourseHomeworkData are the ones matched in both when blocks.
        return mData[position].type
    }

    /**
     * Rows of type 41, 42, 43, 44 and 45 have no branch here, so their views show no row data.
     */
    override fun onBindContentViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val itemView = baseViewHolder.itemView
        when (getContentItemViewType(position)) {
            12,
            10,
            11,
            -> {
                val tvName = (itemView as HomepageLabelView).findViewById<TextView>(R.id.tv_left)
                // Label rows carry the section title as data. A null title would make the String
                // cast throw.
                tvName.text = mData[position].data as String
            }
            62 -> {
                val view = itemView as XizhiBannerView
                // Because of generic erasure, this cast checks only for ArrayList, not the element
                // type. A wrong element type would surface later, inside the banner view.
                view.setImageData(mData[position].data as ArrayList<XizhiBannerView.BannerImageBean>)
            }
            61 -> {
                val view = itemView as XizhiCorpusView
                view.setCorpus(mData[position].data as String)
            }
            51 -> {
                val view = itemView as HomepageToadyPracticeView
                // Question rows hold the homepage bean. This copies its fields into the study
                // package's bean of the same name, rebuilding the Corpus from its text. The fully
                // qualified names are needed because the short name refers to the imported
                // homepage bean.
                view.setData((mData[position].data as HomepageHomeworkAndCourse).let {
                    com.lantara.aixizhi.business.study.bean.HomepageHomeworkAndCourse(it.course, it.homework, it.type,
                        it.error_question_num, it.question, it.status, com.lantara.aixizhi.business.study.bean.Corpus(it.corpus.text))
                })
            }
            22 -> {
                val view = itemView as CourseRecommendHomepageView
                view.setData(mData[position].data as HomeworkCourse)
            }
            21 -> {
                val view = itemView as CourseRecommendHomepageView
                view.setData(mData[position].data as HomeworkCourse)
            }
            31,
            32,
            33,
            -> {
                val view = itemView as IHomeworkItemView
                // Both homework view classes implement IHomeworkItemView, so one cast binds types
                // 31, 32 and 33.
                view.setData(mData[position].data as UserHomeworkData)
            }
        }
    }

    fun setData(data: HomepageContent) {
        // Converts first, then hands the whole row list to the base adapter in one call.
        this.setData(convertData(data))
    }


    /**
     * Rows follow the order of the sections, and section types not listed here add nothing.
     * Example: a "single_course" section titled "Courses" with two course entries yields [10
     * "Courses", 21, 21].
     */
    private fun convertData(data: HomepageContent): ArrayList<StudyAdapterData> {
        val tmpAdapterDataList = ArrayList<StudyAdapterData>()
        data.content.forEach { homepageContentItem ->
            when (homepageContentItem.type) {
                "homework_history" -> {
                    // The homework history label links to the practice and homework list. Its
                    // entries use the default style, so each homework becomes 32 or 33 depending
                    // on isFinished.
                    tmpAdapterDataList.add(
                        StudyAdapterData(
                            11, homepageContentItem.title
                        )
                    )
                    convertCourseHomeworkData(tmpAdapterDataList, homepageContentItem)
                }
                "single_homework" -> {
                    tmpAdapterDataList.add(
                        StudyAdapterData(
                            11, homepageContentItem.title
                        )
                    )
                    // The highlighted style turns every homework entry into 31, finished or not,
                    // and every course entry into 21.
                    convertCourseHomeworkData(tmpAdapterDataList, homepageContentItem, true)
                }
                "single_course" -> {
                    // A single course section gets the course label (10), which links to the
                    // course list and carries the VIP icon rule.
                    tmpAdapterDataList.add(
                        StudyAdapterData(
                            10, homepageContentItem.title
                        )
                    )
                    convertCourseHomeworkData(tmpAdapterDataList, homepageContentItem, true)
                }
                "learning_history" -> {
                    tmpAdapterDataList.add(
                        StudyAdapterData(
                            12, homepageContentItem.title
                        )
                    )
                    // The learning history label (12) has no link. Its entries use the default
                    // style, so courses become 22.
                    convertCourseHomeworkData(tmpAdapterDataList, homepageContentItem)
                }
                "corpus", "banner" -> {
                    // Corpus and banner sections add no label, only their entries' rows.
                    convertCourseHomeworkData(tmpAdapterDataList, homepageContentItem)
                }
                "empty_icon" ->{
                    // Adds the all-finished row (41). It carries no data and has no bind branch.
                    tmpAdapterDataList.add(
                        StudyAdapterData(41)
                    )
                }
                "daily_question" ->{
                    // The daily question section has no label; its question entries become type 51
                    // rows.
                    convertCourseHomeworkData(tmpAdapterDataList, homepageContentItem)
                }
                "error_buttons" ->{
                    // Adds the wrong-question row with data (42), which sets hasWrongQuestionData
                    // to true when its view is built.
                    tmpAdapterDataList.add(
                        StudyAdapterData(42)
                    )
                }
                "error_empty_buttons" ->{
                    // Adds the wrong-question row without data (43), which leaves
                    // hasWrongQuestionData false.
                    tmpAdapterDataList.add(
                        StudyAdapterData(43)
                    )
                }
            }
        }
        return tmpAdapterDataList
    }

    /**
     * Appends one adapter row for each entry of the item's data.
     *
     * @param tmpAdapterDataList ArrayList<StudyAdapterData>
     * @param homepageContentItem HomepageContentItem
     * @param withUnFinishedHomeworkStyle Boolean
     */
    private fun convertCourseHomeworkData(
        tmpAdapterDataList: ArrayList<StudyAdapterData>,
        homepageContentItem: HomepageContentItem,
        withUnFinishedHomeworkStyle: Boolean = false

    ) {
        // Each entry's own type decides its row, independent of the section type. Entries with an
        // unlisted type are dropped, and the style flag affects only course and homework entries.
        homepageContentItem.data.forEach {
            when (it.type) {
                "banner" -> {
                    // Banner rows keep the entry's banner list, which binding casts to an
                    // ArrayList of BannerImageBean.
                    tmpAdapterDataList.add(StudyAdapterData(62,it.banner))
                }
                "corpus" -> {
                    tmpAdapterDataList.add(
                        StudyAdapterData(
                            61, it.corpus.text
                        )
                    )
                }
                "course" -> {
                    // Example: the same course entry becomes 21 in a "single_course" section but
                    // 22 in a "learning_history" section.
                    if (withUnFinishedHomeworkStyle) {
                        tmpAdapterDataList.add(
                            StudyAdapterData(
                                21, it.course
                            )
                        )
                    } else {
                        tmpAdapterDataList.add(
                            StudyAdapterData(
                                22, it.course
                            )
                        )
                    }
                }
                "homework" -> {
                    // This shadows the lambda's it, so the rows below store the homework object
                    // itself, as binding expects.
                    val it = it.homework
                    // The style flag is checked before isFinished, so a finished homework in a
                    // highlighted section still becomes 31.
                    if (withUnFinishedHomeworkStyle) {
                        tmpAdapterDataList.add(
                            StudyAdapterData(
                                31, it
                            )
                        )
                    } else if (!it.isFinished) {
                        tmpAdapterDataList.add(
                            StudyAdapterData(
                                32, it
                            )
                        )
                    } else {
                        tmpAdapterDataList.add(
                            StudyAdapterData(
                                33, it
                            )
                        )
                    }
                }
                "question" -> {
                    // The whole entry is stored, not a field of it. Binding casts it to the
                    // homepage HomepageHomeworkAndCourse bean.
                    tmpAdapterDataList.add(
                        StudyAdapterData(
                            51, it
                        )
                    )
                }
                "homework_empty" -> {
                    // Empty-state rows (44 for homework, 45 for course) carry no data, and their
                    // views are never bound.
                    tmpAdapterDataList.add(
                        StudyAdapterData(44)
                    )
                }
                "course_empty" -> {
                    tmpAdapterDataList.add(
                        StudyAdapterData(45)
                    )
                }
            }
        }
    }
}
