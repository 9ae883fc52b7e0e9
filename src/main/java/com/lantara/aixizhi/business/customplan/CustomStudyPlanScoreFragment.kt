/*
 * Lets the user pick a full score of 100, 120 or 150 and a target score in 5-point steps, then
 * passes both to the host activity and records a statistics event. The host activity must be a
 * CustomStudyPlanActivity, because the code casts it directly. On each resume, loadLastData reads
 * the activity's plan bean. If that bean already has a positive target, the controls are restored
 * from it. Otherwise the last study plan is fetched from the server and the controls are restored
 * from that. The listeners set in initView keep mTotalScore and mTargetScore in step with the
 * controls, and the confirm click reads them.
 */
package com.lantara.aixizhi.business.customplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.plan.StudyPlanDetailBean
import com.lantara.aixizhi.data.customeplan.CustomeStudyPlanBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.guide.MyRadioGroup
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CustomStudyPlanScoreFragment : BaseFragment() {

    /**
     * Full score chosen in the radio group. The radio listener sets it to 100, 120 or 150, and it
     * is sent unchanged on confirm.
     */
    private var mTotalScore: Int = 150
    /**
     * Target score in points, always five times the seek bar progress.
     */
    private var mTargetScore: Int = 0
    /**
     * Plan to restore from, taken from the activity or built from the server response.
     * resetPorgressBar reads only this field.
     */
    private var mPlanBean: CustomeStudyPlanBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xizhi_app_layout_view_custome_study_plan_score,container,false)
    }

    /**
     * Reloads on every resume, so coming back to this fragment shows the choice held by the
     * activity again.
     */
    override fun onResume() {
        super.onResume()
        loadLastData()
    }

    override fun initView() {

        // Each option sets the seek bar max to the full score divided by 5, so the bar's full
        // range matches the score. For example, 120 gives 24 steps. The progress is put back to 0,
        // which through the seek bar listener clears the target and disables confirm.
        view?.findViewById<MyRadioGroup>(R.id.custome_study_plan_score_precent_rg)?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.custome_study_plan_score_precent_1_rb-> {
                        view?.findViewById<TextView>(R.id.custome_study_plan_score_target_full_tv)?.text = "100"
                        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.max = 20
                        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.progress = 0
                        mTotalScore = 100
                    }
                    R.id.custome_study_plan_score_precent_2_rb-> {
                        view?.findViewById<TextView>(R.id.custome_study_plan_score_target_full_tv)?.text = "120"
                        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.max = 24
                        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.progress = 0
                        mTotalScore = 120
                    }
                    R.id.custome_study_plan_score_precent_3_rb-> {
                        view?.findViewById<TextView>(R.id.custome_study_plan_score_target_full_tv)?.text = "150"
                        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.max = 30
                        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.progress = 0
                        mTotalScore = 150
                    }
                }
            }
        })

        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // Confirm is enabled only for a positive target. For example, progress 18 shows 90 and
            // stores 90.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                view?.findViewById<TextView>(R.id.custome_study_plan_score_confirm_tv)?.isEnabled  = progress > 0
                // each seek bar step stands for 5 points
                view?.findViewById<TextView>(R.id.custome_study_plan_score_target_tv)?.text = (progress*5).toString()
                mTargetScore = progress*5
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        view?.findViewById<TextView>(R.id.custome_study_plan_score_confirm_tv)?.setOnClickListener(object : View.OnClickListener{
            // Hands stage 1 and a new bean with the current full and target scores to the
            // activity, then logs the same two values under the keys totalscore and goal.
            override fun onClick(v: View?) {
                (activity as CustomStudyPlanActivity).nextStage(1,CustomeStudyPlanBean(mTotalScore,mTargetScore))
                var mEventData =  EventData("study_plan_set_taget_score")
                val data: MutableMap<String, Any> = HashMap()
                data["totalscore"] = mTotalScore
                data["goal"] = mTargetScore
                mEventData.setData(data)
                StatisticServiceImpl.appUtilRecord(mEventData)
            }
        })
    }

    /**
     * Copies the activity's bean into the fields, using 150 and 0 where values are absent.
     */
    private fun loadLastData(){
        mPlanBean = (activity as CustomStudyPlanActivity).getPlanBean()
        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.progress = (mPlanBean?.target_score?:0)/5
        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.max = (mPlanBean?.total_score?:150)/5
        mTotalScore = mPlanBean?.total_score?: 150
        mTargetScore = mPlanBean?.target_score?: 0

        // A positive target means a choice already exists, so no request is made. Zero or absent
        // triggers a fetch of the last saved plan.
        if(mTargetScore>0){
            resetPorgressBar()
        }else{
            showLoading()
            // The request runs on the io scheduler and delivers on the main thread. Its disposable
            // is handed to addDisposable.
            AppNetManager.mStudyPlanService.getLastStudyPlanDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<ResultData<StudyPlanDetailBean>>(){
                    // On failure the message is shown and the controls keep the values set above.
                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(context, errorData.msg)
                        dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ResultData<StudyPlanDetailBean>) {
                        dismissLoading()
                        // A response without data falls back to 150 and 0. Otherwise max_score
                        // becomes the full score. The score fields are not set here; they follow
                        // from the listeners as resetPorgressBar moves the controls.
                        mPlanBean = if(t.data == null){
                            CustomeStudyPlanBean(150,0)
                        }else{
                            CustomeStudyPlanBean(t.data!!.max_score,t.data!!.target_score)
                        }
                        resetPorgressBar()
                    }

                })
        }

    }

    private fun resetPorgressBar(){
        // 100 and 120 check their own buttons. Any other value, including null, checks the 150
        // button.
        when(mPlanBean?.total_score){
            100->{
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_1_rb)?.isChecked = true
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_2_rb)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_3_rb)?.isChecked = false
            }
            120-> {
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_1_rb)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_2_rb)?.isChecked = true
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_3_rb)?.isChecked = false

            }

            else -> {
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_1_rb)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_2_rb)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.custome_study_plan_score_precent_3_rb)?.isChecked = true
            }
        }
        // Max and progress are set after the buttons are checked, so any reset made by the radio
        // group's listener is overwritten. For example, 120 and 90 give max 24 and progress 18, so
        // the label shows 90.
        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.max = (mPlanBean?.total_score?: 150)/5
        view?.findViewById<SeekBar>(R.id.custome_study_plan_score_seekbar)?.progress = (mPlanBean?.target_score?: 0)/5
    }

}
