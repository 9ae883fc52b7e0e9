/*
 * A full-screen dialog that lets the user pick one of six school grades and a textbook edition for
 * that grade, then reports both through the callback set with setAction. onCreateDialog starts the
 * edition request, reads the grade and edition id from the arguments, and builds two three-column
 * grids sharing one Adapter base. Grade numbers map to grid indices by subtracting 7. Indices 0 to
 * 2 use the junior edition list and every other index uses the senior list. When the response
 * arrives, refreshAdapter rebuilds the edition grid and the edition matching the saved id is
 * highlighted.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.grade.EditionBean
import com.lantara.xizhi_common.bean.grade.GradeBean
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.common.net.WrongQuestionHttpServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GradeEditionPickerDialogFragment : DialogFragment() {
    /**
     * Called only by the submit button, with the grade number, the chosen edition and a display
     * label; if it was never set, submitting just closes the dialog.
     */
    private var mAction: ((grade: Int?, edition: EditionBean?, gradeEdition: String?) -> Unit)? = null
    private var mCurrentEdition: EditionBean? = null
    /**
     * Grade number, kept as grade index plus 7, so index 0 is grade 7 and index 5 is grade 12.
     */
    private var mCurrentGrade: Int = 0
    private var mEditionAdapter: Adapter<EditionBean>? = null
    /**
     * Reset to 0 on every refresh, so a rebuilt edition grid starts with its first edition
     * selected.
     */
    private var mCurrentEditionIndex: Int? = DEFAULT_VALUE

    companion object {
        const val TAG = "GradeEditionPickerDialogFragment"
        private const val DEFAULT_VALUE = 0
        private const val TAG_CURRENT_GRADE = "TAG_CURRENT_GRADE"
        private const val TAG_CURTENT_EDITION_ID = "TAG_CURRENT_EDITION_ID"
        @JvmStatic
        fun newInstance(grade: Int?, editionId: String?) = GradeEditionPickerDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(TAG_CURRENT_GRADE, grade ?: 0)
                putString(TAG_CURTENT_EDITION_ID, editionId ?: "")
            }
        }
    }

    /**
     * Replaces the edition adapter with one over the junior or senior list and makes its first
     * edition the current choice. It runs once when editions load and again whenever a grade click
     * crosses between the two groups.
     */
    private fun refreshAdapter(currentGradeIndex: Int) {
        mCurrentEditionIndex = DEFAULT_VALUE

        // Any index outside 0..2 picks the senior list, including the -7 that a grade of 0
        // produces.
        mEditionAdapter = object : Adapter<EditionBean>(
                if (currentGradeIndex in 0..2) mJuniorEdition else mSeniorEdition,
                mCurrentEditionIndex
        ) {
            override fun getItemContent(item: EditionBean?) = item?.name ?: ""

            override fun onItemClick(position: Int) {
                mCurrentEdition = data[position]
            }
        }

        //空判断
        if (!mEditionAdapter?.data.isNullOrEmpty() &&
                (mCurrentEditionIndex ?: 0 < (mEditionAdapter?.data?.size ?: 0))) {
            mCurrentEdition = mEditionAdapter?.data?.get(mCurrentEditionIndex ?: 0)
        } else {
            // The new adapter stays in mEditionAdapter but is never attached to the grid, so the
            // edition grid keeps its previous contents.
            ToastUtil.shortToast(requireContext(), "数据错误，请刷新重试~")
            return
        }

        // Lets the method run before a dialog exists; the new adapter is then kept only in
        // mEditionAdapter.
        if (dialog == null)
            return
        dialog?.findViewById<RecyclerView?>(R.id.xizhi_app_grade_edition_picker_edition_rv)?.adapter =
                mEditionAdapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The request starts first, and onSubscribe shows the loading dialog at once. The result
        // is delivered through the main-thread scheduler, so onNext runs on a later main-thread
        // pass, after initArguments has set mCurrentGradeIndex.
        getEditionsInfo()
        initArguments()

        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.xizhi_app_dialog_grade_edition_picker)

        //年级
        val gradeRv = dialog.findViewById<RecyclerView>(R.id.xizhi_app_grade_edition_picker_grade_rv)
        // First access to the lazy mGradeAdapter happens here, after initArguments, so the grade
        // from the arguments is the one highlighted.
        gradeRv.init(mGradeAdapter)

        //版本
        val editionRv = dialog.findViewById<RecyclerView>(R.id.xizhi_app_grade_edition_picker_edition_rv)
        // No adapter yet; refreshAdapter attaches one once editions have loaded.
        editionRv.init()

        dialog.findViewById<ImageView>(R.id.xizhi_app_grade_edition_picker_close).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.xizhi_app_grade_edition_picker_submit).setOnClickListener {
            mAction?.also {
                // For grade index 3 and an edition named X the label is "高一 X"; an index outside
                // 0..5 gives an empty grade part, and with no edition chosen the name part prints
                // as null.
                it(mCurrentGrade, mCurrentEdition, "${mGradeText.getOrNull(mCurrentGradeIndex!!) ?: ""} ${mCurrentEdition?.name}")
            }
            dialog.dismiss()
        }

        // Makes the window fill the screen with a transparent status bar and an empty, transparent
        // background so only the layout is drawn.
        dialog.window?.also {
            it.statusBarColor = Color.TRANSPARENT
            it.decorView.setPadding(0, 0, 0, 0)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.setBackgroundDrawable(ColorDrawable())
        }
        return dialog
    }

    private fun initArguments() {
        // Example: grade 9 gives index 2; the default grade 0 gives index -7, which highlights no
        // grade cell.
        mCurrentGrade = arguments?.getInt(TAG_CURRENT_GRADE) ?: 0
        //减7核对年级下标
        mCurrentGradeIndex = mCurrentGrade - 7
        mCurrentEditionId = arguments?.getString(TAG_CURTENT_EDITION_ID, "") ?: ""
    }

    /**
     * Both grids use three columns, so the six grades fill two rows.
     */
    private fun RecyclerView.init(adapter: Adapter<*>? = null) {
        layoutManager = GridLayoutManager(requireContext(), 3)
        this.adapter = adapter
    }

    private val mGradeText = arrayListOf("初一", "初二", "初三", "高一", "高二", "高三")
    private var mCurrentEditionId: String = ""
    private var mCurrentGradeIndex: Int? = 0

    private var mJuniorEdition: ArrayList<EditionBean> = ArrayList()
    private var mSeniorEdition: ArrayList<EditionBean> = ArrayList()

    private val mGradeAdapter by lazy {
        object : Adapter<String>(mGradeText, mCurrentGradeIndex) {
            override fun getItemContent(item: String?) = item ?: ""

            /**
             * The edition list is rebuilt only when the click moves between the junior and senior
             * groups, compared against the index from before the click. Going from 1 to 4 rebuilds
             * and resets the edition to the first one; going from 0 to 2 keeps the current
             * edition.
             */
            override fun onItemClick(position: Int) {
                //需要刷新
                if ((mCurrentGradeIndex!! in 0..2) != (position in 0..2)) {
                    refreshAdapter(position)
                }
                mCurrentGradeIndex = position
                //加7到年级
                mCurrentGrade = position + 7
            }
        }
    }

    //获取版本信息
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Loads every grade group with its editions and stores the junior and senior lists, then picks
     * the edition matching mCurrentEditionId. Errors only hide the loading dialog.
     */
    private fun getEditionsInfo() {
        WrongQuestionHttpServiceManager.mWrongQuestionService.subjectEdition()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<ArrayList<GradeBean>>>() {
                    override fun onError(errorData: ErrorData) {
                        mLoadingDialog.dismiss()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                        mLoadingDialog.show()
                    }

                    override fun onNext(t: ResultData<ArrayList<GradeBean>>) {
                        mLoadingDialog.dismiss()
                        //取出初中和高中版本
                        mJuniorEdition = t.data.firstOrNull {
                            it.id == "1"
                        }?.editions ?: ArrayList()

                        mSeniorEdition = t.data.firstOrNull {
                            it.id == "2"
                        }?.editions ?: ArrayList()
                        //刷新
                        refreshAdapter(mCurrentGradeIndex!!)

                        //设置默认选项
                        mEditionAdapter!!.currentIndex = mEditionAdapter!!.data.findIndexBy {
                            it.id == mCurrentEditionId
                        }

                        // If no edition has the saved id, the highlight index is -1 and the
                        // current edition becomes null, replacing the first-edition default set by
                        // refreshAdapter.
                        mCurrentEdition = mEditionAdapter!!.data.firstOrNull {
                            it.id == mCurrentEditionId
                        }

                        // Redraws every cell so the highlight moves to the edition found above.
                        mEditionAdapter!!.notifyDataSetChanged()
                    }

                })
    }

    fun setAction(action: (grade: Int?, edition: EditionBean?, gradeEdition: String?) -> Unit) {
        mAction = action
    }

    /**
     * Single-choice grid adapter. The cell at currentIndex is drawn highlighted, and a null or
     * out-of-range index highlights nothing; subclasses supply the label text and the click
     * reaction.
     */
    private abstract inner class Adapter<T>(val data: List<T>, var currentIndex: Int?) : RecyclerView.Adapter<Adapter<*>.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val contentTextView: TextView? = itemView.findViewById(R.id.xizhi_app_item_grade_edition_text)
        }

        abstract fun getItemContent(item: T?): String
        open fun onItemClick(position: Int) {}

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.xizhi_app_layout_item_grade_edition_picker, parent, false))
        }

        override fun onBindViewHolder(holder: Adapter<*>.ViewHolder, position: Int) {
            holder.contentTextView?.text = getItemContent(data.getOrNull(position))
            // Every cell gets its style set here, because recycled views keep the background and
            // text colour from their last use.
            if (currentIndex == null || position != currentIndex) {
                holder.itemView.background = resources.getDrawable(
                        R.drawable.xizhi_app_bg_dialog_choose_grade_radio_button_normal,
                        null)
                holder.contentTextView?.setTextColor(Color.parseColor("#84889B"))
            } else {
                holder.itemView.background = resources.getDrawable(
                        R.drawable.xizhi_app_bg_dialog_choose_grade_radio_button_highlight,
                        null)
                holder.contentTextView?.setTextColor(Color.WHITE)
            }
            // The listener captures the bind position. After onItemClick runs, the whole list is
            // redrawn, so the old highlight clears and the new one shows.
            holder.itemView.setOnClickListener {
                currentIndex = position
                onItemClick(position)
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = data.size
    }

    private val mLoadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }

    override fun onDestroy() {
        super.onDestroy()
        mLoadingDialog.dismiss()
        // Disposing the request stops onNext or onError from running after the fragment is
        // destroyed.
        mCompositeDisposable.clear()
    }

    private fun <T> Collection<T>.findIndexBy(rule: (T) -> Boolean): Int {
        // Returns -1 when no element matches, because indexOf of the null from firstOrNull finds
        // nothing unless the list contains null.
        return indexOf(firstOrNull(rule))
    }
}
