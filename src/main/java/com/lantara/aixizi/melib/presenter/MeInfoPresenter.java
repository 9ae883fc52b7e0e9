/*
 * Uploads a new profile picture in two steps: userMugshot asks the server, through MeInfoModel,
 * for an upload key and token, and its onNext hands them with the chosen file to uploadPic, which
 * puts the file to Qiniu. When the upload succeeds, the returned url is written into the in-memory
 * user held by ConstantUtil and into the local database. A sticky MainReflashDataEvent is then
 * posted so other screens can refresh. The progress dialog is shown for each step and closed in
 * that step's callbacks.
 */
package com.lantara.aixizi.melib.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.UserMugshotData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.event.MainReflashDataEvent;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.sqlite.SQLiteDaoImpl;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.QiNiuUtil;
import com.lantara.aixizi.melib.model.MeInfoModel;
import com.lantara.aixizi.melib.view.IMeInfoView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MeInfoPresenter<V extends IMeInfoView> extends BasePresenter<V> {
    private MeInfoModel meInfoModel;
    public MeInfoPresenter() {
        meInfoModel = new MeInfoModel();
    }

    /**
     * 获取用户头像token
     * @param context
     * @param file
     */
    public void userMugshot(final Context context, final File file) {
        // Nothing happens when mViewRef.get() returns null; on an offline device only a toast is
        // shown and no request is made.
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                // mSubscription from BasePresenter is handed to the model together with the
                // subscriber; the file is not touched until onNext supplies the key and token.
                meInfoModel.userMugshot(new MySubscriber<ResultData<UserMugshotData>>() {
                    @Override
                    public void onCompleted() {
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onError(ErrorData errorData) {
                        if (errorData != null) {
                            mViewRef.get().showToast(errorData.getMsg());
                        }
                        mViewRef.get().closeProDialog();
                    }

                    @Override
                    protected void onLogin(ErrorData errorData) {
                        // Routes to the login screen through ARouter and finishes the calling
                        // screen, so context must be an Activity.
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onNext(ResultData<UserMugshotData> userMugshotData) {
                        // The server's key and token go straight into the Qiniu upload of the
                        // chosen file.
                        uploadPic(context, file, userMugshotData.getData());
                    }
                }, mSubscription);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * 七牛图片上传
     * @param context
     * @param file
     * @param userMugshotData
     */
    private void uploadPic(final Context context, File file, UserMugshotData userMugshotData) {
        if (mViewRef.get() != null) {
            mViewRef.get().showProDialog();
            // The upload manager is obtained with two null arguments, and the file is stored under
            // the key from the server, authorised by its token.
            QiNiuUtil.getInstance().getUploadManager(null, null).put(file, userMugshotData.getKey(), userMugshotData.getToken(),
                    new UpCompletionHandler() {
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            mViewRef.get().closeProDialog();
                            // A successful response without a JSON body still shows the success
                            // toast but changes no stored data.
                            if (info.isOK()) {
                                mViewRef.get().showToast("上传成功！");
                                if (res != null) {
                                    String url = res.optString("url");

                                    //用户头像设置成功，修改全局变量及本地数据库信息
                                    ConstantUtil.userData.getUser().setMugshot(url);
                                    // The same url is written to the local database row for the
                                    // current ConstantUtil.token, so the stored user matches the
                                    // in-memory one.
                                    new SQLiteDaoImpl(context).updateMugshotByToken(url, ConstantUtil.token);

                                    //发消息更新数据
                                    EventBus.getDefault().postSticky(new MainReflashDataEvent(true));
                                }
                            } else {
                                mViewRef.get().showToast("上传失败！");
                            }
                            Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        // Progress reports are received and ignored.
                        public void progress(String key, double percent) {
                        }
                    }, null));
        }
    }
}
