/*
 * Shows three linked wheel pickers for edition, book and chapter, built from an
 * ArchiveChapterDetailResponse, and reports the chosen ids to a listener. setData copies the
 * editions and maps the caller's index triple onto the filtered lists the wheels display. It then
 * fills the three string lists and calls formatSwitchWheel to attach adapters and selection
 * listeners. The three position fields are shared state: shownEdition and shownBook read them on
 * every call, and each wheel change resets the positions of the wheels to its right. Every change,
 * and the end of setData, sends the same list of edition, book and chapter ids to the listener.
 */
package com.lantara.aixizhi.view.archive

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.response.ArchiveChapterDetailResponse
import com.lantara.xizhi_common.bean.grade.EditionBean
import com.lantara.xizhi_common.bean.material.BookDetailBean
import com.lantara.xizhi_common.bean.material.ChapterDetailBean

class LearnArchiveSelectChapterSwitchView : RelativeLayout {

    /**
     * The initializer reads the View's own context; the constructor then assigns the same context
     * again.
     */
    private var mContext: Context = context
    private lateinit var mSwitchLeftAdapter: ArrayWheelAdapter<String>//左侧轮子对应的适配器
    private lateinit var mSwitchCenterAdapter: ArrayWheelAdapter<String>//中间轮子对应的适配其
    private lateinit var mSwitchRightAdapter: ArrayWheelAdapter<String>//右侧轮子对应的适配器
    private val mSwitchLeftData = mutableListOf<String>()//左侧数据
    private val mSwitchCenterData = mutableListOf<String>()//中间数据
    private val mSwitchRightData = mutableListOf<String>()//右侧数据
    private val mDataList = mutableListOf<EditionBean>()//接口数据
    private var mSwitchLeftPosition = 0//左侧默认位置
    private var mSwitchCenterPosition = 0//中间默认位置
    private var mSwitchRightPosition = 0//右侧默认位置
    private var mListener: IArchiveSelectChapterSwitchListener? = null//轮子回调
    /**
     * This one ArrayList is cleared and refilled on each selection, and the same instance is
     * passed to onSelect every time.
     */
    private var mSelectedIds = arrayListOf<String?>()//id

    private var mSwitchLeftString: String? = null    //左侧选中结果
    private var mSwitchCenterString: String? = null    //中间选中结果
    private var mSwitchRightString: String? = null    //右侧选中结果

    constructor(context: Context) : super(context) {
        mContext = context
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_archive_select_chapter_switch, this, true)
    }

    fun setData(
        data: ArchiveChapterDetailResponse?,
        indexArray: IntArray,
        listener: IArchiveSelectChapterSwitchListener
    ) {
        // At least three indexes and a non-empty edition list are required; otherwise the call
        // returns and leaves the earlier data and listener as they were.
        if (indexArray.size < 3 || data == null || data.editions.isNullOrEmpty()) {
            return
        }
        mListener = listener
        mDataList.clear()
        mDataList.addAll(data.editions!!)

        // indexArray indexes the full edition and book lists; the wheels show only editions with
        // books and books with chapters, so the positions are moved onto those lists.
        val edition = mDataList.getOrNull(indexArray[0])
        // indexOfFirst gives -1 when the edition is missing or has no books, and coerceAtLeast(0)
        // then falls back to the first shown edition. For example, with editions [A(no books), B,
        // C] and indexArray[0] = 2, the edition is C, the filtered list is [B, C], and the
        // position is 1.
        mSwitchLeftPosition = mDataList.filter { it.books.size > 0 }.indexOfFirst { it === edition }.coerceAtLeast(0)
        val book = edition?.books?.getOrNull(indexArray[1])
        // This is the same mapping for books, done against the edition chosen just above. Books
        // without chapters are skipped.
        mSwitchCenterPosition = shownEdition().books.filter { (it.chapters?.size ?: 0) > 0 }
            .indexOfFirst { it === book }.coerceAtLeast(0)
        // Chapters are not filtered, so the third index is used unchanged.
        mSwitchRightPosition = indexArray[2]
        if (mDataList.size > 0) {
            formatEdition()
            formatBook()
            formatChapter()
        }
        formatSwitchWheel()

        // The initial selection is reported once, synchronously, before setData returns.
        mSelectedIds.clear()
        mSelectedIds.add(shownEdition().id)
        mSelectedIds.add(shownBook().id)
        mSelectedIds.add(
            shownBook().chapters?.getOrNull(
                mSwitchRightPosition
            )?.id
        )
        mListener?.onSelect(mSelectedIds)
    }

    /**
     * Only editions that have books get a name, so left-wheel index i matches shownEdition's
     * filter.
     */
    private fun formatEdition() {
        mSwitchLeftData.clear()
        mDataList.forEach {
            if (it.books.size > 0) {
                mSwitchLeftData.add(it.name)
            }
        }
    }

    /**
     * Null book names become empty strings, so the wheel list stays aligned with the filtered
     * books.
     */
    private fun formatBook() {
        mSwitchCenterData.clear()
        shownEdition().books.forEach {
            if ((it.chapters?.size ?: 0) > 0) {
                mSwitchCenterData.add(it.name ?: "")
            }
        }
    }

    private fun formatChapter() {
        mSwitchRightData.clear()
        shownBook().chapters?.forEach {
            mSwitchRightData.add(it.name ?: "")
        }
    }

    /**
     * The filter runs again on each call. mSwitchLeftPosition indexes the filtered list, so at
     * least one edition must have books, or the indexing throws.
     */
    private fun shownEdition() = mDataList.filter { it.books.size > 0 }[mSwitchLeftPosition]

    /**
     * When the position is past the end of the filtered list, getOrElse falls back to the
     * unfiltered list at the same index. For example, with books [X(no chapters), Y] and position
     * 1, the filtered list [Y] has no index 1, so books[1] = Y is returned.
     */
    private fun shownBook() = shownEdition().books.let { books ->
        books.filter { (it.chapters?.size ?: 0) > 0 }.getOrElse(mSwitchCenterPosition) { books[it] }
    }

    /**
     * Any exception is printed, and the remaining wiring steps after the failing one are skipped.
     */
    private fun formatSwitchWheel() {
        try {
            //设置wheel属性
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_left).apply {
                setCyclic(false)
                setTextSize(15f)
            }
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_center).apply {
                setCyclic(false)
                setTextSize(15f)
            }
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_right).apply {
                setCyclic(false)
                setTextSize(15f)
            }
            //创建适配器
            mSwitchLeftAdapter = ArrayWheelAdapter(mSwitchLeftData)
            mSwitchCenterAdapter = ArrayWheelAdapter(mSwitchCenterData)
            mSwitchRightAdapter = ArrayWheelAdapter(mSwitchRightData)
            //适配器关联
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_left).adapter =
                mSwitchLeftAdapter
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_center).adapter =
                mSwitchCenterAdapter
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_right).adapter =
                mSwitchRightAdapter
            //左侧选中监听
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_left).setOnItemSelectedListener(
                object : OnItemSelectedListener {
                    override fun onItemSelected(index: Int) {
                        // Book and chapter go back to 0 only when the edition really changes, so
                        // the same index selected again keeps the lower wheels where they were.
                        if (mSwitchLeftPosition != index) {
                            mSwitchCenterPosition = 0
                            mSwitchRightPosition = 0
                        }
                        mSwitchLeftPosition = index
                        mSwitchLeftString = mSwitchLeftData[index]
                        // These calls refill the lists passed to the center and right adapters, so
                        // they must run before the wheels are moved to the new positions.
                        formatBook()
                        formatChapter()
                        //切换条目
                        findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_center).currentItem =
                            mSwitchCenterPosition
                        findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_right).currentItem =
                            mSwitchRightPosition

                        mSelectedIds.clear()
                        mSelectedIds.add(shownEdition().id)
                        mSelectedIds.add(shownBook().id)
                        mSelectedIds.add(
                            shownBook().chapters?.getOrNull(
                                mSwitchRightPosition
                            )?.id
                        )
                        mListener?.onSelect(mSelectedIds)
                    }
                }
            )
            //中间选中监听
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_center).setOnItemSelectedListener(
                object : OnItemSelectedListener {
                    override fun onItemSelected(i: Int) {
                        // A new book resets only the chapter wheel. The edition is left alone.
                        if (mSwitchCenterPosition != i) {
                            mSwitchRightPosition = 0
                        }
                        mSwitchCenterPosition = i

                        // i indexes mSwitchCenterData, which formatBook keeps aligned with the
                        // filtered books of the current edition.
                        mSwitchCenterString = mSwitchCenterData[i]
                        formatChapter()
                        findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_right).currentItem =
                            mSwitchRightPosition

                        mSelectedIds.clear()
                        mSelectedIds.add(shownEdition().id)
                        mSelectedIds.add(shownBook().id)
                        mSelectedIds.add(
                            shownBook().chapters?.getOrNull(
                                mSwitchRightPosition
                            )?.id
                        )
                        mListener?.onSelect(mSelectedIds)
                    }
                }
            )
            //右侧选中监听
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_right).setOnItemSelectedListener(
                object : OnItemSelectedListener {
                    override fun onItemSelected(i: Int) {
                        // The chapter wheel sits at the end of the chain, so a change here resets
                        // nothing.
                        mSwitchRightPosition = i

                        mSwitchRightString = mSwitchRightData[i]
                        mSelectedIds.clear()
                        mSelectedIds.add(shownEdition().id)
                        mSelectedIds.add(shownBook().id)
                        // getOrNull sends a null chapter id when the position is outside the
                        // book's chapter list.
                        mSelectedIds.add(
                            shownBook().chapters?.getOrNull(
                                mSwitchRightPosition
                            )?.id
                        )
                        mListener?.onSelect(mSelectedIds)
                    }
                }
            )
            // The starting positions are applied after the adapters and listeners are attached.
            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_left).currentItem =
                mSwitchLeftPosition

            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_center).currentItem =
                mSwitchCenterPosition

            findViewById<WheelView>(R.id.archive_select_chapter_switch_view_wheel_right).currentItem =
                mSwitchRightPosition

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * selectData holds the edition id, the book id and the chapter id, in that order. Any of them
     * may be null.
     */
    interface IArchiveSelectChapterSwitchListener {
        fun onSelect(selectData: ArrayList<String?>)
    }
}
