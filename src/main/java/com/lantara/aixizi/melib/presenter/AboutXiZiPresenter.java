/*
 * Runs the about screen's update flow. utilVersionCheck asks the server whether the app needs an
 * update and, if so, has the view show a tip dialog. downLoadFile then fetches the package, saves
 * it as an .apk and launches the system installer. Both calls go through AboutXiZiModel with the
 * presenter's mSubscription, need a network connection and an attached view, and show a progress
 * dialog that is closed on completion or error. Saving runs on the FileDownLoadUtil singleton,
 * which recycle tears down.
 */
package com.lantara.aixizi.melib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cc.ibooker.zmalllib.utils.FileUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.UtilVersionCheckAppData;
import com.lantara.aixizi.commonlib.bean.UtilVersionCheckData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lorvora.xizhi_net.download.FileDownLoadUtil;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.AppUtil;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.melib.model.AboutXiZiModel;
import com.lantara.aixizi.melib.view.IAboutXiZiView;

import java.io.File;

import okhttp3.ResponseBody;

public class AboutXiZiPresenter<V extends IAboutXiZiView> extends BasePresenter<V> {

    private AboutXiZiModel aboutXiZiModel;

    public AboutXiZiPresenter() {
        aboutXiZiModel = new AboutXiZiModel();
    }

    /**
     * 回收
     */
    public void recycle() {
        // Tears down the shared FileDownLoadUtil download that downLoadFile starts; call it when
        // the screen goes away.
        FileDownLoadUtil.getInstance().destoryFileDownLoad();
    }

    public void utilVersionCheck(Context context) {
        // Returns silently when no view is attached, so calls made after detaching do nothing.
        if (mViewRef.get() == null)
            return;

        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();

            // Version and id default to empty strings when ConstantUtil.teachingMaterialData is
            // null or holds empty values. For example, with no material the request sends the app
            // version plus "" and "".
            String localBooksVersion = null;
            String localBooksId = null;
            if (ConstantUtil.teachingMaterialData!=null){
                localBooksVersion = ConstantUtil.teachingMaterialData.getVersion();
                localBooksId = ConstantUtil.teachingMaterialData.getId();
            }

            if (TextUtils.isEmpty(localBooksVersion)) {
                localBooksVersion = "";
            }
            if (TextUtils.isEmpty(localBooksId)) {
                localBooksId = "";
            }
            aboutXiZiModel.utilVersionCheck(new MySubscriber<ResultData<UtilVersionCheckData>>() {
                @Override
                protected void onError(ErrorData errorData) {
                    if (errorData != null) {
                        mViewRef.get().showToast(errorData.getMsg());
                    }
                    mViewRef.get().closeProDialog();
                }

                @Override
                protected void onLogin(ErrorData errorData) {
                    // A login-required response opens the login route and finishes the context, so
                    // the context passed in must be an Activity or this cast throws
                    // ClassCastException.
                    ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                    ((Activity) context).finish();
                }

                @Override
                public void onCompleted() {
                    mViewRef.get().closeProDialog();
                }

                @Override
                public void onNext(ResultData<UtilVersionCheckData> data) {
                    // The tip dialog appears only when the data, its app part and the isUpdate
                    // flag are all present and true; otherwise the check ends with no message.
                    if (data.getData() != null) {
                        UtilVersionCheckAppData appData = data.getData().getApp();
                        if (appData != null && appData.isUpdate()) {
                            mViewRef.get().showTipDialog(appData);
                        }
                    }
                }
            }, mSubscription, AppUtil.getVersion(context), localBooksVersion, localBooksId);
        } else {
            // Without a network connection no request is made and only a toast is shown.
            mViewRef.get().showToast("当前网络不给力！");
        }
    }

    public void downLoadFile(Context context, String fileUrl) {
        if (mViewRef.get() == null)
            return;
        if (NetworkUtil.isNetworkConnected(context)) {
            mViewRef.get().showProDialog();
            aboutXiZiModel.downLoadFile(new MySubscriber<ResponseBody>() {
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
                public void onNext(ResponseBody responseBody) {
                    // The name is the current millisecond count plus .apk, and the file is saved
                    // under FileUtil.SDPATH/aixizhi/apk/.
                    String fileName = System.currentTimeMillis() + ".apk";
                    String filePath = FileUtil.SDPATH + File.separator + "aixizhi" + File.separator + "apk" + File.separator;
                    FileDownLoadUtil.getInstance()
                            .downloadFile(responseBody, filePath, fileName)
                            .setOnDownLoadListener(new FileDownLoadUtil.OnDownLoadListener() {

                                @Override
                                public void onDownLoadStart() {
                                    mViewRef.get().showToast("文件开始保存！");
                                }

                                @Override
                                public void onDownLoad(int current) {
                                    // Runs each time progress is reported, so the toast repeats
                                    // while saving.
                                    mViewRef.get().showToast("文件保存中...");
                                }

                                @Override
                                public void onDownLoadError(Exception e) {
                                    // Both error and completion close the response body once
                                    // saving ends, which releases its stream.
                                    responseBody.close();
                                    mViewRef.get().showToast("文件保存失败！");
                                }

                                @Override
                                public void onDownLoadCompleted(File file) {
                                    responseBody.close();
                                    if (file.exists()) {
                                        //安装APK;
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // From Android 7.0 a file Uri can't be handed to another
                                        // app, so a FileProvider content Uri with this authority
                                        // is used and read permission is granted; the authority
                                        // must match a declared FileProvider.
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            // The view itself is cast to Context here and below,
                                            // so the view must be a Context.
                                            Uri contentUri = FileProvider.getUriForFile((Context) mViewRef.get(), "com.lantara.aixizi.melib.fileProvider", file);
                                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                        } else {
                                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                            // setFlags replaces the flags rather than adding to
                                            // them, so each branch's intent carries only its own
                                            // single flag.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        ((Context) mViewRef.get()).startActivity(intent);
                                    } else {
                                        mViewRef.get().showToast("文件保存失败！");
                                    }
                                }
                            });
                }
            }, mSubscription, fileUrl);
        } else {
            mViewRef.get().showToast("当前网络不给力！");
        }
    }
}
