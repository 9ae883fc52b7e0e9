/*
 * Builds one tappable row for a question pattern in a chapter list. setData fills the row: a LaTeX
 * title, a type label, status icons, tag chips, and the dividers and recommendation panel. It also
 * installs a click handler. setBookInfo and setSource only store values. The click handler reads
 * them later: it opens InteractHomeActivity through a VIP check, reports the stored book and
 * chapter ids when source is "NORMAL", and records a statistics event. The getters return whatever
 * the last non-null setData call stored.
 */
package com.lantara.xizhi_course.business.interact

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.bean.material.QuestionPatternBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.VipUtils
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.interact.request.UploadSelectInteractInfo
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.NullData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InteractSubchapterView(context: Context) : LinearLayout(context) {
    private var mQuestionPatternBean : QuestionPatternBean? = null
    /**
     * Starts as TYPE_TOPIC; setData replaces it with the caller's type, which may be null.
     */
    private var mType : Int? = TYPE_TOPIC
    private var mContext: Context = context
    /**
     * Only the exact value "NORMAL" lets a click upload the chapter selection; setSource can
     * change it at any time before the click.
     */
    private var source: String = "NORMAL"

    /**
     * These four ids stay null until setBookInfo is called, and the upload sends them as they are.
     */
    private var mBookId: String? = null
    private var mChapterId: String? = null
    private var mSectionId: String? = null
    private var mSubsectionId: String? = null

    companion object {
        const val TYPE_TOPIC = 0 // 知识点题
        const val TYPE_PATTERN = 1 // 变式题
    }

    init {
        mContext = context
        mType = TYPE_TOPIC
        source = "NORMAL"
        // The layout is inflated with attachToRoot true, so every findViewById call on this view
        // finds the layout's children directly.
        LayoutInflater.from(mContext).inflate(R.layout.xizhi_course_layout_view_interact_subchapter,this,true)
    }

    fun setSource(source: String) {
        this.source = source
    }

    @SuppressLint("SetTextI18n")
    public fun setData(
        questionPatternBean: QuestionPatternBean?, type: Int?,
        isLastItem: Boolean = true
    ) {
        // A null bean changes nothing, so the previous binding and its click listener stay in
        // place.
        if (questionPatternBean != null) {
            mQuestionPatternBean = questionPatternBean
            mType = type
            // 内容
            findViewById<RelativeLayout>(R.id.interact_subchapter_view_content_rl).visibility =
                View.VISIBLE
            findViewById<LaTeXView>(R.id.interact_subchapter_view_content_title_tv).setLatex(
                questionPatternBean.names
            )
            // The knowledge label is used only when type equals TYPE_TOPIC; null or any other
            // value gets the question label.
            findViewById<TextView>(R.id.interact_subchapter_view_content_type_tv).text =
                if (type != null && type == TYPE_TOPIC)
                    mContext.resources?.getString(R.string.xizhi_course_interact_subchapter_view_type_knowledge)
                else
                    mContext.resources?.getString(R.string.xizhi_course_interact_subchapter_view_type_question)

            // course_status 1 shows the pause icon and 2 shows the finish icon; any other value,
            // including 0, shows the new icon.
            findViewById<ImageView>(R.id.interact_subchapter_view_content_status_iv).background =
                when (questionPatternBean.course_status) {
                    1 -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_pause)
                    2 -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_finish)
                    else -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_status_new)
                }
            // Any mastery value other than 0, 1 or 2 sets the background to null, so an icon from
            // an earlier binding is cleared rather than kept.
            findViewById<ImageView>(R.id.interact_subchapter_view_content_master_status).background =
                when (questionPatternBean.interact_master_status) {
                    0 -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_weak)
                    1 -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_base)
                    2 -> ResourceUtils.getDrawable(R.drawable.xizhi_course_icon_interact_subchapter_master_status_prefect)
                    else -> null
                }
            // 内容 点击跳转
            this.setOnClickListener(object : View.OnClickListener {
                // The listener is replaced on every setData call. It reads mQuestionPatternBean
                // and mType at click time, while the event below uses the values captured from
                // this call; these match until the next rebind.
                override fun onClick(v: View?) {
                    val currentClickTime = System.currentTimeMillis()
                    val clickedView: View = this@InteractSubchapterView
                    // Clicks within 800 ms are dropped unless the view is Checkable. Example: last
                    // recorded time 1000; a click at 1500 gives 500 and is ignored; a click at
                    // 1900 gives 900, passes and records 1900.
                    if (currentClickTime - clickedView.getLastClickTime() > 800 || clickedView is Checkable) {
                        clickedView.setLastClickTime(currentClickTime)
                        gotoInteractActivity(mQuestionPatternBean, mType)


                        // 上报课堂时选择的章节信息
                        if (source == "NORMAL") {
                            // This uses whatever ids setBookInfo stored last, so calling
                            // setBookInfo before the user taps decides what is reported.
                            uploadSelectInteractInfo()
                        }
                        // recommend is 0 when recommend_corpus is non-empty and 1 when it is null
                        // or empty. type is 0 only for TYPE_TOPIC, so null counts as 1.
                        EventData("interactive_lesson_enter_course_from_homepage").apply {
                            data = hashMapOf(
                                "recommend" to if (questionPatternBean.recommend_corpus?.isNotEmpty() == true) 0 else 1,
                                "type" to if ( type != TYPE_TOPIC) 1 else 0,
                                "tags" to  questionPatternBean.tags
                            )
                            StatisticServiceImpl.appUtilRecord(this)
                        }
                    }
                }
            })
            // type /topic 描述标签
            findViewById<View>(R.id.interact_subchapter_view_content_type_divider_view).visibility =
                if (questionPatternBean.tags.isNotEmpty()) View.VISIBLE else View.GONE
            // Old tag views are removed before adding new ones, so a rebound row shows only its own
            // tags, or none.
            findViewById<LinearLayout>(R.id.interact_subchapter_view_content_tag_type_ll).removeAllViews()
            // One chip is added per tag, in list order, after the container was cleared above.
            if (questionPatternBean.tags.size > 0) {
                for (tag in questionPatternBean.tags) {
                    val tagsView = InteractSubchaptrTopicTagsView(mContext, tag)
                    findViewById<LinearLayout>(R.id.interact_subchapter_view_content_tag_type_ll).addView(
                        tagsView
                    )
                }
            }
            // 最后一个题目需要特殊显示
            if (isLastItem) {
                // On the last row both dividers are hidden in either branch; only the
                // recommendation panel depends on whether recommend_corpus has text.
                if (questionPatternBean.recommend_corpus!=null && questionPatternBean.recommend_corpus?.isNotEmpty()!!){
                    findViewById<View>(R.id.interact_subchapter_view_divider_2).visibility = View.GONE
                    findViewById<View>(R.id.interact_subchapter_view_divider_1).visibility = View.GONE
                    // 推荐文案
                    findViewById<TextView>(R.id.interact_subchapter_view_recommend_text_tv).text  = questionPatternBean.recommend_corpus
                    findViewById<RelativeLayout>(R.id.interact_subchapter_view_recommend_rl).visibility = View.VISIBLE
                }else{
                    findViewById<View>(R.id.interact_subchapter_view_divider_2).visibility = View.GONE
                    findViewById<View>(R.id.interact_subchapter_view_divider_1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.interact_subchapter_view_recommend_rl).visibility = View.GONE
                }
            }else{
                // On other rows the recommendation shows only when its text is non-empty and
                // course_status is not 2 (finished). In that case divider_2 takes the place of
                // divider_1; otherwise divider_1 shows and the panel hides.
                if (questionPatternBean.recommend_corpus!=null && questionPatternBean.recommend_corpus?.isNotEmpty()!! && questionPatternBean.course_status !=2){
                    findViewById<View>(R.id.interact_subchapter_view_divider_2).visibility = View.VISIBLE
                    findViewById<View>(R.id.interact_subchapter_view_divider_1).visibility = View.GONE
                    // 推荐文案
                    findViewById<TextView>(R.id.interact_subchapter_view_recommend_text_tv).text  = questionPatternBean.recommend_corpus
                    findViewById<RelativeLayout>(R.id.interact_subchapter_view_recommend_rl).visibility = View.VISIBLE
                }else{
                    findViewById<View>(R.id.interact_subchapter_view_divider_2).visibility = View.GONE
                    findViewById<View>(R.id.interact_subchapter_view_divider_1).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.interact_subchapter_view_recommend_rl).visibility = View.GONE
                }
            }

        }

    }

    /**
     * Stores the ids without checking them; nulls pass straight into the later upload.
     */
    public fun setBookInfo(bookId: String?, chapterId: String?, sectionId: String?, subsectionId: String?) {
        mBookId = bookId
        mChapterId = chapterId
        mSectionId = sectionId
        mSubsectionId = subsectionId
    }

    /**
     * The jump is passed as the positive action of the VipUtils builder, so whether it runs is up
     * to verify().
     */
    private fun gotoInteractActivity(questionPatternBean: QuestionPatternBean?, type: Int?) {
        // 权限 VIP 判断
        VipUtils.Builder(mContext)
            .setType(VipUtils.VipType.HOMEWORK_COURSE)
            .setTag(VipUtils.JumpTag.TYPE_MEMBER_PRIVILEGE_COURSE)
            .setPositiveAction { //正常跳转
                // A non-empty interactive_course_id wins and opens with mode "course"; a null or
                // empty id falls through to the pattern id.
                if (!TextUtils.isEmpty(questionPatternBean?.interactive_course_id)) {
                    // 如果有互动化id，直接跳转互动化页面
                    ActivityUtils.startActivity(
                        InteractHomeActivity.newInstance(
                            context,
                            questionPatternBean?.interactive_course_id,
                            "course"
                        )
                    )
                } else {
                    // Fallback mode: TYPE_TOPIC gives "topic", while TYPE_PATTERN, null or any
                    // other value gives "pattern".
                    ActivityUtils.startActivity(
                        InteractHomeActivity.newInstance(
                            context,
                            questionPatternBean?.id,
                            if (type != null && type == TYPE_TOPIC) "topic" else "pattern"
                        )
                    )
                }
            }
            .verify()
    }

    /**
     * 上报课堂时选择的章节信息
     *
     */
    private fun uploadSelectInteractInfo() {
        // The request runs on the IO scheduler and its result is delivered on the main thread.
        // Success is ignored, and an error only shows errorData.msg as a short toast. The click
        // path neither waits for this result nor depends on it.
        CourseHttpServiceManager
            .mCourseService
            .uploadSelectInteractInfo(
                UploadSelectInteractInfo(
                    book_id = mBookId,
                    chapter_id = mChapterId,
                    section_id = mSectionId,
                    subsection_id = mSubsectionId
                )
            )
            .subscribeOn(Schedulers.io()) // 指定被订阅的时候开始执行操作的线程，选择在IO线程进行订阅
            .observeOn(AndroidSchedulers.mainThread()) // 指定操作subscribe()的当线程，选择在主线程进行操作
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {
                    // 可以获取d，调用dispose来取消订阅
                }

                override fun onNext(t: ResultData<NullData>) {
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(mContext, errorData.msg)
                }
            })
    }

    /**
     * Returns null until setData has received a non-null bean; after that it returns the most
     * recent one.
     */
    public fun getQuestionPatternBean(): QuestionPatternBean? {
        return mQuestionPatternBean
    }

    /**
     * Returns TYPE_TOPIC before any binding; afterwards it returns the type passed with the last
     * non-null bean, which may be null.
     */
    public fun getQuestionPatternType(): Int? {
        return mType
    }

}
