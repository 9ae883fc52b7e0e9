/*
 * Shows wheel pickers for choosing either a grade, edition and book path or a grade and topic
 * path, and reports the chosen ids to a listener. setData stores the mode, the nested GradeBean
 * data and the starting indexes, then flattens the data into string lists that back the wheels. It
 * then shows one of the two wheel groups, wires it up and reports the starting selection. Each
 * wheel's selection callback updates the shared position fields, rebuilds and resets the wheels to
 * its right, and calls onSelect again. Every onSelect call passes four strings: grade, edition,
 * book and topic id, with "-1" in the slots the current mode does not use.
 */
package com.lantara.xizhi_homework.xizhiview.xizhipractice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.grade.GradeBean

/**
 * The wheels get no adapter or selection listener until setData runs, so the view must be given
 * its data through setData after construction.
 */
class XizhiSelectEditionSwitchView(context: Context) : RelativeLayout(context) {

    private var mDialogType: Int = 0     //0:既有复习又有新课；1:只有新课
    private var mType : Int = 0          //0:新课；1：复习

    private var mContext: Context? = null

    /**
     * Assigned only inside asyncWheel and reviewWheel, and a new adapter is built on each call;
     * reading one before its matching call throws UninitializedPropertyAccessException.
     */
    private lateinit var mAsynchLeftAdapter: ArrayWheelAdapter<String>
    private lateinit var mAsynchCenterAdapter: ArrayWheelAdapter<String>
    private lateinit var mAsynchRightAdapter: ArrayWheelAdapter<String>
    private lateinit var mReviewLeftAdapter: ArrayWheelAdapter<String>
    private lateinit var mReviewRightAdapter: ArrayWheelAdapter<String>

    /**
     * Chained indexes: left indexes mAsynchDatas, center indexes that grade's editions, and right
     * indexes that edition's books, so center and right only mean something together with the
     * current left value.
     */
    private var mAsynchLeftPosition: Int = 0
    private var mAsynchCenterPosition: Int = 0
    private var mAsynchRightPosition: Int = 0
    /**
     * Hold the label of the row last picked; only the wheel callbacks set them, and setData does
     * not.
     */
    private var mAsynchLeftString: String? = null
    private var mAsynchCenterString: String? = null
    private var mAsynchRightString: String? = null

    /**
     * Left indexes mReviewDatas, and right indexes the topics of that review grade.
     */
    private var mReviewLeftPosition: Int = 0
    private var mReviewRightPosition: Int = 0
    private var mReviewLeftString: String? = null
    private var mReviewRightString: String? = null

    /**
     * Each list backs one wheel and is rebuilt in place by the format methods with clear and add,
     * so the field keeps the same list object.
     */
    private var mReviewLeftData: ArrayList<String> = ArrayList()
    private var mReviewRightData: ArrayList<String> = ArrayList()
    private var mAsynchLeftData: ArrayList<String> = ArrayList()
    private var mAsynchCenterData: ArrayList<String> = ArrayList()
    private var mAsynchRightData: ArrayList<String> = ArrayList()

    /**
     * Replaced only by non-empty input in setData, so passing null or an empty list keeps whatever
     * data an earlier call stored.
     */
    private var mAsynchDatas: ArrayList<GradeBean> = ArrayList()
    private var mReviewDatas: ArrayList<GradeBean> = ArrayList()

    private var mListener: IPracticeScreenSwitchListener? = null

    init {
        this.mContext = context
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is what lets the findViewById calls below find the wheels.
        LayoutInflater.from(context).inflate(R.layout.xizhi_common_layout_view_partice_screen_switch, this, true)
    }

    /**
     * arrayData carries the starting indexes: [0] is the grade for both groups, [1] the edition,
     * [2] the book and [3] the topic. For example, [2, 1, 0, 5] starts on new-lesson grade 2,
     * edition 1, book 0, and on review grade 2, topic 5.
     */
    fun setData(dialogType: Int, type: Int, asynchData: ArrayList<GradeBean>?, reviewData: ArrayList<GradeBean>?, arrayData: IntArray, listener: IPracticeScreenSwitchListener) {
        // With fewer than three entries nothing is stored and nothing is reported.
        if (arrayData.isEmpty() || arrayData.size < 3) return

        this.mType = type
        this.mDialogType = dialogType
        this.mListener = listener

        // Null or empty input leaves the earlier list in place rather than clearing it.
        if (reviewData != null) {
            if (reviewData.isNotEmpty()) this.mReviewDatas = reviewData
        }
        if (asynchData != null) {
            if (asynchData.isNotEmpty()) this.mAsynchDatas = asynchData
        }

        // With exactly three entries, this whole block is skipped. The positions keep their
        // earlier values, which are 0 on a first call, no lists are built and no wheel is wired,
        // but the report in the try block below still runs.
        if (arrayData.isNotEmpty() && arrayData.size >= 4) {
            this.mAsynchLeftPosition = arrayData[0]
            this.mAsynchCenterPosition = arrayData[1]
            this.mAsynchRightPosition = arrayData[2]
            // The review grade index reuses arrayData[0], so both groups start on the same grade
            // row.
            this.mReviewLeftPosition = arrayData[0]
            this.mReviewRightPosition = arrayData[3]
            // The positions must be set before these calls, because formatAsynchEdition reads the
            // left position and formatAsynchBook also reads the center position. Edition must be
            // formatted before book for the same reason.
            if (this.mAsynchDatas.isNotEmpty()) {
                formatAsynchGrade()
                formatAsynchEdition()
                formatAsynchBook()
            }
            if (this.mReviewDatas.isNotEmpty()) {
                formatReviewGrade()
                formatReviewPoint()
            }
            // Dialog type 1 always shows the new-lesson wheels, whatever mType is. The report
            // below still follows mType, not the group that is shown.
            if (this.mDialogType == 1) {
                findViewById<LinearLayout>(R.id.partice_screen_switch_view_review_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.partice_screen_switch_view_asynch_ll).visibility = View.VISIBLE
                asyncWheel()
            } else {
                switchWheels()
            }
        }

        // Indexing an empty list or an out-of-range position throws here; the exception is caught
        // and printed, and no report is made. For example, with no new-lesson data and mType 0,
        // mAsynchDatas[0] throws.
        try {
            if (this.mType == 0) {
                // A new-lesson report fills the first three slots with the grade, edition and book
                // ids, and puts "-1" in the topic slot.
                this.mListener?.onSelect(
                    this.mType, arrayOf(
                        this.mAsynchDatas[this.mAsynchLeftPosition].id,
                        this.mAsynchDatas[this.mAsynchLeftPosition].editions[this.mAsynchCenterPosition].id,
                        this.mAsynchDatas[this.mAsynchLeftPosition].editions[this.mAsynchCenterPosition].books[this.mAsynchRightPosition].id,
                        "-1"
                    )
                )
            } else {
                // A review report fills the grade and topic slots and puts "-1" in the edition and
                // book slots.
                this.mListener?.onSelect(
                    this.mType, arrayOf(
                        this.mReviewDatas[this.mReviewLeftPosition].id,
                        "-1",
                        "-1",
                        this.mReviewDatas[this.mReviewLeftPosition].topics[this.mReviewRightPosition].id
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Configures the three new-lesson wheels, wraps the current string lists in adapters, installs
     * the cascading callbacks, and finally moves each wheel to its stored position. The format
     * methods must already have filled the lists.
     */
    private fun asyncWheel() {
        try {
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_left).setCyclic(false)
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_left).setTextSize(15f)
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_center).setCyclic(false)
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_center).setTextSize(15f)
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_right).setCyclic(false)
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_right).setTextSize(15f)

            this.mAsynchLeftAdapter = ArrayWheelAdapter<String>(this.mAsynchLeftData)
            this.mAsynchCenterAdapter = ArrayWheelAdapter<String>(this.mAsynchCenterData)
            this.mAsynchRightAdapter = ArrayWheelAdapter<String>(this.mAsynchRightData)

            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_left).adapter = this.mAsynchLeftAdapter
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_center).adapter = this.mAsynchCenterAdapter
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_right).adapter = this.mAsynchRightAdapter

            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_left).setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    // A different grade resets edition and book to 0, because the old indexes may
                    // not exist in the new grade. For example, going from a grade with four
                    // editions at edition 3 to a grade with two editions would otherwise index
                    // past the end. Picking the same row again keeps them.
                    if (this@XizhiSelectEditionSwitchView.mAsynchLeftPosition != index) {
                        this@XizhiSelectEditionSwitchView.mAsynchCenterPosition = 0
                        this@XizhiSelectEditionSwitchView.mAsynchRightPosition = 0
                    }
                    this@XizhiSelectEditionSwitchView.mAsynchLeftPosition = index
                    this@XizhiSelectEditionSwitchView.mAsynchLeftString = this@XizhiSelectEditionSwitchView.mAsynchLeftData[index]
                    // Edition is rebuilt before book because formatAsynchBook reads the center
                    // position that the edition step just reset.
                    formatAsynchEdition()
                    formatAsynchBook()
                    // Moves the dependent wheels back to the reset rows so that what they show
                    // matches the position fields.
                    findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_center).currentItem = this@XizhiSelectEditionSwitchView.mAsynchCenterPosition
                    findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_right).currentItem = this@XizhiSelectEditionSwitchView.mAsynchRightPosition

                    // A report is sent only when the grade has editions and the chosen edition has
                    // books. Otherwise the ids for the missing levels do not exist and nothing is
                    // sent.
                    if (this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions.isNotEmpty()
                        && this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].books.isNotEmpty()
                    ) {
                        this@XizhiSelectEditionSwitchView.mListener?.onSelect(
                            this@XizhiSelectEditionSwitchView.mType, arrayOf(
                                this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].id,
                                this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].id,
                                this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].books[this@XizhiSelectEditionSwitchView.mAsynchRightPosition].id,
                                "-1"
                            )
                        )
                    }
                }
            })

            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_center).setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    // A different edition resets only the book index, since the grade did not
                    // change.
                    if (this@XizhiSelectEditionSwitchView.mAsynchCenterPosition != index) {
                        this@XizhiSelectEditionSwitchView.mAsynchRightPosition = 0
                    }
                    this@XizhiSelectEditionSwitchView.mAsynchCenterPosition = index
                    this@XizhiSelectEditionSwitchView.mAsynchCenterString = this@XizhiSelectEditionSwitchView.mAsynchCenterData[index]
                    formatAsynchBook()
                    findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_right).currentItem = this@XizhiSelectEditionSwitchView.mAsynchRightPosition

                    if (this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions.isNotEmpty()
                        && this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].books.isNotEmpty()
                    ) {
                        this@XizhiSelectEditionSwitchView.mListener?.onSelect(
                            this@XizhiSelectEditionSwitchView.mType, arrayOf(
                                this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].id,
                                this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].id,
                                this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].books[this@XizhiSelectEditionSwitchView.mAsynchRightPosition].id,
                                "-1"
                            )
                        )
                    }

                }
            })

            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_right).setOnItemSelectedListener(
                object : OnItemSelectedListener {
                    override fun onItemSelected(index: Int) {
                        // The right wheel has no dependent wheels, so it only stores its index and
                        // reports.
                        this@XizhiSelectEditionSwitchView.mAsynchRightPosition = index
                        this@XizhiSelectEditionSwitchView.mAsynchRightString = this@XizhiSelectEditionSwitchView.mAsynchRightData[index]
                        // This is the same guard as the other two wheels, and it is needed because
                        // a grade or edition with no books leaves this wheel empty.
                        if (this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions.isNotEmpty()
                            && this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].books.isNotEmpty()
                        ) {
                            this@XizhiSelectEditionSwitchView.mListener?.onSelect(
                                this@XizhiSelectEditionSwitchView.mType, arrayOf(
                                    this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].id,
                                    this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].id,
                                    this@XizhiSelectEditionSwitchView.mAsynchDatas[this@XizhiSelectEditionSwitchView.mAsynchLeftPosition].editions[this@XizhiSelectEditionSwitchView.mAsynchCenterPosition].books[this@XizhiSelectEditionSwitchView.mAsynchRightPosition].id,
                                    "-1"
                                )
                            )
                        }
                    }
                })

            // Applies the starting indexes from setData, or the indexes reset by the callbacks,
            // once the adapters and callbacks are in place.
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_left).currentItem = this@XizhiSelectEditionSwitchView.mAsynchLeftPosition
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_center).currentItem = this@XizhiSelectEditionSwitchView.mAsynchCenterPosition
            findViewById<WheelView>(R.id.partice_screen_switch_view_wheel_right).currentItem = this@XizhiSelectEditionSwitchView.mAsynchRightPosition

        } catch (e: Exception) {
            // An exception from any step stops the remaining setup steps, and it is only printed.
            e.printStackTrace()
        }
    }

    /**
     * Sets up the two review wheels in the same way as asyncWheel. It has no try/catch, so an
     * exception here propagates out of setData to its caller.
     */
    private fun reviewWheel() {
        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_left).setCyclic(false)
        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_left).setTextSize(15f)
        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_right).setCyclic(false)
        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_right).setTextSize(15f)
        this.mReviewLeftAdapter = ArrayWheelAdapter<String>(this.mReviewLeftData)
        this.mReviewRightAdapter = ArrayWheelAdapter<String>(this.mReviewRightData)
        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_left).adapter = this.mReviewLeftAdapter
        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_right).adapter = this.mReviewRightAdapter

        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_left).setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // A different review grade resets the topic index to 0, because the old index may
                // be past the end of the new grade's topic list.
                if (this@XizhiSelectEditionSwitchView.mReviewLeftPosition != index) {
                    this@XizhiSelectEditionSwitchView.mReviewRightPosition = 0
                }
                this@XizhiSelectEditionSwitchView.mReviewLeftPosition = index
                this@XizhiSelectEditionSwitchView.mReviewLeftString = this@XizhiSelectEditionSwitchView.mReviewLeftData[index]
                // The topic list is rebuilt for the new grade before the right wheel is moved to
                // the reset position.
                formatReviewPoint()
                findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_right).currentItem = this@XizhiSelectEditionSwitchView.mReviewRightPosition

                // A grade with no topics sends no report, since there is no topic id to put in the
                // fourth slot.
                if (this@XizhiSelectEditionSwitchView.mReviewDatas[this@XizhiSelectEditionSwitchView.mReviewLeftPosition].topics.size > 0) {
                    this@XizhiSelectEditionSwitchView.mListener?.onSelect(
                        this@XizhiSelectEditionSwitchView.mType,
                        arrayOf(
                            this@XizhiSelectEditionSwitchView.mReviewDatas[this@XizhiSelectEditionSwitchView.mReviewLeftPosition].id,
                            "-1",
                            "-1",
                            this@XizhiSelectEditionSwitchView.mReviewDatas[this@XizhiSelectEditionSwitchView.mReviewLeftPosition].topics[this@XizhiSelectEditionSwitchView.mReviewRightPosition].id
                        )
                    )
                }

            }
        })

        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_right).setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                this@XizhiSelectEditionSwitchView.mReviewRightPosition = index
                this@XizhiSelectEditionSwitchView.mReviewRightString = this@XizhiSelectEditionSwitchView.mReviewRightData[index]

                // Checks the same condition as the left callback, so an empty topic list never
                // gets indexed.
                if (this@XizhiSelectEditionSwitchView.mReviewDatas[this@XizhiSelectEditionSwitchView.mReviewLeftPosition].topics.isNotEmpty()) {
                    this@XizhiSelectEditionSwitchView.mListener?.onSelect(this@XizhiSelectEditionSwitchView.mType, arrayOf(
                        this@XizhiSelectEditionSwitchView.mReviewDatas[this@XizhiSelectEditionSwitchView.mReviewLeftPosition].id,
                        "-1",
                        "-1",
                        this@XizhiSelectEditionSwitchView.mReviewDatas[this@XizhiSelectEditionSwitchView.mReviewLeftPosition].topics[this@XizhiSelectEditionSwitchView.mReviewRightPosition].id
                    ))
                }
            }
        })

        // Moves both review wheels to the starting or reset indexes after wiring.
        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_left).currentItem = this@XizhiSelectEditionSwitchView.mReviewLeftPosition
        findViewById<WheelView>(R.id.partice_screen_switch_view_review_wheel_right).currentItem = this@XizhiSelectEditionSwitchView.mReviewRightPosition
    }

    /**
     * Reached only when mDialogType is not 1. The mode picks which group is visible and which one
     * gets wired; the other group keeps whatever state it had.
     */
    private fun switchWheels() {
        if (this.mType == 0) {
            findViewById<LinearLayout>(R.id.partice_screen_switch_view_asynch_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.partice_screen_switch_view_review_ll).visibility = View.GONE
            asyncWheel()
        } else {
            findViewById<LinearLayout>(R.id.partice_screen_switch_view_asynch_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.partice_screen_switch_view_review_ll).visibility = View.VISIBLE
            reviewWheel()
        }
    }

    /**
     * Every grade is listed, including grades without editions, so wheel rows match mAsynchDatas
     * indexes. For example, with grades [A(2 editions), B(0), C(1)] the wheel shows A, B and C.
     */
    private fun formatAsynchGrade() {
        // The list is cleared first so that a second setData call replaces the rows instead of
        // appending to them.
        this.mAsynchLeftData.clear()
        if (this.mAsynchDatas.isNotEmpty()) {
            for (bean in this.mAsynchDatas) {
                this.mAsynchLeftData.add(bean.name)
            }
        }
    }

    /**
     * Lists the editions of the selected grade, including any edition with no books. The list is
     * empty when the grade has no editions.
     */
    private fun formatAsynchEdition() {
        this.mAsynchCenterData.clear()
        // Only emptiness is checked here. mAsynchLeftPosition must already be a valid index into
        // mAsynchDatas, or the list access throws.
        if (this.mAsynchDatas.isNotEmpty() && this.mAsynchDatas[this.mAsynchLeftPosition].editions.isNotEmpty()) {
            for (bean in this.mAsynchDatas[this.mAsynchLeftPosition].editions) {
                this.mAsynchCenterData.add(bean.name)
            }
        }
    }

    /**
     * Lists the books of the selected grade and edition, and leaves the list empty when either
     * level is missing. Both the left and center positions must be valid indexes at this point.
     */
    private fun formatAsynchBook() {
        this.mAsynchRightData.clear()
        if (this.mAsynchDatas.isNotEmpty() && this.mAsynchDatas[this.mAsynchLeftPosition].editions.isNotEmpty()
            && this.mAsynchDatas[this.mAsynchLeftPosition].editions[this.mAsynchCenterPosition].books.isNotEmpty()) {
            for (bean in this.mAsynchDatas[this.mAsynchLeftPosition].editions[this.mAsynchCenterPosition].books) {
                // A null book name becomes an empty row, so the row count still matches the book
                // count. For example, books named "A", null and "C" give the rows "A", "" and "C".
                this.mAsynchRightData.add(bean.name?:"")
            }
        }
    }

    /**
     * Every review grade is listed, including grades without topics, the same way
     * formatAsynchGrade keeps grades without editions.
     */
    private fun formatReviewGrade() {
        // The list is cleared first so that repeated calls replace the rows.
        this.mReviewLeftData.clear()
        if (this.mReviewDatas.isNotEmpty()) {
            for (bean in this.mReviewDatas) {
                this.mReviewLeftData.add(bean.name)
            }
        }
    }

    /**
     * Lists the topics of the selected review grade and leaves the list empty when it has none.
     * mReviewLeftPosition must be a valid index into mReviewDatas.
     */
    private fun formatReviewPoint() {
        this.mReviewRightData.clear()
        if (this.mReviewDatas.isNotEmpty() && this.mReviewDatas[this.mReviewLeftPosition].topics.isNotEmpty()) {
            for (bean in this.mReviewDatas[this.mReviewLeftPosition].topics) {
                this.mReviewRightData.add(bean.name)
            }
        }
    }

    /**
     * Receives the current mode and a four-slot array of grade, edition, book and topic ids. Each
     * selection callback sends it, and setData sends it for the starting selection.
     */
    interface IPracticeScreenSwitchListener {
        fun onSelect(type: Int, selectData: Array<String>)
    }
}
