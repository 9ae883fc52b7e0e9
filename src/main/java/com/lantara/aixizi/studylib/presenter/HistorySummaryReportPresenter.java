/*
 * Loads the user's mission history and fills each entry's chapter name and picture from the
 * textbook's chapter list before showing it. missionHistories fetches the history into mDatas,
 * then calls bookBooksById with the book id of the user in ConstantUtil.userData. The textbook
 * comes from the static ConstantUtil.teachingMaterialData, local storage, or a fetch through
 * RequestListener, and each path ends in bindData. A failed history request shows an error layout
 * in the view instead of a toast.
 */
package com.lantara.aixizi.studylib.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.ChaptersData;
import com.lantara.aixizi.commonlib.bean.HistorySummaryReportData;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.TeachingMaterialUtil;
import com.lantara.aixizi.studylib.model.HistorySummaryReportModel;
import com.lantara.aixizi.studylib.view.IHistorySummaryReportView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/*历史总结报告Presenter*/
public class HistorySummaryReportPresenter<V extends IHistorySummaryReportView> extends BasePresenter<V> {

    /**
     * Issues both the history request and the textbook request.
     */
    private HistorySummaryReportModel historySummaryReportModel=new HistorySummaryReportModel();

    /**
     * History entries from the server; bindData edits them in place.
     */
    private ArrayList<HistorySummaryReportData> mDatas=new ArrayList<>();

        /**
         * Needs ConstantUtil.userData with a user already set, since its book id is read once the
         * history arrives.
         */
        public void missionHistories(final Context context){
        if(this.mViewRef.get()!=null){
            if(NetworkUtil.isNetworkConnected(context)){
                mViewRef.get().showProDialog();
                historySummaryReportModel.missionHistories(new MySubscriber<ResultData<ArrayList<HistorySummaryReportData>>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        if(errorData!=null){
                            // Errors here go to the view's error layout, shown with the message,
                            // rather than a toast.
                            mViewRef.get().updateErrorLayout(View.VISIBLE,errorData.getMsg());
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
                    public void onNext(ResultData<ArrayList<HistorySummaryReportData>> result) {
                        // Replaces the list with the server's list, which may be null; bindData
                        // then shows its no-data toast.
                        mDatas=result.getData();
                        bookBooksById(context,ConstantUtil.userData.getUser().getBook());
                    }
                }, this.mSubscription);
            }else{
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Same three-step lookup as the chapter screen: static field, then local storage, then the
     * network.
     */
    private void bookBooksById(Context context, String book_id){
        if(mViewRef.get()!=null){
            if(ConstantUtil.teachingMaterialData==null){
                ConstantUtil.teachingMaterialData=TeachingMaterialUtil.readMemoryTeachingMaterialData(context);
            }
            if(ConstantUtil.teachingMaterialData==null){
                if(NetworkUtil.isNetworkConnected(context)){
                    mViewRef.get().showProDialog();
                    historySummaryReportModel.bookBooksById(new RequestListener(context), this.mSubscription,book_id);
                }else{
                    mViewRef.get().showToast("当前网络不给力！");
                }
            }else{
                bindData();
            }
        }
    }

    /**
     * onNext caches and saves the textbook, and onCompleted closes the dialog and binds.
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
            bindData();
        }

        @Override
        public void onNext(ResultData<TeachingMaterialData> result) {
            // Replaces the shared static textbook for every screen that reads it.
            ConstantUtil.teachingMaterialData=result.getData();
            if(TeachingMaterialUtil.writeMemoryTeachingMaterialData(context, ConstantUtil.teachingMaterialData)){
                // A sticky event reaches subscribers that register later as well.
                EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
            }else{
                mViewRef.get().showToast("保存教材信息失败！");
            }
        }
    }

    /**
     * Needs both the textbook and a non-empty history list; otherwise it only shows a toast. Every
     * history entry whose chapter id matches a textbook chapter gets that chapter's name and
     * picture. Entries with no chapter history or no match keep their fields. Example: entries for
     * chapters 3, 3 and 7 with a textbook holding only 3 give names to the first two.
     */
    private void bindData(){
        if(mViewRef.get()!=null){
            if(ConstantUtil.teachingMaterialData!=null&&mDatas!=null&&mDatas.size()>0){
                for(ChaptersData cd:ConstantUtil.teachingMaterialData.getChapters()){
                    for(HistorySummaryReportData hsrd:mDatas){
                        if(hsrd.getChapter_score_history()!=null){
                            if(cd.getId().equals(hsrd.getChapter_score_history().getChapter_id())){
                                hsrd.getChapter_score_history().setName(cd.getName());
                                hsrd.getChapter_score_history().setPicture(cd.getPicture());
                            }
                        }
                    }
                }
                mViewRef.get().setHistorySummaryReportAdapter(mDatas);
                // Sets the adapter again 5 ms later, but only if the view is still attached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        V view = mViewRef.get();
                        if (view != null) {
                            view.setHistorySummaryReportAdapter(mDatas);
                        }
                    }
                }, 5l);
            }else{
                mViewRef.get().showToast("未获取到数据！");
            }
        }
    }
}
