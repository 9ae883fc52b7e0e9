/*
 * A test screen that loads one question into a question view by id and shows the live answer back
 * as text. Every load goes through setAndLoadQuestion. It puts the id in the field, then fetches
 * an integer id directly, or first has the server decode a string id into an integer and then
 * fetches that. Callbacks from the question view drive answering: a blank opens a keyboard or a
 * bottom sheet, and a photo request opens the picture selector, whose result returns through
 * onActivityResult into the view.
 */
package com.lantara.xizhi_homework.business.questiontest

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.question.QuestionBean
import com.lantara.xizhi_common.latex.KeyboardManager
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.views.XizhiSubjectBottomDialogFragment
import com.lantara.xizhi_common.views.question.XizhiQuestionAdapter
import com.lantara.xizhi_common.views.question.XizhiQuestionView
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class QuestionTestActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_homework_activity_question_test)
        // The view listener is set before any button is wired, so any question loaded by a click
        // already reports clicks and answers.
        initQuestionView()
        findViewById<Button>(R.id.question_test_activity_confirm_btn).setOnClickListener {
            val id = findViewById<EditText>(R.id.question_test_activity_question_id_et).text.toString()
            setAndLoadQuestion(id)
        }

        // These literal ids fail the integer check, so each of these buttons goes through decoding
        // before the fetch.
        findViewById<Button>(R.id.question_test_activity_question_bt_1).setOnClickListener {
            setAndLoadQuestion("CWR8")
        }
        findViewById<Button>(R.id.question_test_activity_question_bt_2).setOnClickListener {
            setAndLoadQuestion("XPp8")
        }

        findViewById<Button>(R.id.question_test_activity_question_bt_3).setOnClickListener {
            setAndLoadQuestion("r428")
        }

        findViewById<Button>(R.id.question_test_activity_question_bt_4).setOnClickListener {
            setAndLoadQuestion("dWR8")
        }
        findViewById<Button>(R.id.question_test_activity_question_bt_5).setOnClickListener {
            setAndLoadQuestion("WBuj")
        }
        findViewById<Button>(R.id.question_test_activity_question_bt_question_option_with_image).setOnClickListener {
            // The first entry is 1108, an integer string, so this button skips decoding. The array
            // is a property set during construction, so it already holds values when onCreate
            // runs.
            setAndLoadQuestion(QUESTION_IDS_OPTION_WITH_IMG[0].toString())
        }
        findViewById<Button>(R.id.question_test_question_course_bt).setOnClickListener {
            val id = findViewById<EditText>(R.id.question_test_activity_question_id_et).text.toString()
            // Uses the field's text as it stands, without the integer check or decoding that
            // setAndLoadQuestion applies.
            CourseManager.launchQuestionCoursePageByQuestionId(id)
        }
    }

    /**
     * 设置题目id并加载
     */
    private fun setAndLoadQuestion(id: String){
        findViewById<EditText>(R.id.question_test_activity_question_id_et).setText(id)
        // For example, "1108" goes straight to loadQuestion. "12a" or "3000000000" goes to
        // decoding, because toIntOrNull returns null for both, the second because it overflows
        // Int.
        if(isInteger(id))
            loadQuestion(id)
        else
            decodeIdAndLoadQuestion(id)
    }

    private fun initQuestionView() {
        findViewById<XizhiQuestionView>(R.id.xizhi_question_test_activity_question_view)
            .setListener2(object : XizhiQuestionView.QuestionViewListener2{
                // Only answer types 1, 0, 3 and 4 are handled, and other types do nothing. Both
                // branches read this blank's current answer from getAnswer by position and write
                // the result back with inputAnswer at the same position.
                override fun onSubBlankClick(position: Int, answerType: Int, options: ArrayList<*>, userAnswer: String, rightAnswer: String, show: Boolean) {
                    when (answerType) {
                        // 键盘输入
                        1 -> {
                            KeyboardManager.openKeyboard(1, findViewById<XizhiQuestionView>(R.id.xizhi_question_test_activity_question_view).getAnswer().get(position)){
                                // A null result from the keyboard is stored as an empty string.
                                findViewById<XizhiQuestionView>(R.id.xizhi_question_test_activity_question_view).inputAnswer(position, it ?: "")
                            }
                        }
                        // 底部弹窗作答
                        0, 3, 4 -> {
                            val bottomFrag = XizhiSubjectBottomDialogFragment(answerType, options as ArrayList<String>, userAnswer, rightAnswer, findViewById<XizhiQuestionView>(R.id.xizhi_question_test_activity_question_view).getAnswer().get(position), show, false)
                            bottomFrag.setListener(object : XizhiSubjectBottomDialogFragment.BottomDialogFragmentListener {
                                override fun setAnswer(answer: String) {
                                    findViewById<XizhiQuestionView>(R.id.xizhi_question_test_activity_question_view).inputAnswer(position, answer)
                                }
                            })
                            bottomFrag.show(supportFragmentManager, "BDF")
                        }
                    }
                }

                override fun onTakePhoto() {
                    // Clears the selector's image cache and then its whole cache directory before
                    // a new pick. The chosen image comes back later in onActivityResult.
                    PictureFileUtils.deleteCacheDirFile(this@QuestionTestActivity, PictureMimeType.ofImage())
                    PictureFileUtils.deleteAllCacheDirFile(this@QuestionTestActivity)
                    PictureSelectorUtils.select(this@QuestionTestActivity, 1, true);

                }

                // Shows the current answers and image list as plain text. loadQuestion blanks this
                // text when it sets a new question.
                override fun onAnswerChanged(answer: ArrayList<String>, imgs: ArrayList<String>) {
                    findViewById<TextView>(R.id.question_test_activity_current_answer).text = "实时答案: \n " +
                            "  answer: ${answer}  \n"+
                            "   imgs: ${imgs}"
                }

                override fun onAnswerReady(isReady: Boolean) {
                }
            })
    }

    /**
     * 是否为整数字符串
     */
    private fun isInteger(value: String?): Boolean {
        // A null value, or any text toIntOrNull cannot parse, such as " 12", "1.5" or values
        // outside Int, gives false.
        return value?.let {
            if(it.toIntOrNull()!=null){
                true
            }else false
        }?:false
    }


    private fun loadQuestion(questionId: String){
        // The second argument goes out unchanged with every question request. Loading shows when
        // the subscription starts and is dismissed on either outcome, and the disposable goes to
        // addDisposable.
        HomeworkHttpServiceManager.homeworkService
            .getQuestionByQuestionId(questionId, "K38tcQs1HlD3s2bVB2SE")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<QuestionBean>>() {

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    addDisposable(d)
                }

                override fun onNext(it: ResultData<QuestionBean>) {
                    dismissLoading()
                    // A new adapter replaces the previous question completely. The answer text is
                    // then cleared, since those answers belonged to the old question.
                    findViewById<XizhiQuestionView>(R.id.xizhi_question_test_activity_question_view)
                        .setupWithQuestionAdapter(XizhiQuestionAdapter(it.data))
                    findViewById<TextView>(R.id.question_test_activity_current_answer).text = ""
                }
            })
    }


    /**
     * 解码题目id
     */
    private fun decodeIdAndLoadQuestion(strId: String) {
        HomeworkHttpServiceManager.homeworkService
            .decodeQuestionId(DecodeQuestionIdParam(listOf(strId)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DecodeQuestionIdResponse>() {
                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    addDisposable(d)
                }

                override fun onNext(it: DecodeQuestionIdResponse) {
                    dismissLoading()
                    // A non-zero code counts as failure, and its message is shown. On success,
                    // loading is dismissed here and shown again when loadQuestion subscribes. The
                    // decoded id goes to the text view, while the edit field keeps the original
                    // string.
                    if (it.code == 0) {
                        val id = "${it.data.idList[0]}"
                        findViewById<TextView>(R.id.question_test_activity_question_id_tv).text = id
                        loadQuestion(id)
                    } else {
                        ToastUtils.showShort(it.message)
                    }
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code matched here is the one for the picture selector result started in
        // onTakePhoto.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            val medias = PictureSelector.obtainMultipleResult(data)
            // Only the first selected item is used, and the view receives its cutPath.
            val path = medias[0].cutPath
            findViewById<XizhiQuestionView>(R.id.xizhi_question_test_activity_question_view)
                .setImage(path)
        }
    }


    /**
     * 带题目选项的题
     */
    private val QUESTION_IDS_OPTION_WITH_IMG = arrayOf(
        1108, 11102,11103,11104,11105,11107,11108,11110,11115,12728
        ,12633,13095,13096,13097,12957,13171,13172,13173,13174,13175
        ,13183,13208,13018,13019,13210,13211,13020,13022,13028,13029
        ,1303,13212,13213,13214,13215,13216
    )

}
