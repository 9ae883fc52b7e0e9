/*
 * Loads one solved-problem history and turns it into view data. questionHistoriesById fetches the
 * record and parses its answer sets, its step and teach entries (into the TopicData list for the
 * adapter) and its summary items (for the bottom view). It then resolves the question file: a
 * local copy listed in SQLite is used when it still exists, otherwise the file is downloaded. The
 * file is read on a pool thread and handed back through MyHandler, whose bindData passes the
 * parsed problem, the answer sets and the stored question index to the view. executeNext pages
 * through the summary items, and recycleData stops downloads and reads so that late results are
 * dropped.
 */
package com.lantara.aixizi.studylib.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.ibooker.zmalllib.utils.FileUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.MakeProblemData;
import com.lantara.aixizi.commonlib.bean.MakeProblemQuestionData;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesDataAnswerSet;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesSummaryData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListRelateInfoPatternRangeData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoTeachListData;
import com.lantara.aixizi.commonlib.bean.TopicData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.download.FileDownLoadUtil;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDao;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.JsonUtil;
import com.lantara.aixizi.commonlib.utils.MakeProblemJsonFileUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.studylib.model.SolveProblemHistoryInfoModel;
import com.lantara.aixizi.studylib.view.ISolveProblemHistoryInfoView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolveProblemHistoryInfoPresenter<V extends ISolveProblemHistoryInfoView> extends BasePresenter<V> {

    private SolveProblemHistoryInfoModel solveProblemHistoryInfoModel;
    /**
     * Step and teach topics built from step_teach_histories. Entries are only appended here, and
     * the whole list is given to setTopicAdapter.
     */
    private ArrayList<TopicData> mDatas;
    /**
     * Summary items shown one at a time in the bottom view; executeNext indexes into this list.
     */
    private ArrayList<QuestionHistoriesSummaryData> summary;
    private ArrayList<QuestionHistoriesDataAnswerSet> answerSets;
    /**
     * Replaced by the background file read and read later by bindData on the handler's thread.
     */
    private MakeProblemData makeProblemData;
    /**
     * Copied from the position passed to questionHistoriesById when getQuestion runs, and
     * forwarded by bindData.
     */
    private int question_index;
    /**
     * Runs file reads; readMakeProblemJsonContent creates a new pool if this one is null or shut
     * down.
     */
    private ExecutorService executor;
    private MyHandler mHandler;

    public SolveProblemHistoryInfoPresenter() {
        solveProblemHistoryInfoModel = new SolveProblemHistoryInfoModel();
        mDatas = new ArrayList<>();
        summary = new ArrayList<>();
        answerSets = new ArrayList<>();
        makeProblemData = new MakeProblemData();

        executor = Executors.newCachedThreadPool();
        // Handler() binds to the Looper of the thread that builds the presenter, so bindData runs
        // on that thread rather than on the pool thread doing the read.
        mHandler = new MyHandler(this);
    }

    /**
     * Stops downloads and background reads. After this the handler is null, so a read that still
     * finishes drops its result.
     */
    public void recycleData() {
        FileDownLoadUtil.getInstance().destoryFileDownLoad();
        if (executor != null) executor.shutdownNow();
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
    }

    /**
     * Keeps only a weak reference so a queued message does not hold the presenter alive.
     * handleMessage ignores the message payload and just calls bindData, which reads the
     * presenter's fields.
     */
    static class MyHandler extends Handler {
        WeakReference<SolveProblemHistoryInfoPresenter> weakRef;

        MyHandler(SolveProblemHistoryInfoPresenter presenter) {
            weakRef = new WeakReference(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                weakRef.get().bindData();
            }
        }
    }

    /**
     * Uses whatever makeProblemData, answerSets and question_index hold when the message is
     * handled, not values carried in the message.
     */
    private void bindData() {
        if (mViewRef.get() != null) {
            mViewRef.get().initTopicProblemPart(makeProblemData, answerSets, question_index);
        }
    }

    /**
     * Fetches the history by id and fills the view; position becomes the question index passed on
     * to getQuestion. The context is expected to be an Activity, because onLogin casts it in order
     * to finish it after routing to the login screen.
     */
    public void questionHistoriesById(Context context, String id, int position) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                solveProblemHistoryInfoModel.questionHistoriesById(new MySubscriber<ResponseBody>() {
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
                    public void onNext(ResponseBody response) {
                        try {
                            // The body can be read as a string once; the finally block closes it
                            // on every path, including parse failures.
                            String result = response.string();
                            JSONObject data = new JSONObject(result).optJSONObject("data");
                            if (data != null) {
                                String answerSet = data.optString("answer_set");
                                answerSets = JsonUtil.getInstance().jSONAnalysisQuestionHistoriesDataAnswerSetList(answerSet);

                                // Entries arrive in order. Each type-0 step becomes a type-1
                                // topic, and consecutive type-1 teach entries are grouped into one
                                // type-2 topic. For example, [step A, teach x, teach y, step B,
                                // teach z] yields [A, {x,y}, B, {z}].
                                JSONArray step_teach_histories = data.optJSONArray("step_teach_histories");
                                if (step_teach_histories != null) {
                                    ArrayList<QuestionTeachInfoTeachListData> mData = null;
                                    for (int i = 0; i < step_teach_histories.length(); i++) {
                                        JSONObject object = step_teach_histories.optJSONObject(i);
                                        if (object != null) {
                                            int type = object.optInt("type");
                                            String content = object.optString("content");
                                            // type 0: step entry, type 1: teach entry
                                            if (type == 0) {
                                                // Teach entries collected since the previous step
                                                // are grouped into one type-2 topic before the next
                                                // step is added. Teach entries after the last step
                                                // are grouped the same way once the loop ends.
                                                if (mData != null && mData.size() > 0) {
                                                    TopicData topicData = new TopicData();
                                                    topicData.setType(2);
                                                    topicData.setTeach_list(mData);

                                                    topicData.setCanOper(false);
                                                    mDatas.add(topicData);
                                                    mData = null;
                                                }
                                                QuestionTeachInfoStepListData data1 = JsonUtil.getInstance().jSONAnalysisQuestionTeachInfoStepListData(content);
                                                TopicData topicData = new TopicData();
                                                topicData.setType(1);
                                                topicData.setQuestionTeachInfoStepListData(data1);

                                                topicData.setCanOper(false);
                                                mDatas.add(topicData);
                                                // A type-5 step with a pattern range links the
                                                // earlier top-level steps (indent_stage 0) whose
                                                // step_id lies in [start, end], including the step
                                                // just added. With start 3 and end 5, step 3 gets
                                                // connection type 0, step 4 gets 1 and step 5 gets
                                                // 2. A circle type of 2 is kept; any other circle
                                                // type is set to 0.
                                                if (data1.getType() == 5) {
                                                    QuestionTeachInfoStepListRelateInfoPatternRangeData pattern_range = data1.getRelate_info().getPattern_range();
                                                    if (pattern_range != null) {
                                                        int start = pattern_range.getStart();
                                                        int end = pattern_range.getEnd();
                                                        for (TopicData topicData1 : mDatas) {
                                                            QuestionTeachInfoStepListData questionTeachInfoStepListData = topicData1.getQuestionTeachInfoStepListData();
                                                            if (questionTeachInfoStepListData == null) continue;
                                                            if (questionTeachInfoStepListData.getIndent_stage() != 0) continue;
                                                            int step_id = questionTeachInfoStepListData.getStep_id();
                                                            if (start > step_id || end < step_id) continue;
                                                            topicData1.setViewholder_one_isconnection(true);
                                                            topicData1.setViewholder_one_connection_type(1);
                                                            // The end check runs after the start check, so a
                                                            // range with start equal to end leaves that single
                                                            // step with connection type 2.
                                                            if (step_id == start)
                                                                topicData1.setViewholder_one_connection_type(0);
                                                            if (step_id == end)
                                                                topicData1.setViewholder_one_connection_type(2);
                                                            if (topicData1.getViewholder_one_circle_type() != 2)
                                                                topicData1.setViewholder_one_circle_type(0);
                                                        }
                                                    }
                                                }
                                            } else if (type == 1) {
                                                QuestionTeachInfoTeachListData data1 = JsonUtil.getInstance().jSONAnalysisQuestionTeachInfoTeachListData(content);
                                                if (mData == null) {
                                                    mData = new ArrayList<>();
                                                }
                                                mData.add(data1);
                                            }
                                        }
                                    }
                                    if (mData != null && mData.size() > 0) {
                                        TopicData topicData = new TopicData();
                                        topicData.setType(2);
                                        topicData.setTeach_list(mData);

                                        topicData.setCanOper(false);
                                        mDatas.add(topicData);
                                        mData = null;
                                    }
                                }

                                String summaryjson = data.optString("summary");
                                summary = JsonUtil.getInstance().jSONAnalysisQuestionHistoriesSummaryDataList(summaryjson);

                                String question = data.optString("question");
                                // May return before the question file is read, so the adapter and
                                // bottom view are normally filled before bindData delivers the
                                // problem data.
                                getQuestion(context, question, position);

                                mViewRef.get().setTopicAdapter(mDatas);

                                if (summary != null && summary.size() > 0) {
                                    // The bottom view starts at summary item 0, the same place a
                                    // myPosition of 9 in executeNext returns to.
                                    mViewRef.get().updateBottomView(0, summary.get(0));
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            response.close();
                        }
                    }
                }, mSubscription, id);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * A myPosition of 0 moves to the next summary item and does nothing past the last item. A
     * value of 9 restarts at the first item; any other value does nothing.
     */
    public void executeNext(int position, int myPosition) {
        if (mViewRef.get() != null) {
            switch (myPosition){
                case 0:
                    // With four summary items, position 2 shows item 3, while position 3 gives 4,
                    // which is out of range and shows nothing. A position of -1 shows item 0.
                    int newPosition = position+1;
                    if (summary != null && newPosition >= 0 && newPosition < summary.size()) {
                        QuestionHistoriesSummaryData historiesSummaryData = summary.get(newPosition);
                        mViewRef.get().updateBottomView(newPosition,historiesSummaryData);
                    }
                    break;
                case 9:
                    if (summary != null && summary.size() > 0) {
                        mViewRef.get().updateBottomView(0, summary.get(0));
                    }
                    break;
            }
        }
    }

    /**
     * The question URL is the SQLite key. A record whose file still exists is read directly. A
     * record with an empty or missing file is deleted, and the file is downloaded again. With no
     * record, the file is downloaded straight away. The field is set first so bindData later sees
     * this call's index.
     */
    private void getQuestion(final Context context, final String question, int question_index) {
        if (mViewRef.get() != null) {
            this.question_index = question_index;
            SQLiteDao sqLiteDao = new SQLiteDaoImpl(context);
            MakeProblemQuestionData data = sqLiteDao.selectMakeProblemQuestionDataByUrl(question);
            if (data != null) {
                String filePath = data.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        readMakeProblemJsonContent(file);
                        return;
                    }
                }
                sqLiteDao.deleteMakeProblemQuestionDataByUrl(question);
            }
            downLoadFile(context, question);
        }
    }

    private void downLoadFile(final Context context, final String question) {
        if (mViewRef.get() != null) {
            // Offline, only a toast is shown, and makeProblemData stays as it was.
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                solveProblemHistoryInfoModel.downLoadFile(new MySubscriber<ResponseBody>() {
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
                    public void onNext(ResponseBody result) {
                        // The saved name is the text after the last '/'. For example,
                        // ".../q/abc.json" gives "abc.json"; a URL without '/' gives lastIndexOf
                        // -1, so the whole string is used.
                        String name = question.substring(question.lastIndexOf("/") + 1);
                        // Files go to a fixed aixizhi/question folder under FileUtil.SDPATH, so
                        // two URLs with the same last segment share one file.
                        String fileDir = FileUtil.SDPATH + File.separator + "aixizhi" + File.separator + "question" + File.separator;
                        FileDownLoadUtil.getInstance()
                                .downloadFile(result, fileDir, name)
                                .setOnDownLoadListener(new FileDownLoadUtil.OnDownLoadListener() {
                                    @Override
                                    public void onDownLoadStart() {
                                        mViewRef.get().showToast("文件开始保存！");
                                    }

                                    @Override
                                    public void onDownLoad(int lenght) {
                                        mViewRef.get().showToast("文件保存中...");
                                    }

                                    @Override
                                    public void onDownLoadError(Exception e) {
                                        // The response body is closed on both the failure and the
                                        // completion callback once saving ends.
                                        result.close();
                                        mViewRef.get().showToast("文件保存失败！");
                                    }

                                    @Override
                                    public void onDownLoadCompleted(File file) {
                                        result.close();
                                        // Only a file that actually exists after saving is parsed;
                                        // otherwise the save is reported as failed.
                                        if (file.exists()) {
                                            readMakeProblemJsonContent(file);
                                        } else {
                                            mViewRef.get().showToast("文件保存失败！");
                                        }
                                    }
                                });
                    }
                }, mSubscription, question);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * The Runnable is wrapped in a Thread object but handed to the executor, so it runs on a pool
     * thread and the Thread itself is never started. The parsed result is stored in
     * makeProblemData before the message is sent.
     */
    private void readMakeProblemJsonContent(final File file) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                makeProblemData = MakeProblemJsonFileUtil.readMakeProblemJsonFile(file);
                Message message = new Message();
                message.obj = makeProblemData;
                // Reading mHandler into a local means one null check covers the send, even if
                // recycleData clears the field on another thread in between; after recycleData the
                // result is dropped.
                MyHandler handler = mHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });

        // recycleData shuts the pool down, so a later read gets a fresh pool. Its result still has
        // no handler to deliver to.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(thread);
    }

}
