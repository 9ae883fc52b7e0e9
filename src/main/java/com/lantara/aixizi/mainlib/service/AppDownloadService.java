/*
 * Downloads an APK from the URL passed in the start intent and opens the system installer on it.
 * onStartCommand reads the "url" extra and calls downLoadFile, which checks the network, builds a
 * MySubscriber and hands it to HttpMethods. FileDownLoadUtil then writes the response body under
 * FileUtil.SDPATH/aixizhi/apk with a timestamp name. Once the file is saved, an ACTION_VIEW intent
 * starts installation, using a FileProvider content URI from Android N on and a plain file URI
 * before that. The subscriber is kept both in downLoadFileSubscriber and in mSubscription so that
 * onDestroy can cancel it.
 */
package com.lantara.aixizi.mainlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cc.ibooker.zmalllib.utils.FileUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.download.FileDownLoadUtil;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.net.service.HttpMethods;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.xizhi_common.utils.ToastUtil;

import java.io.File;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AppDownloadService extends Service {

    /**
     * Created lazily on the first download; it holds every download subscriber, so onDestroy can
     * cancel them all at once.
     */
    private CompositeSubscription mSubscription;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a sticky restart delivers a null intent
        String url = intent == null ? null : intent.getStringExtra("url");
        // An empty or missing url starts no download.
        if (!TextUtils.isEmpty(url)) downLoadFile(AppDownloadService.this, url);
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the intent can be null above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the shared FileDownLoadUtil instance before the network subscriptions are
        // cancelled.
        FileDownLoadUtil.getInstance().destoryFileDownLoad();
        // Null when no download was ever started.
        if (downLoadFileSubscriber != null)
            downLoadFileSubscriber.unsubscribe();
        if (mSubscription != null) {
            mSubscription.clear();
            mSubscription.unsubscribe();
        }
        stopSelf();
    }

    /**
     * Each downLoadFile call replaces this with its newest subscriber; earlier ones are reached
     * only through mSubscription.
     */
    private Subscriber<ResponseBody> downLoadFileSubscriber;

    public void downLoadFile(final Context context, String url) {
        // With no network, nothing is requested and nothing is added to mSubscription.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.shortToast(this, "当前网络不给力！");
            return;
        }
        downLoadFileSubscriber = new MySubscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(final ResponseBody result) {
                // A millisecond timestamp name keeps each download from reusing an earlier file
                // name in the same directory.
                String fileName = System.currentTimeMillis() + ".apk";
                String destFileDir = FileUtil.SDPATH + File.separator + "aixizhi" + File.separator + "apk" + File.separator;
                FileDownLoadUtil.getInstance().downloadFile(result, destFileDir, fileName)
                        .setOnDownLoadListener(new FileDownLoadUtil.OnDownLoadListener() {
                            @Override
                            public void onDownLoadStart() {
                                ToastUtil.shortToast(context, "文件开始保存！");
                            }

                            @Override
                            public void onDownLoad(int progress) {
                                ToastUtil.shortToast(context, "文件保存中...");
                            }

                            @Override
                            public void onDownLoadCompleted(File file) {
                                // The body is closed on both the completion path and the error
                                // path, so the response is released either way.
                                result.close();
                                // The installer is launched only if the file actually exists;
                                // otherwise a save-failure toast is shown.
                                if (file.exists()) {
                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // setFlags replaces any existing flags, so NEW_TASK has to
                                        // be added after it for both flags to be set.
                                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // started from a service context, so a new task is required
                                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // 声明需要的临时权限
                                        Uri contentUri = FileProvider.getUriForFile(context, "com.lantara.aixizi.mainlib.fileProvider", file);
                                        // The authority passed to getUriForFile must match a
                                        // FileProvider declared for it, or no URI is produced.
                                        installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                        stopSelf();
                                    } else {
                                        installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                        // A new task is needed because the activity is started
                                        // from a service context rather than an activity.
                                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        stopSelf();
                                    }
                                    context.startActivity(installIntent);
                                } else ToastUtil.shortToast(context, "文件保存失败！");
                            }

                            @Override
                            public void onDownLoadError(Exception e) {
                                result.close();
                                ToastUtil.shortToast(context, "文件保存失败！");
                            }
                        });
            }

            @Override
            protected void onLogin(ErrorData errorData) {
                // A login-required response opens the login route through ARouter and stops the
                // service, so this download does not go on.
                ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                stopSelf();
            }

            @Override
            protected void onError(ErrorData errorData) {
                if (errorData != null) ToastUtil.shortToast(context, errorData.getMsg());
            }
        };
        // The request starts before the subscriber is added to mSubscription; the composite only
        // serves for cancelling it later.
        HttpMethods.getInstance().downLoadFile(downLoadFileSubscriber, url);
        if (mSubscription == null)
            mSubscription = new CompositeSubscription();
        mSubscription.add(downLoadFileSubscriber);
    }

}
