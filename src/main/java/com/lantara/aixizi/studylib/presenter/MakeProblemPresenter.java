/*
 * Loads one practice question and shows its stem and answer options. question asks the server for
 * the question file URL and looks it up in SQLite. If a stored file still exists, it is read.
 * Otherwise the stale row is removed, and downLoadFile saves the file under the question folder,
 * records it, and reads it. Reading runs on executor, and MyHandler brings the result to its own
 * thread, where bindData pushes options, stem and first image to the view. recycleMakeProblem
 * stops downloads, the executor and the handler, after which a finished read no longer binds.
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
import com.lantara.aixizi.commonlib.bean.MakeProblemOptions;
import com.lantara.aixizi.commonlib.bean.MakeProblemQuestionData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.download.FileDownLoadUtil;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDao;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.MakeProblemJsonFileUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.studylib.model.MakeProblemModel;
import com.lantara.aixizi.studylib.view.IMakeProblemView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class MakeProblemPresenter<V extends IMakeProblemView> extends BasePresenter<V> {

    private MakeProblemModel makeProblemModel=new MakeProblemModel();

    /**
     * Replaced by each JSON read; bindData takes its options and stem from here.
     */
    private MakeProblemData makeProblemData=new MakeProblemData();

    /**
     * After binding, this is the options list of makeProblemData itself, so choice flags set here
     * change that data.
     */
    private ArrayList<MakeProblemOptions> mDatas=new ArrayList<>();

    /**
     * Set from the stored row or from the download before the file is read, so bindData shows the
     * matching number.
     */
    private int question_index;

    public MakeProblemData getMakeProblemData(){
        return this.makeProblemData;
    }
    public int getQuestion_index(){
        return this.question_index;
    }

    private ExecutorService executor= Executors.newCachedThreadPool();

    /* 解决匿名Handler引起的内存溢出 */
    static class MyHandler extends Handler{
        /**
         * Holds the presenter weakly, so pending messages do not keep it alive.
         */
        WeakReference<MakeProblemPresenter> weakRef;

        MyHandler(MakeProblemPresenter presenter){
            this.weakRef=new WeakReference<>(presenter);
        }

        /**
         * Any non-null message triggers bindData; the message's obj is never read, because the
         * data comes from the presenter field.
         */
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg!=null){
                weakRef.get().bindData();
            }
        }
    }

    /**
     * Handler() binds to the Looper of the thread that builds the presenter, so bindData runs on
     * that thread.
     */
    private MyHandler mHandler=new MyHandler(this);

    /**
     * Order matters: downloads stop, running reads are interrupted, and pending messages are
     * removed. The handler is then set to null, so a read that ends later has no handler to send
     * to.
     */
    public void recycleMakeProblem(){
        FileDownLoadUtil.getInstance().destoryFileDownLoad();
        if(executor!=null){
            executor.shutdownNow();
        }
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }

    /**
     * Marks only the option at position as chosen and clears all others; an out-of-range position
     * changes nothing. Example: position 2 of 4 options gives false, false, true, false.
     */
    public void reflashOptionsRv(int position){
        if(position>=0&&position<mDatas.size()){
            if(this.mViewRef.get()!=null){
                for(int m=0;m<mDatas.size();m++){
                    MakeProblemOptions mpo=mDatas.get(m);
                    mpo.setChoose(m==position);
                    mDatas.set(m,mpo);
                }
                mViewRef.get().setMakeProblemAdapter(mDatas);
            }
        }
    }

    /**
     * Runs on the handler's thread after a read. The options are pushed even when there is no
     * stem, and only the first stem image is shown.
     */
    private void bindData(){
        if(this.mViewRef.get()!=null){
            if(this.makeProblemData!=null){
                mDatas=makeProblemData.getOptions();
            }
            mViewRef.get().setMakeProblemAdapter(mDatas);

            if(makeProblemData!=null&&makeProblemData.getStem()!=null){
                mViewRef.get().updateProblemTv(question_index, makeProblemData.getStem().getText());
                ArrayList<String> imgData= makeProblemData.getStem().getImg();
                if(imgData!=null&&imgData.size()>0){
                    mViewRef.get().showProbleImg(imgData.get(0));
                }
            }
        }
    }

    /**
     * Parses the file off the calling thread and signals the handler when done. A shut-down
     * executor is recreated, so reads still run after recycleMakeProblem, but they do not bind
     * because the handler is null.
     */
    private void readMakeProblemJsonContent(File file){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                makeProblemData=MakeProblemJsonFileUtil.readMakeProblemJsonFile(file);
                Message message=new Message();
                message.obj=makeProblemData;
                // Copying to a local means a null set by recycleMakeProblem between the check and
                // the send cannot be dereferenced.
                MyHandler handler=mHandler;
                if(handler!=null){
                    handler.sendMessage(message);
                }
            }
        });
        if(executor==null||executor.isShutdown()){
            executor= Executors.newCachedThreadPool();
        }
        executor.execute(thread);
    }

        /**
         * Synchronized on the presenter, though the callbacks run later, outside the lock.
         */
        public synchronized void question(final Context context){
        if(this.mViewRef.get()!=null) {
            if(NetworkUtil.isNetworkConnected(context)){
                this.mViewRef.get().showProDialog();
                this.makeProblemModel.question(new MySubscriber<ResultData<MakeProblemQuestionData>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if(errorData!=null){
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
                    public void onNext(ResultData<MakeProblemQuestionData> result) {
                        if(result.getData()!=null){
                            SQLiteDao sqLiteDao=new SQLiteDaoImpl(context);
                            // The question URL is the key of the stored row.
                            MakeProblemQuestionData makeProblemQuestionDataInDb=sqLiteDao.selectMakeProblemQuestionDataByUrl(result.getData().getQuestion());
                            if(makeProblemQuestionDataInDb!=null){/* 题目链接在数据库有存储 */
                                String filePath= makeProblemQuestionDataInDb.getFilePath();
                                // A stored file is reused only if its path is non-empty and names
                                // an existing regular file; the return then skips the download.
                                if(!TextUtils.isEmpty(filePath)){
                                    File file=new File(filePath);
                                    if(file.exists()&&file.isFile()){
                                        question_index= makeProblemQuestionDataInDb.getQuestion_index();
                                        readMakeProblemJsonContent(file);
                                        return;
                                    }
                                }
                                // The row exists but its file is gone, so it is deleted before the
                                // download inserts a fresh row for the same URL.
                                sqLiteDao.deleteMakeProblemQuestionDataByUrl(result.getData().getQuestion());
                            }
                            downLoadFile(context,result.getData().getQuestion(),result.getData().getInterpret_tree_id(),result.getData().getQuestion_index());
                        }
                    }
                },this.mSubscription);
            }else{
                this.mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Downloads the question file and saves it with FileDownLoadUtil. It then records
     * interpret_tree_id, the URL, q_index and the full path, and parses the file.
     */
    private void downLoadFile(final Context context, String question, final String interpret_tree_id, final int q_index){
        if(this.mViewRef.get()!=null){
            if(NetworkUtil.isNetworkConnected(context)){
                this.mViewRef.get().showProDialog();
                this.makeProblemModel.downLoadFile(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if(errorData!=null){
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
                    public void onNext(final ResponseBody result) {
                        // Takes the text after the last slash, so "/x/y/q12.json" gives
                        // "q12.json". A URL with no slash gives the whole string, since -1 + 1 is
                        // 0.
                        String filenName = question.substring(question.lastIndexOf("/") + 1);
                        // All question files go in one folder under FileUtil.SDPATH, so same-named
                        // files from different URLs share one path.
                        final String filePath = FileUtil.SDPATH+File.separator+"aixizhi"+File.separator+"question"+File.separator;
                        FileDownLoadUtil.getInstance().downloadFile(result, filePath, filenName).setOnDownLoadListener(new FileDownLoadUtil.OnDownLoadListener() {
                            @Override
                            public void onDownLoadStart() {
                                mViewRef.get().showToast("文件开始保存！");
                            }

                            @Override
                            public void onDownLoad(int progress) {
                                // A toast is shown on every progress callback.
                                mViewRef.get().showToast("文件保存中...");
                            }

                            @Override
                            public void onDownLoadError(Exception exception) {
                                // The response body is closed on both error and completion.
                                result.close();
                                mViewRef.get().showToast("文件保存失败！");
                            }

                            @Override
                            public void onDownLoadCompleted(File file) {
                                result.close();
                                if(file.exists()){
                                    // The stored path is folder plus file name, which question
                                    // later checks for existence.
                                    MakeProblemQuestionData makeProblemQuestionData=new MakeProblemQuestionData(interpret_tree_id,question,q_index,filePath+filenName);
                                    SQLiteDao sqLiteDao=new SQLiteDaoImpl(context);
                                    sqLiteDao.insertMakeProblemQuestionData(makeProblemQuestionData);/* 数据库保存 */
                                    // Set before the read so bindData shows this question's
                                    // number.
                                    question_index=q_index;
                                    readMakeProblemJsonContent(file);/* 解析json文件 */
                                }else{
                                    mViewRef.get().showToast("文件保存失败！");
                                }
                            }
                        });
                    }
                },this.mSubscription,question);
            }else{
                this.mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
