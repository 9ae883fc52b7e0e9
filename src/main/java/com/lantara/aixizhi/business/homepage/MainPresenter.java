/*
 * Backs the home screen with three independent network tasks. The first is an app version check
 * that may open an update dialog. The second is an APK download that reports progress to the view
 * and then starts the system installer. The third asks whether a weekly report should be shown.
 * Each task needs the view and a network connection; without a connection it only shows a toast.
 * Results reach the view only through IMainView callbacks.
 */
package com.lantara.aixizhi.business.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cc.ibooker.zmalllib.utils.FileUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.lantara.aixizhi.business.study.bean.HomepageWeekReportTagBean;
import com.lantara.aixizhi.net.AppNetManager;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.update.UtilVersionCheckAppData;
import com.lantara.xizhi_common.bean.update.UtilVersionCheckData;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lantara.xizhi_common.utils.FileProviderUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.download.FileDownLoadUtil;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MainPresenter<T extends IMainView> extends BasePresenter<T> {
    // 版本更新
    public synchronized void utilVersionCheck(Context context) {
        // synchronized only serializes issuing the request; the response is handled later in the
        // observer. The current app version name is sent with fixed values.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                CommonHttpServiceManager.INSTANCE.utilVersionCheck(
                        AppUtils.getAppVersionName()
                        , ""
                        , ""
                        , "10000000000000")
                        .subscribe(new BaseObserver<ResultData<UtilVersionCheckData>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mSubscription.add(d);
                            }

                            @Override
                            protected void onError(ErrorData errorData) {
                                // Every failure path, including no connection and a missing body,
                                // ends with setCheck(true); a received payload ends with
                                // setCheck(false).
                                mViewRef.get().showToast(errorData.getMsg());
                                mViewRef.get().setCheck(true);
                            }

                            @Override
                            public void onNext(ResultData<UtilVersionCheckData> data) {
                                if(data.getData() != null) {
                                    UtilVersionCheckAppData app = data.getData().getApp();
                                    // The dialog opens only when app info comes back with the
                                    // update flag set and details present; otherwise the check
                                    // ends without a prompt.
                                    if (app != null && app.isUpdate() && app.getInfo() != null) {
                                        mViewRef.get().showAppUpdateDialog(app);
                                    }
                                    mViewRef.get().setCheck(false);
                                }else{
                                    // A missing payload becomes an ErrorData with code -1 and goes
                                    // through onError, so it gets the same toast and check flag as
                                    // a server error.
                                    onError(new ErrorData("未获取到任何数据！", -1));
                                }
                            }

                            @Override
                            public void onComplete() { }
                        });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
                mViewRef.get().setCheck(true);
            }
        }
    }

    // 下载APK
    public void downLoadFile(final Context context, final String url) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                // The APK takes the current millisecond count as its name under
                // FileUtil.SDPATH/aixizhi/apk/, so each download writes a new file.
                String filePath = System.currentTimeMillis() + ".apk";
                String path = FileUtil.SDPATH + File.separator + "aixizhi" + File.separator + "apk" + File.separator;
                FileDownLoadUtil.getInstance().startDownloadFile(url, path, filePath).setOnDownLoadListener(new FileDownLoadUtil.OnDownLoadListener() {
                    @Override
                    public void onDownLoadStart() {
                        if (mViewRef.get() != null) {
                            mViewRef.get().showToast("APK文件开始保存！");
                        }
                    }

                    @Override
                    public void onDownLoad(int progress) {
                        if (mViewRef.get() != null) {
                            mViewRef.get().updateDiyDialogProgress(progress);
                        }
                    }

                    @Override
                    public void onDownLoadError(Exception e) {
                        if (mViewRef.get() != null) {
                            mViewRef.get().closeAppUpdateDiyDialog();
                            mViewRef.get().showToast("APK文件保存失败！");
                        }
                    }

                    @Override
                    public void onDownLoadCompleted(File file) {
                        // The installer starts only if the downloaded file exists; it starts even
                        // when the view is gone, and only closing the dialog depends on the view.
                        if (file.exists()) {
                            // Both branches mark the data as an APK and end with
                            // FLAG_ACTIVITY_NEW_TASK. setFlags replaces earlier flags, so on newer
                            // devices the read grant is set first and NEW_TASK is then added.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0 及以上需通过 FileProvider 提供 Uri
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                                Uri contentUri = FileProviderUtil.getUriForFile(context, file);
                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            ActivityUtils.startActivity(intent);
                            if (mViewRef.get() != null) {
                                mViewRef.get().closeAppUpdateDiyDialog();
                            }
                        } else {
                            if (mViewRef.get() != null) {
                                mViewRef.get().showToast("文件保存失败！");
                            }
                        }
                    }
                });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    public void checkShouldWeeklyReportShow(final Context context){
        if(mViewRef.get() != null){
            if(NetworkUtil.isNetworkConnected(context)){
                // The request runs on the io scheduler and its result is delivered on the main
                // thread.
                AppNetManager.INSTANCE.getMAppService()
                        .getHomepageWeekReportTag()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<ResultData<HomepageWeekReportTagBean>>() {
                            @Override
                            protected void onError(ErrorData errorData) {
                            }

                            @Override
                            public void onNext(ResultData<HomepageWeekReportTagBean> data) {
                                // The report opens only when the tag comes back with
                                // has_week_report true and the view still exists.
                                if(data.getData() != null && data.getData().getHas_week_report() && mViewRef.get() != null){
                                    mViewRef.get().showWeeklyReport();
                                }
                            }
                        });
            }else{
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
