/*
 * Shows three linked, non-cyclic wheels for picking a grade, then an edition of that grade, then a
 * book of that edition, and writes the chosen ids and names into a plan bean. formatResponse
 * stores the grade tree and the bean and builds the name lists. formatEditionData then fits the
 * wheels, adapters and listeners, and resetSelectEdition places the wheels on the plan's existing
 * ids before initSelectData writes the final choice back. The three position indices are shared
 * state: a change on a higher wheel resets the lower indices to 0 and rebuilds the lower wheels.
 * getPlanBean hands back the same bean, changed in place.
 */
package com.lantara.aixizhi.business.customplan

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.customeplan.CustomeStudyPlanBean
import com.lantara.xizhi_common.bean.grade.EditionBean
import com.lantara.xizhi_common.bean.grade.GradeBean
import com.lantara.xizhi_common.bean.material.BookDetailBean

class CustomStudyPlanEditionWheelView constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    /**
     * Kept from the constructor; no method here reads it.
     */
    private var mContext: Context? = null
    /**
     * Selected index into mGradeData; the edition and book indices below are always read relative
     * to it. They start at 0 and keep their values across later formatResponse calls.
     */
    private var mCurrentGradePosition = 0
    private var mCurrentEditionPosition = 0
    private var mCurrentBookPosition = 0
    private var mGradeAdapter: ArrayWheelAdapter<String>? = null
    private var mEditionAdapter: ArrayWheelAdapter<String>? = null
    private var mBookAdapter: ArrayWheelAdapter<String>? = null
    /**
     * Owned copy of the grade list passed to formatResponse, which clears and refills it each
     * call; every listener indexes into it.
     */
    private var mGradeData: ArrayList<GradeBean> = ArrayList()
    private var mPlanBean: CustomeStudyPlanBean? = null
    /**
     * Display names that back the adapters; edition and book lists are cleared and rebuilt
     * whenever the parent selection changes.
     */
    private var mGradeNameList: ArrayList<String> = ArrayList()
    private var mEditionNameList: ArrayList<String> = ArrayList()
    private var mBookNameList: ArrayList<String> = ArrayList()

    init {
        mContext = context
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_custome_study_plan_edition_wheel, this, true)
    }

    /**
     * Entry point; call it before the wheels are used. grades must be non-empty and the grade at
     * the current index needs at least one edition with at least one book, or the indexing below
     * throws. The first lists use the stored indices, which resetSelectEdition may later move and
     * rebuild.
     */
    fun formatResponse(grades: ArrayList<GradeBean>, planBean: CustomeStudyPlanBean?) {
        mGradeData.clear()
        mGradeData.addAll(grades)
        mPlanBean = planBean
        mGradeNameList.clear()
        for (gradeItem: GradeBean in grades) {
            mGradeNameList.add(gradeItem.name)
        }
        mEditionNameList.clear()
        for (editionItem: EditionBean in grades[mCurrentGradePosition].editions) {
            mEditionNameList.add(editionItem.name)
        }
        mBookNameList.clear()
        for (bookItem: BookDetailBean in grades[mCurrentGradePosition].editions[mCurrentEditionPosition].books) {
            // A book with a null name is shown as an empty row so list positions still match the
            // books list.
            mBookNameList.add(bookItem.name ?: "")
        }
        formatEditionData()
    }

    /**
     * Styles all three wheels at 17 text size, attaches fresh adapters, installs the cascading
     * listeners, then hands off to resetSelectEdition to apply the plan's saved choice.
     */
    private fun formatEditionData() {
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_grade_wheel).setCyclic(
            false
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_grade_wheel).setTextSize(
            17.0f
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_edition_wheel).setCyclic(
            false
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_edition_wheel).setTextSize(
            17.0f
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_book_wheel).setCyclic(
            false
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_book_wheel).setTextSize(
            17.0f
        )
        //设置选项
        //年级
        mGradeAdapter = ArrayWheelAdapter(mGradeNameList)
        // The wheel is given the adapter built on mGradeNameList, so the name list order must
        // match mGradeData for indices to line up.
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_grade_wheel).setAdapter(
            mGradeAdapter
        )
        //版本
        mEditionAdapter = ArrayWheelAdapter(mEditionNameList)
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_edition_wheel).setAdapter(
            mEditionAdapter
        )
        //书本
        mBookAdapter = ArrayWheelAdapter(mBookNameList)
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_book_wheel).setAdapter(
            mBookAdapter
        )
        //监听选项的变化
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_grade_wheel).setOnItemSelectedListener(
            object : OnItemSelectedListener {
                // Resets edition and book only when the grade really changes: at grade 0, edition
                // 3, moving to grade 1 gives edition 0, book 0, since index 3 may not exist there.
                // Picking the same grade again keeps the lower choices. All six bean fields are
                // then rewritten and both lower wheels rebuilt.
                override fun onItemSelected(index: Int) {
                    if (mCurrentGradePosition != index) {
                        mCurrentEditionPosition = 0
                        mCurrentBookPosition = 0
                    }
                    mCurrentGradePosition = index
                    mPlanBean?.grade_id = mGradeData[mCurrentGradePosition].id
                    mPlanBean?.grade_name = mGradeData[mCurrentGradePosition].name
                    mPlanBean?.edition_id =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].id
                    mPlanBean?.edition_name =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].name
                    mPlanBean?.book_id =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books[mCurrentBookPosition].id
                    mPlanBean?.book_name =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books[mCurrentBookPosition].name
                    resetEditionWheel()
                    resetBookWheel()
                }
            })
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_edition_wheel).setOnItemSelectedListener(
            object : OnItemSelectedListener {
                // Same rule one level down: a new edition resets the book to 0, then edition and
                // book fields are rewritten and only the book wheel is rebuilt.
                override fun onItemSelected(index: Int) {
                    if (mCurrentEditionPosition != index) {
                        mCurrentBookPosition = 0
                    }
                    mCurrentEditionPosition = index
                    mPlanBean?.edition_id =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].id
                    mPlanBean?.edition_name =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].name
                    mPlanBean?.book_id =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books[mCurrentBookPosition].id
                    mPlanBean?.book_name =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books[mCurrentBookPosition].name
                    resetBookWheel()
                }
            })
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_book_wheel).setOnItemSelectedListener(
            object : OnItemSelectedListener {
                // Only the book changes, so only book_id and book_name are updated; the grade and
                // edition fields keep their values.
                override fun onItemSelected(index: Int) {
                    mCurrentBookPosition = index
                    mPlanBean?.book_id =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books[mCurrentBookPosition].id
                    mPlanBean?.book_name =
                        mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books[mCurrentBookPosition].name
                }
            })
        // Shows the stored positions at once; resetSelectEdition may move them again right after.
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_grade_wheel).setCurrentItem(
            mCurrentGradePosition
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_edition_wheel).setCurrentItem(
            mCurrentEditionPosition
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_book_wheel).setCurrentItem(
            mCurrentBookPosition
        )
        resetSelectEdition()
    }

    /**
     * Rebuilds edition names for the current grade and sets a new adapter, then restores
     * mCurrentEditionPosition, which callers have already set to 0 or to a found index.
     */
    private fun resetEditionWheel() {
        mEditionNameList.clear()
        for (editionItem: EditionBean in mGradeData[mCurrentGradePosition].editions) {
            mEditionNameList.add(editionItem.name)
        }
        mEditionAdapter = ArrayWheelAdapter(mEditionNameList)
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_edition_wheel).setAdapter(
            mEditionAdapter
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_edition_wheel).setCurrentItem(
            mCurrentEditionPosition
        )
    }

    /**
     * Same as resetEditionWheel for books under the current grade and edition.
     */
    private fun resetBookWheel() {
        mBookNameList.clear()
        for (bookItem: BookDetailBean in mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books) {
            mBookNameList.add(bookItem.name ?: "")
        }
        mBookAdapter = ArrayWheelAdapter(mBookNameList)
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_book_wheel).setAdapter(
            mBookAdapter
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_book_wheel).setCurrentItem(
            mCurrentBookPosition
        )
    }

    /**
     * Returns the object given to formatResponse, with the current selection already written in;
     * null if none was given. In that case the wheels still move but nothing is recorded.
     */
    fun getPlanBean(): CustomeStudyPlanBean? {
        return mPlanBean
    }

    /**
     * Searches only when all three saved ids are non-empty. Each level searches inside the matched
     * parent, so for grade at index 2, edition at 1 and book at 3 the positions become 2, 1, 3. A
     * grade that matches with no matching edition changes only the grade index, and the edition
     * and book indices keep their old values. With no ids, the stored positions (0, 0, 0 at first)
     * are kept.
     */
    private fun resetSelectEdition() {
        //根据计划中已有的年级、版本、书本定位选中项
        val gradeId: String = mPlanBean?.grade_id ?: ""
        val editionId: String = mPlanBean?.edition_id ?: ""
        val bookId: String = mPlanBean?.book_id ?: ""
        if (gradeId.isNotEmpty() && editionId.isNotEmpty() && bookId.isNotEmpty()) {
            for ((index, gradeItem) in mGradeData.withIndex()) {
                if (TextUtils.equals(gradeId, gradeItem.id)) {
                    mCurrentGradePosition = index
                    for ((indexED, editionItem) in gradeItem.editions.withIndex()) {
                        if (TextUtils.equals(editionId, editionItem.id)) {
                            mCurrentEditionPosition = indexED
                            for ((indexBK, bookItem) in editionItem.books.withIndex()) {
                                if (TextUtils.equals(bookId, bookItem.id)) {
                                    mCurrentBookPosition = indexBK
                                }
                            }
                        }
                    }
                }
            }
        }
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_grade_wheel).setCurrentItem(
            mCurrentGradePosition
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_edition_wheel).setCurrentItem(
            mCurrentEditionPosition
        )
        findViewById<WheelView>(R.id.custome_study_plan_edition_choose_score_book_wheel).setCurrentItem(
            mCurrentBookPosition
        )
        // The edition and book lists built in formatResponse belong to the old grade and edition,
        // so both wheels are rebuilt for the found positions.
        resetEditionWheel()
        resetBookWheel()
        // Writes the resolved choice into the bean, so a plan without saved ids ends up holding
        // the first grade, edition and book.
        initSelectData()
    }

    /**
     * Copies ids and names of the current grade, edition and book into the bean; each index must
     * be valid for its parent, as the listeners and resetSelectEdition keep it.
     */
    private fun initSelectData() {
        mPlanBean?.grade_id = mGradeData[mCurrentGradePosition].id
        mPlanBean?.grade_name = mGradeData[mCurrentGradePosition].name
        mPlanBean?.edition_id =
            mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].id
        mPlanBean?.edition_name =
            mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].name
        mPlanBean?.book_id =
            mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books[mCurrentBookPosition].id
        mPlanBean?.book_name =
            mGradeData[mCurrentGradePosition].editions[mCurrentEditionPosition].books[mCurrentBookPosition].name
    }
}
