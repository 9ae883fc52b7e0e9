/*
 * A full-screen dialog for picking grade, textbook edition, book or knowledge topic for the
 * practice screen. On view creation it shows a loading overlay and fetches the screen data from
 * CommonHttpServiceManager. When the data arrives, it maps the ids passed in arrayData to list
 * positions and hands data, type and positions to a XizhiSelectEditionSwitchView placed in the
 * dialog's container. The switch view reports each change through onSelect, which stores a map.
 * The finish button passes that map to the ISelectEditionListener. The sync/review tabs change
 * mType and feed the same data and positions to the switch view again.
 */
package com.lantara.xizhi_homework.xizhiview.xizhipractice

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.grade.PracticeScreenResultData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 专项练习-中的年级学科教材筛选弹窗
 */

class XizhiSelectEditionDialogFragment(activity: Activity?, type: Int, dialogType: Int = TYPE_DIALOG_NORMAL, arrayData: Array<String>, listener: ISelectEditionListener) : DialogFragment(), XizhiSelectEditionSwitchView.IPracticeScreenSwitchListener {

    private var mActivity: Activity? = null
    private var mType: Int = 0
    private var mDialogType: Int = 0        //弹窗类型，0正常类型（同步和复习选项），1单一类型（不显示同步/复习切换）
    private var mData: PracticeScreenResultData? = null
    private lateinit var switchView: XizhiSelectEditionSwitchView

    private var mGradeIndex: Int = 0
    private var mEditionIndex: Int = 0
    private var mBookIndex: Int = 0
    private var mPointIndex: Int = 0       //已选的知识点专题默认index
    private var mSelectArray: Array<String>? = null
    /**
     * Ids used to preselect positions: index 0 is read as the grade id, 1 as the edition id, 2 as
     * the book id and 3 as the topic id (see formatEditionAndTopicIndex).
     */
    private val arrayData: Array<String>
    private var mListener: ISelectEditionListener? = null

    /**
     * Stays null until the switch view first calls onSelect; the finish button forwards it only
     * when it is non-null.
     */
    private var mSelectData: Map<String, Any>? = null

    companion object {
        const val KEY_VALUE_TYPE = "type"   //选择的类型（0：同步练习，1：专项练习）
        const val KEY_VALUE_SELECT = "select"   //年级、教材等选择列表

        const val TYPE_DIALOG_NORMAL = 0
        const val TYPE_DIALOG_SINGLE = 1

    }

    init {
        this.mActivity = activity
        this.mType = type
        this.mDialogType = dialogType
        this.arrayData = arrayData
        this.mListener = listener
    }

    /**
     * The one the system calls when it re-creates the dialog after a rotation or a process
     * restore; the caller's listener is not kept, so onCreate closes the re-created dialog.
     */
    constructor() : this(null, 0, TYPE_DIALOG_NORMAL, arrayOf("", "", "", ""), object : ISelectEditionListener {
        override fun onSelectedData(data: Map<String, Any>) {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Made new on each view creation, but added to the container only after the network data
        // arrives (see onNext), so the container is empty while loading or after an error.
        switchView = XizhiSelectEditionSwitchView(requireContext())
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // A ColorDrawable built with no color argument has color 0, which makes the window
        // background transparent. The layout then draws the whole full-screen area.
        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        return LayoutInflater.from(context)
            .inflate(R.layout.xizhi_common_layout_practice_screen_dialog_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //设置弹窗样式类型
        requireView().findViewById<LinearLayout>(R.id.select_edition_dialog_tab_ll).visibility =
            if (mDialogType == TYPE_DIALOG_SINGLE) View.GONE else View.VISIBLE

        //取消
        requireView().findViewById<TextView>(R.id.practice_screen_dialog_cancel_tv)
            .setOnClickListener {
                //关闭弹窗
                if (isAdded) dismiss()
            }
        //完成
        if (requireView().findViewById<TextView>(R.id.practice_screen_dialog_finish_tv) != null) {
            // If onSelect has not run yet, mSelectData is null and the listener is skipped; the
            // dialog closes in both cases.
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_finish_tv)
                .setOnClickListener {
                    //将已选的数据回调给activity
                    if (mSelectData != null && mListener != null) {
                        mListener?.onSelectedData(mSelectData!!)
                    }

                    //关闭弹窗
                    if (isAdded) dismiss()
                }
        }
        //同步
        requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_synch).setOnClickListener {
            // Switching tab sends the switch view the current indices and data again; before the
            // request finishes, mData is null, so null lists are passed.
            mType = 0
            changeStyleUI(mType)
            switchView.setData(
                mDialogType,
                mType,
                mData?.editions,
                mData?.topics,
                intArrayOf(mGradeIndex, mEditionIndex, mBookIndex, mPointIndex),
                this
            )
        }
        //复习
        requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_review)
            .setOnClickListener {
                mType = 1
                changeStyleUI(mType)
                switchView.setData(
                    mDialogType,
                    mType,
                    mData?.editions,
                    mData?.topics,
                    intArrayOf(mGradeIndex, mEditionIndex, mBookIndex, mPointIndex),
                    this
                )
            }

        // Both calls use requireView(), so they can only run once the view exists, which is why
        // they sit here and not in onCreateView.
        changeStyleUI(mType)
        getEditionsAndPoints()
    }

    /**
     * Cancels the loading animation if it is still playing when the dialog leaves the screen, for
     * example when dismissed during the request.
     */
    override fun onStop() {
        if (requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv) != null
            && requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv).isAnimating
        ) {
            requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv)
                ?.cancelAnimation()
        }
        super.onStop()
    }


    /**
     * -----------------------selectView相关接口-------------------------------
     */
    /**
     * 切换选项时的回调接口
     * @param type 类型（0：同步练习，1：专项练习）
     * @param selectData 类型-年级、学科/教材、教材册数的选中列表数组
     */
    override fun onSelect(type: Int, selectData: Array<String>) {
        // Each call replaces the whole map; KEY_VALUE_SELECT holds the array reference the switch
        // view passed in.
        this.mType = type
        this.mSelectArray = selectData

        //已选数据存储至Map中，用于回调给activity
        mSelectData = mutableMapOf(
            KEY_VALUE_TYPE to type,
            KEY_VALUE_SELECT to selectData
        )
    }

    /**
     * 切换同步/复习样式
     * @param type 类型（0：同步练习，1：专项练习）
     */
    private fun changeStyleUI(type: Int) {
        // The argument is the sync/review type compared against TYPE_DIALOG_NORMAL (0): 0
        // highlights the sync tab and any other value highlights the review tab. The unselected
        // tab gets no background and the dark text color.
        if (type == TYPE_DIALOG_NORMAL) {
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_synch).background =
                context?.getDrawable(R.drawable.xizhi_homework_shape_practice_screen_dialog_tabview_selected_bg)
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_synch)
                .setTextColor(ResourceUtils.getColor(R.color.xizhi_white))
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_review).background =
                null
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_review)
                .setTextColor(ResourceUtils.getColor(R.color.xizhi_1B1B4E))
        } else {
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_review).background =
                context?.getDrawable(R.drawable.xizhi_common_shape_practice_screen_dialog_tabview_unselected_bg)
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_review)
                .setTextColor(ResourceUtils.getColor(R.color.xizhi_white))
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_synch).background =
                null
            requireView().findViewById<TextView>(R.id.practice_screen_dialog_tabview_synch)
                .setTextColor(ResourceUtils.getColor(R.color.xizhi_1B1B4E))
        }
    }

    /**
     * 获取年级、教材和知识点数据
     */
    private fun getEditionsAndPoints() {
        //展示加载动画
        startAnimator()
        // Runs the request on the io scheduler and delivers results on the main thread, so the
        // view calls in onNext and onError happen on the UI thread.
        CommonHttpServiceManager.mCommonService.getPracticeScreenDataList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<PracticeScreenResultData>>() {
                override fun onNext(t: ResultData<PracticeScreenResultData>) {
                    // If the dialog was dismissed before the response arrived, the result is
                    // dropped: no data is stored and the switch view is never attached.
                    if (null != dialog && dialog!!.isShowing) {
                        //隐藏加载动画
                        stopAnimator()
                        mData = t.data
                        // Positions must be resolved before setData so that the switch view opens
                        // on the items named in arrayData.
                        formatEditionAndTopicIndex()

                        switchView.setData(
                            mDialogType,
                            if (mDialogType == TYPE_DIALOG_SINGLE) 0 else mType,
                            mData?.editions,
                            mData?.topics,
                            intArrayOf(mGradeIndex, mEditionIndex, mBookIndex, mPointIndex),
                            this@XizhiSelectEditionDialogFragment
                        )
                        requireView().findViewById<FrameLayout>(R.id.practice_screen_dialog_container_fl)
                            .addView(switchView)
                    }
                }

                override fun onError(errorData: ErrorData) {
                    if (null != dialog && dialog!!.isShowing) {
                        stopAnimator()
                        // On failure only the overlay is hidden and the server message is toasted;
                        // the container stays empty.
                        ToastUtil.shortToast(context, errorData.msg)
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }
            })
    }

    /**
     * 根据数据列表最终格式化年级教材等index
     */
    private fun formatEditionAndTopicIndex() {
        // Each loop scans the whole list without breaking, so with duplicate ids the last match
        // wins. An id that matches nothing leaves that index at its previous value, which starts
        // at 0.
        if (null == mData) return

        // mType chooses which tree is searched. Example: grade ids ["g1","g2","g3"] with
        // arrayData[0]="g2" gives mGradeIndex=1. Editions are then searched only inside
        // editions[1], and books only inside the chosen edition.
        if (mType == 0) {
            //同步
            for ((index, value) in mData!!.editions.withIndex()) {
                if (TextUtils.equals(value.id, arrayData[0])) {
                    mGradeIndex = index
                }
            }
            // editions[mGradeIndex] is read even when no grade matched, so this step needs a
            // non-empty grade list. The next step likewise needs a non-empty edition list.
            for ((index, value) in mData!!.editions[mGradeIndex].editions.withIndex()) {
                if (TextUtils.equals(value.id, arrayData[1])) {
                    mEditionIndex = index
                }
            }
            for ((index, value) in mData!!.editions[mGradeIndex].editions[mEditionIndex].books.withIndex()) {
                if (TextUtils.equals(value.id, arrayData[2])) {
                    mBookIndex = index
                }
            }
        } else {
            //专项
            for ((index, value) in mData!!.topics.withIndex()) {
                // The review branch updates only mGradeIndex and mPointIndex, using arrayData[0]
                // and arrayData[3]; mEditionIndex and mBookIndex keep their earlier values.
                if (TextUtils.equals(value.id, arrayData[0])) {
                    mGradeIndex = index
                }
            }
            for ((index, value) in mData!!.topics[mGradeIndex].topics.withIndex()) {
                if (TextUtils.equals(value.id, arrayData[3])) {
                    mPointIndex = index
                }
            }
        }
    }


    /**
     * 开启加载动画
     */
    private fun startAnimator() {
        // Shows the overlay and starts the animation only if it is not already playing, so a
        // repeat call does not restart it.
        requireView().findViewById<FrameLayout>(R.id.practice_screen_dialog_loading_fl).visibility =
            View.VISIBLE
        if (null != requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv)
            && !requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv).isAnimating
        ) {
            requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv)
                ?.playAnimation()
        }
    }

    /**
     * 停止加载动画
     */
    private fun stopAnimator() {
        // Hides the overlay first, then cancels the animation if it is running; the view lookups
        // depend on the fragment still having its view.
        requireView().findViewById<FrameLayout>(R.id.practice_screen_dialog_loading_fl).visibility =
            View.GONE
        if (null != requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv)
            && requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv).isAnimating
        ) {
            requireView().findViewById<LottieAnimationView>(R.id.practice_screen_dialog_loading_animator_iv)
                ?.cancelAnimation()
        }
    }



    /**
     * 年级、学科筛选弹窗，确定后数据回调给Activity的接口
     */
    interface ISelectEditionListener {
        /**
         * The map carries KEY_VALUE_TYPE with an Int and KEY_VALUE_SELECT with the Array<String>
         * the switch view sent in onSelect.
         */
        fun onSelectedData(data: Map<String, Any>)
    }

}
