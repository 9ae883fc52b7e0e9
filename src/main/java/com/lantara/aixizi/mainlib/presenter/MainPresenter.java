/*
 * Runs the home screen's network work. utilVersionCheck sends the app version plus the cached
 * textbook's version and id from ConstantUtil.teachingMaterialData. The reply can start
 * AppDownloadService for a forced app update, ask the view to show a tip dialog, or, when the book
 * changed, call bookBooksById to fetch and store the textbook. downLoadFile fetches a response
 * body through MainModel and hands it to the FileDownLoadUtil instance, which writes an .apk; the
 * package installer is opened afterwards. recycle tears that instance down. The view must also be
 * a Context, since it is cast to one to launch the installer.
 */
package com.lantara.aixizi.mainlib.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cc.ibooker.zmalllib.utils.FileUtil;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.TeachingMaterialData;
import com.lantara.aixizi.commonlib.bean.UtilVersionCheckAppData;
import com.lantara.aixizi.commonlib.bean.UtilVersionCheckBookData;
import com.lantara.aixizi.commonlib.bean.UtilVersionCheckData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lorvora.xizhi_net.download.FileDownLoadUtil;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.AppUtil;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.TeachingMaterialUtil;
import com.lantara.aixizhi.business.account.login.LoginActivity;
import com.lantara.aixizi.mainlib.model.MainModel;
import com.lantara.aixizi.mainlib.service.AppDownloadService;
import com.lantara.aixizi.mainlib.view.IMainView;

import java.io.File;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/*
* 首页presenter
*
* */
public class MainPresenter<T extends IMainView> extends BasePresenter<T> {
    private MainModel mainModel;

    public MainPresenter(){
        mainModel = new MainModel();
    }

    /**
     * Calls destoryFileDownLoad on the shared instance from FileDownLoadUtil.getInstance(), the
     * same one downLoadFile writes through.
     */
    public void recycle() {
        FileDownLoadUtil.getInstance().destoryFileDownLoad();
    }

    public void utilVersionCheck(final Context context){
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            // With no cached textbook, both values stay empty strings and are still sent with the
            // request.
            String version = "",book_id = "";
            if (ConstantUtil.teachingMaterialData != null){
                version = ConstantUtil.teachingMaterialData.getVersion();
                book_id = ConstantUtil.teachingMaterialData.getId();
            }
            // getVersion or getId may give null or empty. Both are normalised to "", so the
            // request never carries null.
            if (TextUtils.isEmpty(version)){
                version = "";
            }
            if (TextUtils.isEmpty(book_id)){
                book_id = "";
            }
            // The anonymous subscriber needs a final copy. It holds the id that was sent in the
            // request, not one taken from the response.
            final String finalBook_id = book_id;
            mainModel.utilVersionCheck(new MySubscriber<ResultData<UtilVersionCheckData>>() {
                @Override
                protected void onError(ErrorData errorData) {
                    if (errorData != null){
                        mViewRef.get().showToast(errorData.getMsg());
                    }
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    // Unlike LoginPresenter, the current screen is not finished here.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<UtilVersionCheckData> utilVersionCheckResultData) {
                    // The app part and the book part are checked independently. One response can
                    // therefore start an app update and also refresh the textbook.
                    if (utilVersionCheckResultData.getData() != null){
                        UtilVersionCheckAppData utilVersionCheckAppData = utilVersionCheckResultData.getData().getApp();
                        if (utilVersionCheckAppData != null){
                            if (utilVersionCheckAppData.isUpdate()){
                                if (utilVersionCheckAppData.getInfo() != null){
                                    // A forced update starts AppDownloadService with the url and
                                    // skips the dialog. A non-forced one lets the view offer the
                                    // choice. If isUpdate is true but getInfo is null, nothing
                                    // happens.
                                    if (utilVersionCheckAppData.getInfo().isForce()){
                                        //强制更新
                                        Intent intent = new Intent(context, AppDownloadService.class);
                                        intent.putExtra("url",utilVersionCheckAppData.getInfo().getUrl());
                                        context.startService(intent);
                                    }else{
                                        //提示弹框
                                        mViewRef.get().showTipDialog(utilVersionCheckAppData);
                                    }
                                }
                            }
                        }
                        UtilVersionCheckBookData utilVersionCheckBookData = utilVersionCheckResultData.getData().getBook();
                        if (utilVersionCheckBookData != null){
                            // The textbook is re-fetched by the id that was sent, so the refreshed
                            // data replaces the same book.
                            if (utilVersionCheckBookData.isUpdate()){
                                //公用方法更新首页显示课本
                                bookBooksById(context, finalBook_id);
                            }
                        }
                    }
                }
            },mSubscription,AppUtil.getVersion(context),version,book_id);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

    /**
     * Requests the url through MainModel. The body is saved and installed from onNext, while the
     * dialog is closed by onCompleted or onError.
     */
    public void downLoadFile(final Context context, String url) {
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            mainModel.downLoadFile(new MySubscriber<ResponseBody>() {
                @Override
                protected void onError(ErrorData errorData) {
                    if (errorData != null){
                        mViewRef.get().showToast(errorData.getMsg());
                    }
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onNext(final ResponseBody mResponseBody) {
                    // Files go under FileUtil.SDPATH/aixizhi/apk/ and are named after the current
                    // time in milliseconds, so each download gets a fresh name instead of reusing
                    // one.
                    String mSavePath = FileUtil.SDPATH + File.separator + "aixizhi" + File.separator + "apk" + File.separator;
                    String apkName = System.currentTimeMillis() + ".apk";
                    //进行文件下载保存
                    FileDownLoadUtil.getInstance().downloadFile(mResponseBody, mSavePath, apkName)
                            .setOnDownLoadListener(new FileDownLoadUtil.OnDownLoadListener() {
                                @Override
                                public void onDownLoadStart() {
                                    mViewRef.get().showToast("文件开始保存！");
                                }

                                @Override
                                public void onDownLoad(int progress) {
                                    // Runs for each progress report. The progress value is ignored
                                    // and the same toast is shown each time.
                                    mViewRef.get().showToast("文件保存中...");
                                }

                                @Override
                                public void onDownLoadError(Exception e) {
                                    // The body is closed on both the error and the completion
                                    // path, so it is released however the save ends.
                                    mResponseBody.close();
                                    mViewRef.get().showToast("文件保存失败！");
                                }

                                @Override
                                public void onDownLoadCompleted(final File file) {
                                    mResponseBody.close();
                                    // The installer opens only when the saved file actually
                                    // exists. Otherwise the user sees the same failure toast as
                                    // for a save error.
                                    if (file.exists()) {//文件存在，打开安装页面
                                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                        //判断是否是AndroidN以及更高的版本
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//是，使用provider
                                            // setFlags replaces all flags, so on this branch only
                                            // read permission is granted and
                                            // FLAG_ACTIVITY_NEW_TASK is not set.
                                            mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            mIntent.setDataAndType(
                                                    FileProvider.getUriForFile((Context) mViewRef.get(),
                                                            "com.lantara.aixizi.mainlib.fileProvider",
                                                            file),
                                                    "application/vnd.android.package-archive");
                                        }else {
                                            // Before Android N the file is passed directly as a
                                            // file Uri with the APK MIME type.
                                            mIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        ((Context) mViewRef.get()).startActivity(mIntent);
                                    } else {
                                        mViewRef.get().showToast("文件保存失败！");
                                    }
                                }
                            });
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }
            }, mSubscription, url);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

    /*
    * 查询教材信息
    *
    * */
    private void bookBooksById(final Context context, String book_id){
        if (mViewRef.get() == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            // This is called from utilVersionCheck's onNext, so a second progress dialog request
            // follows the first, and each request closes it again from its own callbacks.
            mViewRef.get().showProDialog();
            mainModel.bookBooksById(new MySubscriber<ResultData<TeachingMaterialData>>() {
                @Override
                protected void onError(ErrorData errorData) {
                    if (errorData != null){
                        mViewRef.get().showToast(errorData.getMsg());
                    }
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<TeachingMaterialData> teachingMaterialDataResultData) {
                    ConstantUtil.teachingMaterialData = teachingMaterialDataResultData.getData();
                    if (TeachingMaterialUtil.writeMemoryTeachingMaterialData(context,ConstantUtil.teachingMaterialData)){
                        //保存成功
                        EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                    }else{
                        mViewRef.get().showToast("保存教材信息失败！");
                    }
                }
            },mSubscription,book_id);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

}
