/*
 * Runs the settings screen's network actions and reports each step to the view held in mViewRef.
 * authLogout and utilVersionCheck follow one pattern: return when no view is attached, toast when
 * offline, otherwise show the loading dialog, subscribe, add the Disposable to the shared
 * mSubscription, and close the dialog from onError or onComplete. A version check that finds an
 * update hands the app data to showVersionCheckDiyDialog. downLoadFile then saves the APK, pushes
 * progress into that dialog and, once the file exists, launches the system installer and closes
 * the dialog.
 */
package com.lantara.aixizhi.business.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cc.ibooker.zmalllib.utils.FileUtil;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.lantara.aixizhi.R;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.NullData;
import com.lantara.xizhi_common.bean.update.UtilVersionCheckAppData;
import com.lantara.xizhi_common.bean.update.UtilVersionCheckData;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lantara.xizhi_common.utils.AnalysisUtil;
import com.lantara.xizhi_common.utils.ConstantUtil;
import com.lantara.xizhi_common.utils.FileProviderUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.xizhi_common.utils.UserManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.download.FileDownLoadUtil;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * @=============================================
 * @信息    com.lantara.aixizhi.business.setting.SetPresenter
 * @状态    使用中
 * @用途    设置Presenter
 * @=============================================
 */
public class SetPresenter<V extends ISetView> extends BasePresenter<V> {

    /**
     * 退出登录
     *
     * @param context
     */
    public void authLogout(final Context context) {
        // With no attached view the whole call does nothing: no request is sent and no toast is
        // shown.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoadingDialog();
                // The loading dialog opened above is closed in both onError and onComplete, so a
                // failed request and a finished one both dismiss it.
                CommonHttpServiceManager.INSTANCE.authLogout().subscribe(new BaseObserver<ResultData<NullData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Each subscription goes into the shared mSubscription, the same container
                        // utilVersionCheck uses.
                        mSubscription.add(d);
                    }

                    @Override
                    public void onError(ErrorData errorBean) {
                        mViewRef.get().showToast(errorBean.getMsg());
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        mViewRef.get().closeLoadingDialog();
                    }

                    @Override
                    public void onNext(ResultData<NullData> nullResultData) {
                        // User data is cleared before navigating, so the login screen opens with
                        // no stored user.
                        AnalysisUtil.INSTANCE.onEvent("click_logout");
                        //退出成功 清除用户数据
                        UserManager.INSTANCE.clearUserInfo();
                        //跳转登录页
                        ARouter.getInstance().build("/mainlib/LoginActivity")
                                .withTransition(R.anim.xizhi_slide_bottom_in_1000, R.anim.xizhi_slide_bottom_out_1000)
                                .navigation(context, new NavCallback() {
                                    // Finishing on arrival, rather than right after navigation,
                                    // keeps the settings screen up until the login page has been
                                    // reached; the cast means context must be an Activity.
                                    @Override
                                    public void onArrival(Postcard postcard) {
                                        ((Activity) context).finish();
                                    }
                                });
                    }
                });
            } else {
                // When offline the user only gets this toast and the loading dialog is never
                // opened.
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * 版本检测
     *
     * @param context
     */
    public void utilVersionCheck(final Context context) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoadingDialog();
                // Null or empty values from teachingMaterialData, or no teachingMaterialData at
                // all, are normalized to empty strings, so the request never receives null
                // arguments.
                String versionCode = null;
                String materialId = null;
                if (ConstantUtil.teachingMaterialData != null) {
                    versionCode = ConstantUtil.teachingMaterialData.getVersion();
                    materialId = ConstantUtil.teachingMaterialData.getId();
                }
                if (TextUtils.isEmpty(versionCode)) {
                    versionCode = "";
                }
                if (TextUtils.isEmpty(materialId)) {
                    materialId = "";
                }
                // Sends the installed app's version name, the material version and id, and a fixed
                // fourth argument.
                CommonHttpServiceManager.INSTANCE.utilVersionCheck(AppUtils.getAppVersionName(), versionCode, materialId, "10000000000000")
                        .subscribe(new BaseObserver<ResultData<UtilVersionCheckData>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mSubscription.add(d);
                            }

                            @Override
                            protected void onError(ErrorData errorBean) {
                                // errorBean is null-checked before the toast; the loading dialog
                                // is closed in either case.
                                if (errorBean != null) {
                                    mViewRef.get().showToast(errorBean.getMsg());
                                }
                                mViewRef.get().closeLoadingDialog();
                            }

                            @Override
                            public void onComplete() {
                                mViewRef.get().closeLoadingDialog();
                            }

                            @Override
                            public void onNext(ResultData<UtilVersionCheckData> utilVersionCheckDataResultData) {
                                // A response with no data shows nothing; onComplete still closes
                                // the loading dialog.
                                if (utilVersionCheckDataResultData.getData() != null) {
                                    // A null app falls into the else branch, so it is reported the
                                    // same as isUpdate() returning false.
                                    UtilVersionCheckAppData app = utilVersionCheckDataResultData.getData().getApp();
                                    //有更新
                                    if (app != null && app.isUpdate()) {
                                        mViewRef.get().showVersionCheckDiyDialog(app);
                                    } else {
                                        mViewRef.get().showToast("当前已是最新版本！");
                                    }
                                }
                            }
                        });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }


    /**
     * 下载文件
     *
     * @param context
     * @param getDownloadUrl
     */
    public void downLoadFile(final Context context, String getDownloadUrl) {
        // Unlike the other two actions, being offline or having no view here returns silently with
        // no toast.
        if (mViewRef.get() != null && NetworkUtil.isNetworkConnected(context)) {
            // A clock value of 123 gives 123.apk; names only repeat if two downloads start in the
            // same millisecond.
            String fileNameAll = System.currentTimeMillis() + ".apk";
            // The directory path ends with a separator, and startDownloadFile receives the
            // directory and the file name as separate arguments.
            String path = FileUtil.SDPATH + File.separator + "aixizhi" + File.separator + "apk" + File.separator;

            FileDownLoadUtil.getInstance().startDownloadFile(getDownloadUrl,
                    path, fileNameAll).setOnDownLoadListener(new FileDownLoadUtil.OnDownLoadListener() {
                @Override
                public void onDownLoadStart() {
                    // Every listener callback re-reads mViewRef and skips view updates when no
                    // view is attached.
                    if (mViewRef.get() != null) {
                        mViewRef.get().showToast("文件开始保存！");
                    }
                }

                @Override
                public void onDownLoad(int currentLength) {
                    if (mViewRef.get() != null) {
                        // currentLength is passed through unchanged as the dialog's progress
                        // value.
                        mViewRef.get().updateDiyDialogProgress(currentLength);
                    }
                }

                @Override
                public void onDownLoadError(Exception exception) {
                    if (mViewRef.get() != null) {
                        // On error the update dialog is closed before the failure toast.
                        mViewRef.get().closeDiyDialog();
                        mViewRef.get().showToast("APK文件保存失败！");
                    }
                }

                @Override
                public void onDownLoadCompleted(File file) {
                    // Only an existing file is handed to the installer; otherwise the user gets a
                    // save-failure toast and the dialog stays open.
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProviderUtil.getUriForFile(context
                                    , file), "application/vnd.android.package-archive");
                            // setFlags above replaced all flags, so NEW_TASK is added with
                            // addFlags to keep the read grant.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            // Below 7.0 a plain file URI is accepted and no URI grant is needed.
                            intent.setDataAndType(Uri.fromFile(file)
                                    , "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ActivityUtils.startActivity(intent);
                        // The update dialog is closed only after the installer activity has been
                        // started.
                        if (mViewRef.get() != null) {
                            mViewRef.get().closeDiyDialog();
                        }
                    } else {
                        if (mViewRef.get() != null) {
                            mViewRef.get().showToast("文件保存失败！");
                        }
                    }
                }
            });
        }
    }

}
