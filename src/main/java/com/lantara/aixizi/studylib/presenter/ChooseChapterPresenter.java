/*
 * Loads a book's per-chapter scores from the server, then joins them with the textbook's chapter
 * list and hands the merged rows to the view. scoreBook fetches the scores, keeps them in
 * chapters, passes the voice text to the view, and calls bookBooksById. That method uses the
 * textbook held in the static ConstantUtil.teachingMaterialData, reading it from local storage or
 * fetching it through RequestListener when needed. Every path ends in bindData, which needs both
 * chapters and the static textbook to be filled. The static textbook is shared with other
 * presenters that read and write the same field.
 */
package com.lantara.aixizi.studylib.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.ChaptersData;
import com.lantara.aixizi.commonlib.bean.ChooseChapterBean;
import com.lantara.aixizi.commonlib.bean.ChooseChapterData;
import com.lantara.aixizi.commonlib.bean.ChooseChapterRelevantData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lantara.aixizi.commonlib.utils.DateUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.TeachingMaterialUtil;
import com.lantara.aixizi.studylib.model.ChooseChapterModel;
import com.lantara.aixizi.studylib.view.IChooseChapterView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChooseChapterPresenter<V extends IChooseChapterView> extends BasePresenter<V> {

    /**
     * Issues the score request and the textbook request for this presenter.
     */
    private ChooseChapterModel chooseChapterModel=new ChooseChapterModel();

    /**
     * Rows shown in the list; bindData clears and refills this same list on each run.
     */
    private ArrayList<ChooseChapterData> mDatas=new ArrayList<>();

    /**
     * Per-chapter scores from the last successful scoreBook; bindData matches against these, so
     * they must be set before it runs.
     */
    private ArrayList<ChooseChapterBean> chapters=new ArrayList<>();

        /**
         * Entry point of the chain. It does nothing if the view is gone, and only shows a toast if
         * there is no network. The request is added to mSubscription, so it follows that
         * subscription's lifetime.
         */
        public void scoreBook(final Context context, String book_id){
        if(mViewRef.get()!=null){
            if(NetworkUtil.isNetworkConnected(context)){
                mViewRef.get().showProDialog();
                chooseChapterModel.scoreBook(new MySubscriber<ResultData<ChooseChapterRelevantData>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        // A null error skips the toast, but the progress dialog is still closed.
                        if(errorData!=null){
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        // A login error opens the login screen and finishes the caller. The cast
                        // means context must be an Activity here.
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    public void onNext(ResultData<ChooseChapterRelevantData> result) {
                        // With null data, bookBooksById is never reached, so the list is not bound
                        // and the dialog is only closed by onCompleted.
                        if(result.getData()!=null){
                            chapters=result.getData().getChapters();
                            mViewRef.get().setAiTipTvText(result.getData().getVoice());
                            bookBooksById(context,book_id);
                        }
                    }
                },this.mSubscription);
            }else{
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Resolves the textbook in three steps: the in-memory static field, then local storage, then
     * the network. It binds at once when the first or second step succeeds.
     */
    private void bookBooksById(Context context, String book_id){
        if(this.mViewRef.get()!=null){
            if(ConstantUtil.teachingMaterialData==null){
                ConstantUtil.teachingMaterialData=TeachingMaterialUtil.readMemoryTeachingMaterialData(context);
            }
            // Still null after reading storage means nothing was saved before, so the textbook
            // must be fetched.
            if(ConstantUtil.teachingMaterialData==null){
                if(NetworkUtil.isNetworkConnected(context)){
                    mViewRef.get().showProDialog();
                    chooseChapterModel.bookBooksById(new RequestListener(context), this.mSubscription,book_id);
                }else{
                    this.mViewRef.get().showToast("当前网络不给力！");
                }
            }else{
                this.bindData();
            }
        }
    }

    /**
     * Handles the textbook request. onNext caches and saves the result, and onCompleted then
     * binds, so binding sees the new data.
     */
    private class RequestListener extends MySubscriber<ResultData<TeachingMaterialData>>{
        private Context context;

        RequestListener(Context context) {
            this.context=context;
        }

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
            ((Activity) this.context).finish();
        }

        @Override
        public void onCompleted() {
            mViewRef.get().closeProDialog();
            // If onNext stored null data, bindData falls into its error toast.
            bindData();
        }

        @Override
        public void onNext(ResultData<TeachingMaterialData> result) {
            // Overwrites the shared static textbook before saving it, so other screens see it even
            // if the save fails.
            ConstantUtil.teachingMaterialData=result.getData();
            if(TeachingMaterialUtil.writeMemoryTeachingMaterialData(context,ConstantUtil.teachingMaterialData)){
                // A sticky post is also delivered to subscribers that register after this call.
                EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
            }else{
                mViewRef.get().showToast("保存教材信息失败！");
            }
        }
    }

    /**
     * Output follows textbook chapter order, not score order. A chapter with no score is left out,
     * and only the first score with a matching id is used. Example: chapters A, B, C with scores
     * for C and A give rows A, C.
     */
    private void bindData(){
        if(mViewRef.get()!=null){
            if(ConstantUtil.teachingMaterialData!=null){
                if(this.mDatas==null){
                    this.mDatas=new ArrayList<>();
                }
                // Clearing first stops repeated binds from adding the same chapters again.
                mDatas.clear();
                for(ChaptersData cd:ConstantUtil.teachingMaterialData.getChapters()){
                    for(ChooseChapterBean ccb:chapters){
                        if(ccb.getChapter_id().equals(cd.getId())){
                            ChooseChapterData cdd=new ChooseChapterData();
                            cdd.setCurrent_score(ccb.getCurrent_score());
                            cdd.setLast_learn_score(ccb.getLast_learn_score());
                            cdd.setTimestamp(ccb.getTimestamp());
                            // Keeps both the raw timestamp and its formatted date text for the
                            // view.
                            cdd.setFormatTimestamp(DateUtil.getFormatTimeStampToDateTime(ccb.getTimestamp()));
                            cdd.setId(cd.getId());
                            cdd.setName(cd.getName());
                            cdd.setPicture(cd.getPicture());
                            mDatas.add(cdd);
                            break;
                        }
                    }
                }
                mViewRef.get().setChooseChapterAdapter(mDatas);
                mViewRef.get().setTitleTvText("选择章节-"+ConstantUtil.teachingMaterialData.getName());
                // Sets the adapter a second time 5 ms later, and only if the view is still
                // attached when the runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        V view = mViewRef.get();
                        if (view != null) {
                            view.setChooseChapterAdapter(mDatas);
                        }
                    }
                }, 5l);
            }else{
                this.mViewRef.get().showToast("未获取到教材信息！");
            }
        }
    }

}
