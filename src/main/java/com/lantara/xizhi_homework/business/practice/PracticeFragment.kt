/*
 * Shows a practice screen that loads either a textbook's chapters (synchronized learning) or a
 * single review topic from the homework service, and passes the chosen chapter or topic to an
 * embedded PracticeQuestionListFragment. onViewCreated only wires listeners; initData replaces the
 * child list and requests data without a type or id, and it runs whenever onHiddenChanged reports
 * the fragment shown. In onNext the response resets mChapters and the tabs, then either builds one
 * tab per chapter and selects the matching one, or shows the topic title and loads the list
 * directly. The public id fields are shared with PracticeSelectBookClickListener, which overwrites
 * them and calls loadData so the next request carries the chosen type and id.
 */
package com.lantara.xizhi_homework.business.practice

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.grade.PracticeEditionAndTipicRequestBean
import com.lantara.xizhi_common.bean.grade.PracticeQuestionListTopicResultBean
import com.lantara.xizhi_common.bean.material.ChapterDetailBean
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_homework.xizhiview.XizhiChoosePracticeNumDialog
import com.lantara.xizhi_homework.xizhiview.XizhiPracticeChapterCardView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PracticeFragment : BaseFragment(), XizhiChoosePracticeNumDialog.IChoosePracticeNumListener {
    /**
     * Holds TYPE_ASYNCH or TYPE_REVIEW; overwritten by each response's type and by the edition
     * dialog.
     */
    var mType = 0 // 0，同步学习，1复习巩固
    var mGradeId = ""
    var mEditionId = ""
    var mBookId = ""
    var mTopicId = ""
    /**
     * Set only in onTabSelected, so in review mode the list receives whatever chapter id the last
     * tab selection left, or "" if none.
     */
    private var mChapterId = ""
    /**
     * One child instance is kept and re-attached by initFragment on each reload, so the tab and
     * review paths always drive the same list.
     */
    private var mFragment: PracticeQuestionListFragment = PracticeQuestionListFragment()
    private var mPracticeSelectNumDialog: XizhiChoosePracticeNumDialog? = null
    /**
     * Mirrors the tabs one-to-one in order, so a tab position is a direct index into this list.
     */
    private var mChapters = ArrayList<ChapterDetailBean>()

    override fun onChooseNumber(number: Int) {

    }

    companion object {
        const val TYPE_ASYNCH = 0 // 同步学习
        const val TYPE_REVIEW = 1 // 复习巩固
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_homework_layout_fragment_practice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes the top bar below the status bar; the padding is 0 when the host is not a
        // BaseActivity.
        requireView().findViewById<LinearLayout>(R.id.practice_activity_top_main).setPadding(0, (activity as? BaseActivity)?.getStatusBarHeight() ?: 0, 0, 0)
        initListener()
    }

    /**
     * Reloads every time the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            initData()
        }
    }

    /**
     * Closes the practice-count dialog when the fragment stops, but only if it is currently
     * showing.
     */
    override fun onStop() {
        super.onStop()
        mPracticeSelectNumDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * The child must be attached before loading, because onNext may call mFragment.initData right
     * away.
     */
    override fun initData() {
        initFragment(this.mFragment)
        loadData(true)
    }

    private fun initFragment(fragment: PracticeQuestionListFragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.practice_activity_list_fl, fragment)
        // Allowing state loss lets the replace run even after the host saved its state, at the
        // risk of it being dropped on restore.
        transaction.commitAllowingStateLoss()
    }

    private fun initListener() {
        // 返回
        val leftView = requireView().findViewById<ImageView>(R.id.practice_activity_back_iv)
        leftView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        // 选择做题的次数。
        requireView().findViewById<ImageView>(R.id.practice_activity_set_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.let {
                    // A new dialog is built on each click and kept so onStop can dismiss it.
                    mPracticeSelectNumDialog = XizhiChoosePracticeNumDialog(it, 0, this@PracticeFragment)
                    mPracticeSelectNumDialog?.show()
                }
            }
        })
        // 数据统计历史
        requireView().findViewById<ImageView>(R.id.practice_activity_history_iv).setOnClickListener(PracticeHistoryClickListener())
        // 选择某一本教材
        requireView().findViewById<TextView>(R.id.practice_activity_select_book_tv).setOnClickListener(PracticeSelectBookClickListener(this))
        // 某一本书的具体章节目录
        requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position indexes mChapters; a null tab falls back to position 0.
                mChapterId = mChapters.get(tab?.position ?: 0)?.id ?: ""
                mFragment.initData(mType, mChapterId, mTopicId)
                requireView().findViewById<XizhiPracticeChapterCardView>(R.id.practice_activity_chapter_card_view).setTitle(mType, mChapters.get(tab?.position ?: 0)?.name)
            }
        })
    }

    internal fun loadData(isFirstLoad: Boolean = false) {
        // The loading indicator is closed in both onError and onNext.
        showLoading()
        val observer = object : BaseObserver<ResultData<PracticeQuestionListTopicResultBean>>() {
            override fun onSubscribe(d: Disposable) {
                // The subscription is handed to addDisposable rather than kept here.
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                ToastUtil.shortToast(context, errorData.msg)
                dismissLoading()
            }

            override fun onNext(t: ResultData<PracticeQuestionListTopicResultBean>) {
                dismissLoading()
                // Tabs and the book selector are shown only for code 200; INVISIBLE otherwise, so
                // they keep their layout space.
                isVisible(t.code == 200)
                // Cleared together with the tabs so positions stay aligned when they are rebuilt.
                mChapters.clear()
                if (requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout) != null) {
                    requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).removeAllTabs()
                }
                (t.data as? PracticeQuestionListTopicResultBean)?.let {
                    mGradeId = it.level.toString()
                    mType = it.type
                    if (mType == TYPE_ASYNCH) {
                        mEditionId = it.edition.id
                        mBookId = it.book.id
                        // An empty or null chapter list leaves the tabs empty and the title and
                        // card unchanged.
                        if (it.book.chapters != null && !it.book.chapters.isNullOrEmpty()) {
                            mChapters.addAll(it.book.chapters!!)
                            // 构建tabs
                            for (chapter in it.book.chapters!!) {
                                requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).addTab(requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).newTab().setText(chapter.name))
                            }
                            // The selector text is the edition name followed directly by the book
                            // name.
                            switchGradeIcon(it.edition.name + it.book.name)
                            // Example: chapter ids [a, b, c] and interactive_course_chapter "b"
                            // give index 1; an unknown id gives 0. TabLayout already selects the
                            // first tab added to an empty layout, which fired onTabSelected for
                            // index 0, so for index 0 this select() is only a reselect.
                            val index = calculateChapterIndex(it.interactive_course_chapter)
                            val chapter = requireView().findViewById<XizhiPracticeChapterCardView>(R.id.practice_activity_chapter_card_view)
                            chapter.setTitle(mType, it.book.chapters!![index].name)
                            val tabAt = requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).getTabAt(index)
                            tabAt?.select()
                        }
                    } else {
                        // Review mode has no tabs, so the list is loaded here instead of through
                        // onTabSelected.
                        mTopicId = it.topic_tree.id
                        val chapter = requireView().findViewById<XizhiPracticeChapterCardView>(R.id.practice_activity_chapter_card_view)
                        chapter.setTitle(mType, it.topic_tree.name)
                        switchGradeIcon(it.topic_tree.name)
                        mFragment.initData(mType, mChapterId, mTopicId)
                    }
                }
            }
        }
        // The first load sends a null type and id; later loads send mType with the book id in sync
        // mode or the topic id in review mode.
        val requestBean = if (isFirstLoad) {
            PracticeEditionAndTipicRequestBean(null, null)
        } else {
            PracticeEditionAndTipicRequestBean(mType, if (mType == TYPE_ASYNCH) mBookId else mTopicId)
        }
        // The request runs on the IO scheduler and results come back on the main thread, where the
        // view updates in the observer run.
        HomeworkHttpServiceManager.practiceService.getTopicListByEditionAndBook(requestBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * 是否显示
     */
    private fun isVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.practice_activity_select_book_tv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.practice_activity_select_book_tv).visibility = View.INVISIBLE
        }
    }

    /**
     * 切换年级书本
     */
    private fun switchGradeIcon(title: String) {
        // Sync mode shows the tabs, review mode removes them (GONE); this runs after isVisible and
        // so sets the final tab visibility.
        val drawable: Drawable
        if (mType == TYPE_ASYNCH) {
            requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).visibility = View.VISIBLE
            drawable = ResourceUtils.getDrawable(R.drawable.xizhi_homework_icon_practice_select_book)
        } else {
            requireView().findViewById<TabLayout>(R.id.practice_activity_tablayout).visibility = View.GONE
            drawable = ResourceUtils.getDrawable(R.drawable.xizhi_homework_icon_practice_select_book_down)
        }
        // 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.practice_activity_select_book_tv).setCompoundDrawables(null, null, drawable, null)
        requireView().findViewById<TextView>(R.id.practice_activity_select_book_tv).text = title
    }

    /**
     * Linear search for the first chapter whose id equals chapterId; no match or an empty list
     * returns 0.
     */
    private fun calculateChapterIndex(chapterId: String): Int {
        for ((index, chapter) in mChapters.withIndex()) {
            if (TextUtils.equals(chapter.id, chapterId)) {
                return index
            }
        }
        return 0
    }

    /**
     * 更新章节卡片数据
     */
    fun setPracticeCard(precent: Float, arrayData: IntArray) {
        // requireView throws if the fragment has no view yet, so this may only be called while the
        // view exists.
        val chapter = requireView().findViewById<XizhiPracticeChapterCardView>(R.id.practice_activity_chapter_card_view)
        chapter.setData(precent, arrayData)
    }

    /**
     * 刷新版本
     */
    fun refreshEdition() {
        // Sends the first-load request without a type or id, ignoring the ids chosen earlier.
        loadData(true)
    }
}
