/*
 * Lets the user pick a textbook and save it as theirs. bookBooks loads the list once and caches it
 * in booksBeans; setSelectTeachingMaterialTvText turns a list position into the chosen id;
 * userBook submits that id. The three must therefore run in that order. On success the returned
 * material is kept in ConstantUtil, written through TeachingMaterialUtil and SQLite, and sticky
 * refresh events are posted. Callbacks that start LoginActivity or finish the screen cast the
 * context, so it must be an Activity.
 */
package com.lantara.aixizi.mainlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.BooksBean;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.ChooseChapterReflashEvent;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.TeachingMaterialUtil;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.aixizi.mainlib.model.FillInfoModel;
import com.lantara.aixizi.mainlib.view.IFillInfoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FillInfoPresenter<V extends IFillInfoView> extends BasePresenter<V> {

    private FillInfoModel fillInfoModel;

    /**
     * Cache of the fetched books; once it is non-empty, bookBooks reuses it without a request.
     */
    private ArrayList<BooksBean> booksBeans;
    /**
     * Id of the last chosen book. It stays null until a valid position is selected, and userBook
     * refuses to submit without it.
     */
    private String id;

    public FillInfoPresenter() {
        fillInfoModel = new FillInfoModel();
        booksBeans = new ArrayList<>();
    }

    // 获取所有教材
    public void bookBooks(final Context context){
        // Each entry point returns early if mViewRef.get() yields null.
        if (null == mViewRef.get()){
            return;
        }
        // Example: after one load of 5 books, later calls show those 5 at once. A null or empty
        // cache triggers a new fetch.
        if (null != booksBeans && booksBeans.size() > 0){
            mViewRef.get().setLvAdapter(booksBeans);
        }else {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                fillInfoModel.bookBooks(new MySubscriber<ResultData<List<BooksBean>>>() {
                    @Override
                    protected void onError(ErrorData errorData) {
                        mViewRef.get().showToast(errorData.getMsg());
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        // The cast to Activity assumes the caller passed an Activity context.
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        context.startActivity(loginIntent);
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCompleted() {
                        // The list reaches the view only here, after onNext has stored it. If the
                        // data was null, booksBeans becomes null and the next call fetches again.
                        mViewRef.get().closeProDialog();
                        mViewRef.get().setLvAdapter(booksBeans);
                    }

                    @Override
                    public void onNext(ResultData<List<BooksBean>> listResultData) {
                        booksBeans = (ArrayList<BooksBean>) listResultData.getData();
                    }
                }, mSubscription);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    // 设置选中的教材Text
    public void setSelectTeachingMaterialTvText(int position){
        if (null == mViewRef.get() || null == booksBeans){
            return;
        }
        // Out-of-range positions are ignored and keep the earlier choice: with 3 books, position 3
        // changes nothing.
        if (position >= 0 && position < booksBeans.size()) {
            BooksBean booksBean = booksBeans.get(position);
            mViewRef.get().setSelectTeachingMaterialTvText(booksBean.getName());
            id = booksBean.getId();
        }
    }

    // 提交选中的教材
    public void userBook(final Context context){
        if (null == mViewRef.get()){
            return;
        }
        // Guards against submitting before setSelectTeachingMaterialTvText has stored an id.
        if (TextUtils.isEmpty(id)){
            mViewRef.get().showToast("请先选择教材");
            return;
        }

        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            fillInfoModel.userBook(new MySubscriber<ResultData<TeachingMaterialData>>() {
                @Override
                protected void onError(ErrorData errorData) {
                    mViewRef.get().showToast(errorData.getMsg());
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                    ((Activity) context).finish();
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<TeachingMaterialData> teachingMaterialDataResultData) {
                    // A null payload does nothing here; onCompleted still closes the dialog.
                    if (null != teachingMaterialDataResultData.getData()) {
                        // The global is replaced before the write is tried, so it holds the new
                        // material even if saving fails.
                        ConstantUtil.teachingMaterialData = teachingMaterialDataResultData.getData();
                        if (TeachingMaterialUtil.writeMemoryTeachingMaterialData(context, ConstantUtil.teachingMaterialData)) {
                            // Only after the write succeeds are the in-memory user and the SQLite
                            // row for the current token pointed at the new book.
                            ConstantUtil.userData.getUser().setBook(id);
                            new SQLiteDaoImpl(context).updateBookByToken(ConstantUtil.token, id);
                            ((Activity) context).setResult(Activity.RESULT_OK);
                            ((Activity) context).finish();

                            // EventBus keeps sticky posts, so subscribers that register after this
                            // Activity finishes still receive the refresh flags.
                            EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                            EventBus.getDefault().postSticky(new ChooseChapterReflashEvent(true));
                        } else {
                            mViewRef.get().showToast("保存教材信息失败！");
                        }
                    }
                }
            }, mSubscription, id);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

}
