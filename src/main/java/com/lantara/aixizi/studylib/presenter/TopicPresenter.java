/*
 * Runs a step-by-step guided solving screen: it sends teaching requests through TopicModel, turns
 * each response into a growing list of TopicData rows that the view shows, and drives the bottom
 * voice prompt. The view calls executeNext with a numeric step code, which either updates local
 * state or builds a request. Each successful response goes through onNext into initData, which
 * freezes older rows, appends the new step and teach rows, and refreshes the adapter and voice.
 * Fields such as current_state, step_id, id, edition and indent_stage carry values from the last
 * response into the next request. A row "check" is two-phase: executeTopicStepCheckEvent records
 * the target, the request's success prunes later rows, and its failure undoes the highlight.
 */
package com.lantara.aixizi.studylib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesData;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesDataAnswerSet;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesDataStepTeachHistories;
import com.lantara.aixizi.commonlib.bean.QuestionTeachData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListRelateInfoData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListRelateInfoPatternRangeData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoTeachListData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoTeachListRelateInfoData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoVoiceButtonData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoVoiceData;
import com.lantara.aixizi.commonlib.bean.TopicData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.dto.request.QuestionTeach;
import com.lantara.aixizi.commonlib.dto.request.QuestionTeachBean;
import com.lantara.aixizi.commonlib.event.BackMakeProblemEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.studylib.activity.MakeProblemActivity;
import com.lantara.aixizi.studylib.activity.SummaryReportActivity;
import com.lantara.aixizi.studylib.model.TopicModel;
import com.lantara.aixizi.studylib.view.ITopicView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps all row and request state for one screen; the view is read through mViewRef.get() in every
 * callback, and most public entry points do nothing when it returns null.
 */
public class TopicPresenter<V extends ITopicView> extends BasePresenter<V> {


    private TopicModel topicModel = new TopicModel();


    public TopicPresenter() {

    }


    /**
     * Stays -1 until a response supplies a state, and is echoed into every request that
     * executeNext builds.
     */
    private int current_state = -1;
    /**
     * indent_stage, step_id, id and edition are request parameters taken from the latest response,
     * or overwritten by executeTopicStepCheckEvent, and copied into the next request.
     */
    private int indent_stage;
    private int step_id;
    private int id;
    private int edition;
    /**
     * Index into the current response's voice list; initData resets it to 0 and step codes 0 and 1
     * advance it.
     */
    private int voicePosition = 0;
    /**
     * Rows passed to the view on every refresh; rows are appended per response and only pruned by
     * a successful check.
     */
    private ArrayList<TopicData> mDatas = new ArrayList<>();
    /**
     * startPosition and endPosition form the half-open range of rows appended by the latest
     * response, which step code 1 makes operable.
     */
    private int startPosition;
    private int endPosition;
    /**
     * Set by step code 8 and consumed by the next successful response, which then opens
     * MakeProblemActivity.
     */
    private boolean isBackMakeProblem = false;
    /**
     * True between a row check and its request's outcome, telling the callbacks to finalize or
     * undo the row at targetPosition.
     */
    private boolean isExecuteTopicStepCheckEvent = false;
    private int targetPosition;
    /**
     * Passed to setTopicAdapter; a new response sets it to true and any row click, cancel or check
     * sets it to false.
     */
    private boolean isBackTop = true;

    /**
     * Payload for the history upload at step code 11; it is reused on each upload, and answer_set
     * accumulates for the whole session.
     */
    private QuestionHistoriesData questionHistoriesData = new QuestionHistoriesData();
    private ArrayList<QuestionHistoriesDataAnswerSet> answer_set = new ArrayList<>();


    /**
     * Shows the progress dialog and sends the request. On success it resets isBackTop, performs
     * any pending make-problem navigation, finalizes a pending check, records answers, and
     * rebuilds the rows. When offline it shows a toast and undoes a pending check.
     */
    public void questionTeach(final Context context, final QuestionTeach questionTeach) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                topicModel.questionTeach(new MySubscriber<ResultData<QuestionTeachData>>() {

                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();

                        // Failure restores the checked row's background to 0 and clears the flag,
                        // so a later unrelated success does not prune rows.
                        if (isExecuteTopicStepCheckEvent) {
                            executeTopicStepCancelEvent(targetPosition);
                            isExecuteTopicStepCheckEvent = false;
                        }
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        // The session needs login again: this opens the login route and finishes
                        // the host, so context must be an Activity or the cast throws
                        // ClassCastException.
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onNext(ResultData<QuestionTeachData> result) {
                        if (result.getData() != null) {

                            isBackTop = true;

                            // Pending step code 8: the sticky event is posted before the activity
                            // starts, because EventBus keeps sticky events so the new screen can
                            // read it when it registers.
                            if (isBackMakeProblem) {
                                isBackMakeProblem = false;
                                EventBus.getDefault().postSticky(new BackMakeProblemEvent(true, false));
                                Intent intent = new Intent((Context) mViewRef.get(), MakeProblemActivity.class);
                                intent.putExtra("isNeedNote",true);
                                ((Context) mViewRef.get()).startActivity(intent);
                            }
                            // Must run before initData: pruning uses the previous endPosition, and
                            // if initData ran first it would move endPosition past the new rows
                            // and delete them.
                            executeTopicStepCheckEventSuccess();
                            // Status 0 with info reports the correctness result to the view.
                            if (result.getData().getStatus() == 0 && result.getData().getInfo() != null) {
                                boolean isSuccess = result.getData().getInfo().isResult();
                                mViewRef.get().initTopicProblemPart(isSuccess);

                                // Only type-0 requests record an answer; each adds one answer_set
                                // entry holding the submitted answer and 1 for a correct result or
                                // 0 for a wrong one. executeNext never builds type 0, so these
                                // requests come from callers outside this class.
                                if (questionTeach.getType() == 0) {
                                    QuestionHistoriesDataAnswerSet questionHistoriesDataAnswerSet = new QuestionHistoriesDataAnswerSet(questionTeach.getData().getAnswer(), isSuccess ? 1 : 0);
                                    answer_set.add(questionHistoriesDataAnswerSet);
                                }
                            }
                            initData(result.getData());
                        }
                    }
                }, mSubscription, questionTeach);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
                // Offline also undoes a pending check, the same way onError does.
                if (isExecuteTopicStepCheckEvent) {
                    executeTopicStepCancelEvent(targetPosition);
                    isExecuteTopicStepCheckEvent = false;
                }
            }
        }
    }


    /**
     * Latest response info; reflashBottomVoice reads its voice list.
     */
    private QuestionTeachInfoData questionTeachInfoData;
    /**
     * jump_info of the last video handed to the view, kept across responses so the same video is
     * not sent twice.
     */
    private String vedioPath = null;

    /**
     * Rebuilds the rows from a response, then refreshes the adapter and voice; a null response or
     * null info only freezes existing rows and refreshes the view.
     */
    private void initData(QuestionTeachData questionTeachData) {
        // Resets the request parameters so that a response lacking step_list or teach_list leads
        // to zeros in the next request.
        current_state = -1;
        voicePosition = 0;
        step_id = 0;
        id = 0;
        edition = 0;
        questionTeachInfoData = null;

        // Freezes earlier rows: unconnected rows still at circle 0 move to 1, connected rows keep
        // their circle, and every row becomes non-operable.
        for (int i = 0; i < mDatas.size(); i++) {
            if (!mDatas.get(i).isViewholder_one_isconnection()) {
                if (mDatas.get(i).getViewholder_one_circle_type() == 0) {//none
                    mDatas.get(i).setViewholder_one_circle_type(1);
                }
            }
            mDatas.get(i).setCanOper(false);
        }

        if (questionTeachData != null) {
            questionTeachInfoData = questionTeachData.getInfo();

            if (questionTeachInfoData != null) {
                current_state = questionTeachInfoData.getCurrent_state();
                indent_stage = questionTeachInfoData.getIndent_stage();
                ArrayList<QuestionTeachInfoStepListData> step_list = questionTeachInfoData.getStep_list();
                if (step_list != null && step_list.size() > 0) {
                    // Only the first step supplies step_id and the pattern id and edition.
                    step_id = step_list.get(0).getStep_id();
                    QuestionTeachInfoStepListRelateInfoData relate_info = step_list.get(0).getRelate_info();
                    if (relate_info != null) {
                        id = relate_info.getPattern_id();
                        edition = relate_info.getEdition();
                    }
                }

                // When both lists are present, the first teach item's id and edition replace the
                // step's values; for example, pattern_id 7 with edition 1 and teach id 12 with
                // edition 2 give id 12 and edition 2.
                ArrayList<QuestionTeachInfoTeachListData> teach_list = questionTeachInfoData.getTeach_list();
                if (teach_list != null && teach_list.size() > 0) {
                    QuestionTeachInfoTeachListRelateInfoData relate_info = teach_list.get(0).getRelate_info();
                    if (relate_info != null) {
                        id = relate_info.getId();
                        edition = relate_info.getEdition();
                    }
                }

                // startPosition is taken before appending; the call disables every existing row
                // and pushes a refresh.
                startPosition = mDatas.size();
                updateMDatasIsCanOper(0, startPosition, false);
                if (step_list != null) {
                    for (QuestionTeachInfoStepListData questionTeachInfoStepListData : step_list) {
                        TopicData topicData = new TopicData();
                        // New step rows are type 1 and start with no highlight, circle 0, no
                        // connection, and not operable until step code 1 enables them.
                        topicData.setType(1);
                        topicData.setViewholder_one_bgcolor_type(0);
                        topicData.setViewholder_one_circle_type(0);
                        topicData.setViewholder_one_isconnection(false);
                        topicData.setCanOper(false);
                        topicData.setQuestionTeachInfoStepListData(questionTeachInfoStepListData);
                        mDatas.add(topicData);

                        // A type-5 step links a range of top-level steps. It scans all rows, older
                        // ones included, and every indent-0 row whose step_id lies in [start, end]
                        // gets connection type 0 at start, 2 at end and 1 between. Example: start
                        // 3 and end 5 give 0, 1 and 2; when start equals end the row gets 2.
                        if (questionTeachInfoStepListData.getType() == 5) {
                            QuestionTeachInfoStepListRelateInfoPatternRangeData pattern_range = questionTeachInfoStepListData.getRelate_info().getPattern_range();
                            if (pattern_range != null) {
                                int start = pattern_range.getStart();
                                int end = pattern_range.getEnd();

                                for (TopicData topicData2 : mDatas) {
                                    QuestionTeachInfoStepListData questionTeachInfoStepListData2 = topicData2.getQuestionTeachInfoStepListData();
                                    if (questionTeachInfoStepListData2 != null) {
                                        if (questionTeachInfoStepListData2.getIndent_stage() == 0) {
                                            // This local step_id shadows the field, so the field
                                            // keeps the value taken from the first step.
                                            int step_id = questionTeachInfoStepListData2.getStep_id();
                                            if (start <= step_id && end >= step_id) {
                                                topicData2.setViewholder_one_isconnection(true);
                                                topicData2.setViewholder_one_connection_type(1);
                                                if (step_id == start) {
                                                    topicData2.setViewholder_one_connection_type(0);
                                                }
                                                if (step_id == end) {
                                                    topicData2.setViewholder_one_connection_type(2);
                                                }

                                                // Connected rows drop back to circle 0 unless
                                                // already checked (2), undoing the freeze above for
                                                // rows inside the range.
                                                if (topicData2.getViewholder_one_circle_type() != 2) {//check
                                                    topicData2.setViewholder_one_circle_type(0);
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }
                }

                // Consecutive teach items share one type-2 row, even across responses when the
                // last existing row is already a teach row; three items after a step row make one
                // new row holding all three.
                if (teach_list != null) {
                    for (QuestionTeachInfoTeachListData questionTeachInfoTeachListData : teach_list) {
                        TopicData topicData3 = mDatas.isEmpty() ? null : mDatas.get(mDatas.size() - 1);
                        if (topicData3 != null && topicData3.getType() == 2) {
                            topicData3.getTeach_list().add(questionTeachInfoTeachListData);
                        } else {
                            TopicData topicData = new TopicData();
                            topicData.setType(2);
                            ArrayList<QuestionTeachInfoTeachListData> teach_list2 = new ArrayList<>();
                            teach_list2.add(questionTeachInfoTeachListData);
                            topicData.setTeach_list(teach_list2);
                            mDatas.add(topicData);
                        }
                    }
                }

                // endPosition is exclusive; it equals startPosition when nothing was appended.
                endPosition = mDatas.size();

            }
        }


        // A video is offered only when the last row is a teach row whose last item has edition 2
        // or more. A non-null jump_info that differs from vedioPath plays and is remembered; the
        // same path or null does not play. In any other case isVedioPlay is left unchanged.
        if (mDatas.size() - 1 >= 0) {
            TopicData topicData5 = mDatas.get(mDatas.size() - 1);
            if (topicData5.getType() == 2) {
                ArrayList<QuestionTeachInfoTeachListData> teach_list5 = topicData5.getTeach_list();
                if (teach_list5 != null && teach_list5.size() > 0) {
                    if (teach_list5.size() - 1 >= 0) {
                        QuestionTeachInfoTeachListRelateInfoData relate_info5 = teach_list5.get(teach_list5.size() - 1).getRelate_info();
                        if (relate_info5 != null) {
                            if (relate_info5.getEdition() >= 2) {
                                String jump_info = relate_info5.getJump_info();
                                if (jump_info != null && !jump_info.equals(vedioPath)) {
                                    isVedioPlay = true;
                                    vedioPath = jump_info;
                                } else {
                                    isVedioPlay = false;
                                }
                            }
                        }
                    }

                }
            }
        }

        // The remembered vedioPath is forwarded, but reflashBottomVoice uses it only while
        // isVedioPlay is set.
        mViewRef.get().setTopicAdapter(mDatas, isBackTop);
        reflashBottomVoice(vedioPath);
    }

    /**
     * Applies to the half-open range [start, end), skips indices outside the list, and always
     * refreshes the view while one exists.
     */
    private void updateMDatasIsCanOper(int start, int end, boolean isCanOper) {
        if (mViewRef.get() != null) {
            for (int i = start; i < end; i++) {
                if (i >= 0 && i < mDatas.size()) {
                    mDatas.get(i).setCanOper(isCanOper);
                }
            }
            mViewRef.get().setTopicAdapter(mDatas, isBackTop);
        }
    }

    /**
     * Highlights a row (background 1); an out-of-range index changes nothing but the view is still
     * refreshed.
     */
    public void executeTopicStepClickEvent(int targetPosition) {
        if (mViewRef.get() != null) {
            isBackTop = false;
            if (targetPosition >= 0 && targetPosition < mDatas.size()) {
                mDatas.get(targetPosition).setViewholder_one_bgcolor_type(1);
            }
            mViewRef.get().setTopicAdapter(mDatas, isBackTop);
        }
    }

    /**
     * Clears a row's highlight back to background 0, with the same bounds handling as the click.
     */
    public void executeTopicStepCancelEvent(int targetPosition) {
        if (mViewRef.get() != null) {
            isBackTop = false;
            if (targetPosition >= 0 && targetPosition < mDatas.size()) {
                mDatas.get(targetPosition).setViewholder_one_bgcolor_type(0);
            }
            mViewRef.get().setTopicAdapter(mDatas, isBackTop);
        }

    }


    /**
     * The flag and target are stored before the request so its callbacks can finalize or undo the
     * row. Step types 0 to 3 send an explain-step request (code 3) with the row's step_id; any
     * other type takes the pattern id and edition from relate_info and sends code 7. These
     * overwrite the fields that the next request reads.
     */
    public void executeTopicStepCheckEvent(int targetPosition, QuestionTeachInfoStepListData questionTeachInfoStepListData) {

        isExecuteTopicStepCheckEvent = true;
        isBackTop = false;
        this.targetPosition = targetPosition;

        int type = questionTeachInfoStepListData.getType();
        if (type == 0 || type == 1 || type == 2 || type == 3) {
            step_id = questionTeachInfoStepListData.getStep_id();
            executeNext(3);
        } else {
            QuestionTeachInfoStepListRelateInfoData relate_info = questionTeachInfoStepListData.getRelate_info();
            id = relate_info.getPattern_id();
            edition = relate_info.getEdition();
            executeNext(7);
        }
    }

    /**
     * Finalizes a check: rows before the target are frozen as in initData, and the target becomes
     * checked (circle 2), unhighlighted and disabled. Rows after it up to endPosition - 1 are
     * removed; for example, 10 rows with endPosition 10 and target 6 lose rows 9, 8 and 7, leaving
     * 7.
     */
    private void executeTopicStepCheckEventSuccess() {
        if (isExecuteTopicStepCheckEvent && mViewRef.get() != null) {
            isExecuteTopicStepCheckEvent = false;
            for (int i = 0; i < targetPosition; i++) {
                if (i < mDatas.size()) {
                    if (!mDatas.get(i).isViewholder_one_isconnection()) {
                        if (mDatas.get(i).getViewholder_one_circle_type() == 0) {//none
                            mDatas.get(i).setViewholder_one_circle_type(1);
                        }
                    }
                    mDatas.get(i).setCanOper(false);
                }
            }
            if (targetPosition >= 0 && targetPosition < mDatas.size()) {
                mDatas.get(targetPosition).setViewholder_one_bgcolor_type(0);
                mDatas.get(targetPosition).setViewholder_one_circle_type(2);//check
                mDatas.get(targetPosition).setCanOper(false);
            }


            // remove from the end so earlier indexes stay valid
            for (int i = endPosition - 1; i > targetPosition; i--) {
                if (i >= 0 && i < mDatas.size()) {
                    mDatas.remove(i);
                }
            }

            // Collapsing the range to the list size means step code 1 enables nothing until the
            // next response appends rows.
            startPosition = mDatas.size();
            endPosition = mDatas.size();

            mViewRef.get().setTopicAdapter(mDatas, isBackTop);
        }
    }

    /**
     * One-shot flag: initData sets it when a new video path appears, and reflashBottomVoice clears
     * it when it passes the path on.
     */
    private boolean isVedioPlay = false;

    /**
     * Shows the voice entry at voicePosition. When the index is past the end of the list nothing
     * changes, so extra step codes 0 or 1 leave the prompt as it is.
     */
    private void reflashBottomVoice(String vedioPath) {
        if (mViewRef.get() != null && questionTeachInfoData != null) {
            ArrayList<QuestionTeachInfoVoiceData> voice_list = questionTeachInfoData.getVoice();
            if (voice_list != null && voice_list.size() > voicePosition) {
                QuestionTeachInfoVoiceData questionTeachInfoVoiceData = voice_list.get(voicePosition);
                String text = questionTeachInfoVoiceData.getText();
                String voice_text = questionTeachInfoVoiceData.getVoice_text();
                ArrayList<QuestionTeachInfoVoiceButtonData> button_list = questionTeachInfoVoiceData.getButton();
                if (isVedioPlay) {
                    isVedioPlay = false;
                    mViewRef.get().updateVoice(text, voice_text, button_list, vedioPath);
                } else {
                    mViewRef.get().updateVoice(text, voice_text, button_list, null);
                }
            }
        }
    }

    /**
     * Maps a step code from the view: 0 and 1 act locally, 2 to 8 send teaching requests, 9
     * navigates, 10 completes the mission, and 11 uploads history. The line view is hidden first
     * and shown again only for code 2; unknown codes just hide it.
     */
    public void executeNext(int stepType) {
        if (mViewRef.get() != null) {
            mViewRef.get().setlineViewVisibility(View.INVISIBLE);
            switch (stepType) {
                case 0://ready
                    // Moves to the next voice prompt without a network call.
                    voicePosition++;
                    reflashBottomVoice(null);
                    break;

                case 1://goto answer
                    voicePosition++;
                    reflashBottomVoice(null);
                    // Makes the rows of the latest response operable so the user can pick one.
                    updateMDatasIsCanOper(startPosition, endPosition, true);
                    break;

                case 2://next1
                    // Codes 2 to 7 differ only in request type (1, 2 or 3) and response: 1 for the
                    // "next" codes 2, 4 and 6, and 0 for the explain codes 3, 5 and 7. Type 1
                    // sends step data, while types 2 and 3 send id and edition.
                    QuestionTeach questionTeach2 = new QuestionTeach();
                    questionTeach2.setType(1);
                    QuestionTeachBean questionTeach2Bean = new QuestionTeachBean();
                    questionTeach2Bean.setResponse(1);
                    questionTeach2Bean.setCurrent_state(current_state);
                    questionTeach2.setData(questionTeach2Bean);
                    questionTeach((Context) mViewRef.get(), questionTeach2);
                    mViewRef.get().setlineViewVisibility(View.VISIBLE);
                    break;

                case 3://explain step
                    QuestionTeach questionTeach3 = new QuestionTeach();
                    questionTeach3.setType(1);
                    QuestionTeachBean questionTeach3Bean = new QuestionTeachBean();
                    questionTeach3Bean.setResponse(0);
                    questionTeach3Bean.setCurrent_state(current_state);
                    questionTeach3Bean.setStep_id(step_id);
                    questionTeach3Bean.setIndent_stage(indent_stage);
                    questionTeach3.setData(questionTeach3Bean);
                    questionTeach((Context) mViewRef.get(), questionTeach3);
                    break;


                case 4://next2
                    QuestionTeach questionTeach4 = new QuestionTeach();
                    questionTeach4.setType(2);
                    QuestionTeachBean questionTeach4Bean = new QuestionTeachBean();
                    questionTeach4Bean.setResponse(1);
                    questionTeach4Bean.setCurrent_state(current_state);
                    questionTeach4Bean.setId(id);
                    questionTeach4Bean.setEdition(edition);
                    questionTeach4Bean.setIndent_stage(indent_stage);
                    questionTeach4.setData(questionTeach4Bean);
                    questionTeach((Context) mViewRef.get(), questionTeach4);
                    break;

                case 5://class explain 1
                    QuestionTeach questionTeach5 = new QuestionTeach();
                    questionTeach5.setType(2);
                    QuestionTeachBean questionTeach5Bean = new QuestionTeachBean();
                    questionTeach5Bean.setResponse(0);
                    questionTeach5Bean.setCurrent_state(current_state);
                    questionTeach5Bean.setId(id);
                    questionTeach5Bean.setEdition(edition);
                    questionTeach5Bean.setIndent_stage(indent_stage);
                    questionTeach5.setData(questionTeach5Bean);
                    questionTeach((Context) mViewRef.get(), questionTeach5);
                    break;

                case 6://next3
                    QuestionTeach questionTeach6 = new QuestionTeach();
                    questionTeach6.setType(3);
                    QuestionTeachBean questionTeach6Bean = new QuestionTeachBean();
                    questionTeach6Bean.setResponse(1);
                    questionTeach6Bean.setCurrent_state(current_state);
                    questionTeach6Bean.setId(id);
                    questionTeach6Bean.setEdition(edition);
                    questionTeach6Bean.setIndent_stage(indent_stage);
                    questionTeach6.setData(questionTeach6Bean);
                    questionTeach((Context) mViewRef.get(), questionTeach6);
                    break;
                case 7://knowledge initial
                    QuestionTeach questionTeach7 = new QuestionTeach();
                    questionTeach7.setType(3);
                    QuestionTeachBean questionTeach7Bean = new QuestionTeachBean();
                    questionTeach7Bean.setResponse(0);
                    questionTeach7Bean.setCurrent_state(current_state);
                    questionTeach7Bean.setId(id);
                    questionTeach7Bean.setEdition(edition);
                    questionTeach7Bean.setIndent_stage(indent_stage);
                    questionTeach7.setData(questionTeach7Bean);
                    questionTeach((Context) mViewRef.get(), questionTeach7);
                    break;

                case 8://make problem
                    // Type 4 carries no data; isBackMakeProblem makes the success handler open
                    // MakeProblemActivity with isNeedNote.
                    QuestionTeach questionTeach8 = new QuestionTeach();
                    questionTeach8.setType(4);
                    isBackMakeProblem = true;
                    questionTeach((Context) mViewRef.get(), questionTeach8);
                    break;

                case 9://go make problem only
                    // Opens the make-problem screen directly with no request, then posts a sticky
                    // event with the opposite flags to the one step code 8 posts.
                    Intent intent = new Intent((Context) mViewRef.get(), MakeProblemActivity.class);
                    ((Context) mViewRef.get()).startActivity(intent);
                    EventBus.getDefault().postSticky(new BackMakeProblemEvent(false, true));
                    break;

                case 10://result cue
                    missionCurrentComplete((Context) mViewRef.get());
                    break;


                case 11:
                    // Builds the history in row order: each step row adds one type-0 entry, and
                    // each teach item adds one type-1 entry. A null or empty jump_info is set to
                    // "" on the shared teach item itself, which also changes the row data.
                    ArrayList<QuestionHistoriesDataStepTeachHistories> step_teach_histories = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        TopicData topicData = mDatas.get(i);
                        QuestionTeachInfoStepListData questionTeachInfoStepListData = topicData.getQuestionTeachInfoStepListData();
                        if (questionTeachInfoStepListData != null) {
                            QuestionHistoriesDataStepTeachHistories questionHistoriesDataStepTeachHistories = new QuestionHistoriesDataStepTeachHistories();
                            questionHistoriesDataStepTeachHistories.setType(0);
                            questionHistoriesDataStepTeachHistories.setContent(questionTeachInfoStepListData);
                            step_teach_histories.add(questionHistoriesDataStepTeachHistories);
                        }

                        ArrayList<QuestionTeachInfoTeachListData> teach_list = topicData.getTeach_list();
                        if (teach_list != null && teach_list.size() > 0) {
                            for (QuestionTeachInfoTeachListData questionTeachInfoTeachListData : teach_list) {
                                QuestionHistoriesDataStepTeachHistories questionHistoriesDataStepTeachHistories = new QuestionHistoriesDataStepTeachHistories();
                                questionHistoriesDataStepTeachHistories.setType(1);
                                if (questionTeachInfoTeachListData.getRelate_info() != null) {
                                    if (TextUtils.isEmpty(questionTeachInfoTeachListData.getRelate_info().getJump_info())) {
                                        questionTeachInfoTeachListData.getRelate_info().setJump_info("");
                                    }
                                }
                                questionHistoriesDataStepTeachHistories.setContent(questionTeachInfoTeachListData);
                                step_teach_histories.add(questionHistoriesDataStepTeachHistories);
                            }
                        }
                    }

                    // answer_set is handed over by reference, so the answers recorded so far are
                    // included.
                    questionHistoriesData.setAnswer_set(answer_set);
                    questionHistoriesData.setStep_teach_histories(step_teach_histories);
                    questionHistories((Context) mViewRef.get());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Follows the same flow as questionTeach, but it does not reset isBackTop, record answers,
     * post the sticky event, or undo a failed check.
     */
    private void questionHistories(final Context context) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                topicModel.questionHistories(new MySubscriber<ResultData<QuestionTeachData>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onNext(ResultData<QuestionTeachData> result) {
                        if (result.getData() != null) {
                            // A pending step code 8 flag is also consumed by this response.
                            if (isBackMakeProblem) {
                                isBackMakeProblem = false;
                                Intent intent = new Intent((Context) mViewRef.get(), MakeProblemActivity.class);
                                intent.putExtra("isNeedNote",true);
                                ((Context) mViewRef.get()).startActivity(intent);
                            }
                            // Runs before initData for the same reason as in questionTeach:
                            // pruning has to use the previous endPosition.
                            executeTopicStepCheckEventSuccess();
                            initData(result.getData());
                        }
                    }
                }, mSubscription, questionHistoriesData);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Sends the completion request; any result opens SummaryReportActivity with
     * isMissionCurrentComplete and finishes the current screen, so the view must be an Activity.
     */
    private void missionCurrentComplete(final Context context) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                topicModel.missionCurrentComplete(new MySubscriber<ResultData<String>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();

                    }

                    @Override
                    public void onNext(ResultData<String> result) {
                        // The response payload is not read; reaching onNext is enough to move on.
                        Intent intent = new Intent((Context) mViewRef.get(), SummaryReportActivity.class);
                        intent.putExtra("isMissionCurrentComplete", true);
                        ((Context) mViewRef.get()).startActivity(intent);
                        ((Activity) mViewRef.get()).finish();
                    }
                }, mSubscription);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }

        }
    }
}
