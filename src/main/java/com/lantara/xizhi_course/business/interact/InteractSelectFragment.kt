/*
 * Shows a book and edition selector, a tab strip with one tab per chapter, and a child question
 * list for the selected chapter. Each time the fragment is shown, initData attaches the list
 * fragment and requests the topic list without a book id. Picking in the dialog stores grade,
 * edition and book ids and requests again with the chosen book. Each reply rebuilds mChapters and
 * the tabs together, then selects a tab. The tab listener reads mChapters by tab position and
 * passes the book and chapter ids to the list fragment, so the list must be filled before any tab
 * is added.
 */
package com.lantara.xizhi_course.business.interact

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.grade.PracticeQuestionListTopicResultBean
import com.lantara.xizhi_common.bean.material.ChapterDetailBean
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.request.InteractEditionRequestionBean
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import com.lantara.xizhi_homework.xizhiview.xizhipractice.XizhiSelectEditionDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers


import kotlinx.android.synthetic.main.xizhi_course_layout_fragment_interact_select.*

class InteractSelectFragment : BaseFragment() {

    // One instance is kept for the fragment's whole life. initData attaches it again, and each tab
    // selection calls its initData.
    private val mInteractQuestionListFragment: InteractQuestionListFragment = InteractQuestionListFragment()

    //选择的年级id
    var mGradeId: String? = null

    //课本
    var mBookId: String? = null

    //版本
    var mEditionId: String? = null

    //章节id
    private var mChapterId: String? = null

    // Kept parallel to the tabs: the chapter at index i belongs to the tab at position i.
    private var mChapters: ArrayList<ChapterDetailBean> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.xizhi_course_layout_fragment_interact_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top padding is the status bar height when the host is a BaseActivity, and 0 for any
        // other host.
        interact_fragment_container.setPadding(0, (activity as? BaseActivity)?.getStatusBarHeight() ?: 0, 0, 0)
        initListener()
    }

    //fragment 切换
    override fun onHiddenChanged(hidden: Boolean) {
        // Data reloads only when the fragment becomes visible; hiding it does nothing.
        if (!hidden) {
            initData()
        }
    }

    // The child list is replaced first, then loadData(true) requests the topic list with a null
    // book id.
    override fun initData() {
        initFragment(mInteractQuestionListFragment)
        loadData(true)
    }

    private fun initListener() {
        interact_fragment_back_iv.setOnClickListener {
            activity?.onBackPressed()
        }

        interact_fragment_history_iv.setOnClickListener {
            //跳转学习历史
            ARouter.getInstance().build("/xizhi_app/StudyHistoryActivity").withString("tab", "interact_course").navigation()
        }

        // The dialog gets the current grade, edition and book ids, with "" for null, plus an empty
        // fourth slot. The first three items it returns overwrite those ids, and loadData() then
        // sends the new mBookId.
        interact_fragment_select_book_tv.setOnClickListener {
            //选择年级课本弹框：年级、版本、课本id
            XizhiSelectEditionDialogFragment(
                activity,
                0,
                1,
                arrayOf(mGradeId ?: "", mEditionId ?: "", mBookId ?: "", ""),
                object : XizhiSelectEditionDialogFragment.ISelectEditionListener {
                    override fun onSelectedData(data: Map<String, Any>) {
                        (data["select"] as Array<String>).run {
                            mGradeId = this[0]
                            mEditionId = this[1]
                            mBookId = this[2]
                            loadData()
                        }
                    }
                }).show(
                childFragmentManager,
                InteractSelectFragment::class.java.simpleName
            )
        }

        if (null != interact_fragment_tablayout) {
            interact_fragment_tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {

                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                }

                // A null tab falls back to position 0. Example: selecting the tab at position 2
                // sends mChapters[2].id as the chapter id.
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    mChapterId = mChapters[p0?.position ?: 0].id
                    mInteractQuestionListFragment.initData(mBookId, mChapterId)
                }
            })
        }
    }


    //加载题目列表 fragment
    private fun initFragment(fragment: InteractQuestionListFragment) {
        // A failed transaction is caught and printed, so the screen keeps whatever child it had
        // instead of crashing.
        try {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.interact_fragment_list_fl, fragment)
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // When isFirstLoad is true the request carries a null book id; otherwise it carries mBookId.
    // The default is false.
    private fun loadData(
        isFirstLoad: Boolean = false,
    ) {
        // The loading indicator is dismissed in both onError and onNext.
        showLoading()
        CourseHttpServiceManager.mCourseService
            .getTopicListByEditionAndBook(if (isFirstLoad) InteractEditionRequestionBean(null) else InteractEditionRequestionBean(mBookId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<PracticeQuestionListTopicResultBean>>() {
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is handed to the base fragment through addDisposable.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<PracticeQuestionListTopicResultBean>) {
                    // A code of 200 shows the tab strip and book selector. Any other code makes
                    // them INVISIBLE, but the rest of the reply is still applied.
                    dismissLoading()

                    //根据返回判断 UI 显示
                    isVisiable(t.code == 200)

                    //更换数据
                    mChapters.clear()
                    // The list and the tabs are cleared together so that positions stay aligned
                    // when they are rebuilt.
                    interact_fragment_tablayout?.removeAllTabs()
                    // The server's level, edition and book overwrite the stored ids, so the next
                    // dialog opens with the server's choice.
                    t.data.run {
                        //获取年级id
                        mGradeId = level.toString()
                        //获取版本id
                        mEditionId = edition.id
                        //获取课本id
                        mBookId = book.id

                        //获取课本下章节
                        book.chapters?.run {
                            // With null or empty chapters, no tabs are added, the title keeps its
                            // old text and no tab is selected.
                            if (this.isNullOrEmpty()) {
                                return@run
                            }

                            // The chapters are filled before any tab is added, so onTabSelected
                            // can index them.
                            mChapters.addAll(book.chapters!!)

                            book.run {
                                // TabLayout selects the first tab it adds, which fires
                                // onTabSelected for chapter 0 before the target tab is chosen
                                // below.
                                this.chapters?.forEach {
                                    interact_fragment_tablayout?.addTab(interact_fragment_tablayout.newTab().setText(it.name))
                                }
                            }

                            //更换版本 课本内容
                            switchGradeIcon("${edition.name}${book.name}")

                            // If the matching chapter is at index 0, select() only reselects that
                            // tab, and onTabReselected does nothing.
                            val chapterIndex = calculateChapterIndex(interactive_course_chapter)
                            interact_fragment_tablayout.getTabAt(chapterIndex)?.select()
                        }
                    }
                }
            })
    }

    /**
     * 控制 UI 显示隐藏
     */
    private fun isVisiable(isVisiable: Boolean) {
        if (isVisiable) {
            interact_fragment_tablayout.visibility = View.VISIBLE
            interact_fragment_select_book_tv.visibility = View.VISIBLE
        } else {
            interact_fragment_tablayout.visibility = View.INVISIBLE
            interact_fragment_select_book_tv.visibility = View.INVISIBLE
        }
    }

    //当前章节排列位置
    private fun calculateChapterIndex(chapterId: String?): Int {
        // This is a linear scan where the first match wins. TextUtils.equals treats two nulls as
        // equal. Example: with chapter ids a, b, c and a target of b, the result is 1; with no
        // match it is 0.
        mChapters.forEachIndexed { index, chapter ->
            if (TextUtils.equals(chapter.id, chapterId)) {
                return index
            }
        }
        return 0
    }

    //显示版本课本名称
    private fun switchGradeIcon(title: String) {
        // The title is the edition name and book name joined with no separator.
        interact_fragment_select_book_tv.text = title
    }

    /**
     * 设置章节进度卡
     */
    fun setChapterCard(gaokao: Float, zhongkao: Float, base_num: Int, prefect_num: Int) {
        // Nothing happens when the fragment is detached. The current mGradeId is passed along with
        // the four values unchanged.
        if (activity != null) {
            interact_fragment_chapter_card_view.setData(
                requireActivity(),
                mGradeId,
                gaokao,
                zhongkao,
                base_num,
                prefect_num
            )
        }
    }

    //切换版本
    fun refreshEdition() {
        // Sends the same null-book request as initData but does not attach the child fragment
        // again.
        loadData(true)
    }




}
