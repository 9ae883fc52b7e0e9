/*
 * Drives the feedback screen: it keeps the list behind the image grid and submits the feedback.
 * Picked images carry a file path, and one type 1 entry serves as the add tile. Submission runs in
 * three steps. utilFeedbackUpload fetches one upload token, then each picked image is copied into
 * an external cache folder and uploaded with that token. Once every image has either finished or
 * been skipped, utilFeedback posts the text with the collected file keys. The counters and urlList
 * are shared by these steps and reset at each new submission.
 */
package com.lantara.aixizhi.business.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lantara.aixizhi.R;
import com.lantara.aixizhi.data.SubmitFeedbackGwData;
import com.lantara.xizhi_common.base.BasePresenter;
import com.lantara.xizhi_common.bean.NullData;
import com.lantara.xizhi_common.bean.feedback.UtilFeedback;
import com.lantara.xizhi_common.bean.upload.QiniuToken;
import com.lantara.xizhi_common.net.CommonHttpServiceManager;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.xizhi_common.utils.QiniuManager;
import com.lantara.xizhi_common.utils.ToastUtil;
import com.lantara.xizhi_common.utils.UserManager;
import com.lorvora.xizhi_net.base.BaseObserver;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SubmitFeedbackPresenter<V extends ISubmitFeedbackView> extends BasePresenter<V> {

    /**
     * Backing list for the grid; the same instance is passed to the view after every change. Image
     * entries have type 0 and a file path; the add tile has type 1 and a drawable instead.
     */
    private ArrayList<SubmitFeedbackGwData>
        mDatas = new ArrayList<>();
    /**
     * File keys returned by successful uploads and sent with the text; a failed upload adds
     * nothing, so this can hold fewer keys than there are images.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    /**
     * Images already settled in the current submission: uploaded, failed to upload, or skipped
     * because the cache folder or the copy failed.
     */
    private  int recordNum = 0;
    /**
     * Number of grid entries with a non-empty file path, fixed before any upload starts.
     */
    private int uploadTotal = 0;

    /**
     * Returns the live list, the same one the view receives.
     */
    public ArrayList<SubmitFeedbackGwData> getmDatas() {
        return mDatas;
    }

    /**
     * 添加添加状态的
     */
    public void addTypeOneData() {
        // Appends the tile at the end without checking for an existing one, so callers in this
        // class first make sure none is present.
        if (mViewRef.get() != null) {
            SubmitFeedbackGwData bean = new SubmitFeedbackGwData();
            bean.setType(1);
            bean.setRes(R.drawable.melib_upload_img);
            mDatas.add(bean);

            mViewRef.get().setSubmitFeedbackAdapter(mDatas);
        }
    }

    /**
     * 添加预览照片1
     */
    public void addData1(ArrayList<String> localPaths) {
        if (mViewRef.get() != null) {
            // Skips any path already in the grid, so picking the same image twice adds it once.
            for (String localPath : localPaths) {
                boolean isAdd = true;
                for (SubmitFeedbackGwData bean : mDatas) {
                    if (localPath.equals(bean.getFilePath())) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    SubmitFeedbackGwData bean = new SubmitFeedbackGwData();
                    bean.setType(0);
                    bean.setFilePath(localPath);
                    mDatas.add(bean);
                }
            }

            // 检查是否需要排序
            for (int i = 0; i < mDatas.size(); i++) {
                SubmitFeedbackGwData bean = mDatas.get(i);
                if (bean.getType() == 1 && i != mDatas.size() - 1) {
                    SubmitFeedbackGwData swap = mDatas.get(mDatas.size() - 1);
                    mDatas.set(i, swap);
                    mDatas.set(mDatas.size() - 1, bean);
                    break;
                }
            }

            // 检查选用第一个状态还是第二个状态
            if (mDatas.size() < 5) {
                boolean isExitTypeOne = false;
                for (SubmitFeedbackGwData bean : mDatas) {
                    if (bean.getType() == 1) {
                        isExitTypeOne = true;
                        break;
                    }
                }
                if (!isExitTypeOne) {
                    addTypeOneData();
                }
            } else {
                mDatas.remove(mDatas.size() - 1);
            }

            mViewRef.get().setSubmitFeedbackAdapter(mDatas);
        }
    }

    /**
     * 移除预览照片1
     */
    public void removeData1(String localPath) {
        if (mViewRef.get() != null) {
            // Removes only the first entry with this path and breaks at once, before the loop
            // would step on over the changed list.
            for (SubmitFeedbackGwData bean : mDatas) {
                if (localPath.equals(bean.getFilePath())) {
                    mDatas.remove(bean);
                    break;
                }
            }

            // 检查补一个状态还是第二个状态
            if (mDatas.size() < 5) {
                boolean isExitTypeOne = false;
                for (SubmitFeedbackGwData bean : mDatas) {
                    if (bean.getType() == 1) {
                        isExitTypeOne = true;
                        break;
                    }
                }
                if (!isExitTypeOne) {
                    addTypeOneData();
                }
            } else {
                mDatas.remove(mDatas.size() - 1);
            }
            mViewRef.get().setSubmitFeedbackAdapter(mDatas);
        }
    }

    public void utilFeedbackUpload(final Context context, final String useContent){
        if(mViewRef.get() != null){
            // Without a connection it only shows a toast; the token response drives the copy and
            // upload loop below.
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoadingDialog();
                CommonHttpServiceManager.INSTANCE
                        .utilFeedbackUpload()
                        .subscribe(new BaseObserver<ResultData<QiniuToken>>(){
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mSubscription.add(d);
                            }

                            @Override
                            protected void onError(ErrorData errorData) {
                                if (errorData != null) {
                                    mViewRef.get().showToast(errorData.getMsg());
                                }
                                mViewRef.get().closeLoadingDialog();
                            }
                            @Override
                            public void onNext(ResultData<QiniuToken> result) {
                                // Closes the token dialog; each uploadPic call opens its own.
                                mViewRef.get().closeLoadingDialog();
                                //上传七牛云
                                if (urlList.size() > 0) {
                                    urlList.clear();
                                }
                                recordNum = 0;
                                uploadTotal = 0;
                                int started = 0;
                                // uploadTotal is fixed before any upload starts, since the upload
                                // callbacks compare recordNum against it.
                                for (SubmitFeedbackGwData item : mDatas) {
                                    if (!TextUtils.isEmpty(item.getFilePath())) uploadTotal++;
                                }
                                for (int i = 0; i < mDatas.size(); i++) {
                                    SubmitFeedbackGwData bean = mDatas.get(i);
                                    if (TextUtils.isEmpty(bean.getFilePath())) {
                                        continue;
                                    }
                                    final File file = new File(bean.getFilePath());
                                    boolean cacheDirReady = false;
                                    // Copies go to an aixizhi/imageCache folder in external
                                    // storage; if it cannot be created, the image is counted as
                                    // settled without uploading.
                                    String cacheDirPath = Environment.getExternalStorageDirectory() + File.separator + "aixizhi";
                                    File temporaryFile = new File(cacheDirPath, "imageCache");
                                    if (!temporaryFile.exists()) cacheDirReady = temporaryFile.mkdirs();
                                    else cacheDirReady = true;
                                    if (cacheDirReady) {
                                        // Copy name is the username, then the current millisecond
                                        // count, then the source extension, so a photo ending in
                                        // .jpg keeps .jpg.
                                        String filePath =
                                                temporaryFile.getAbsolutePath()
                                                        + File.separator
                                                        + UserManager.INSTANCE
                                                        .getUser()
                                                        .getUsername()
                                                        + System.currentTimeMillis()
                                                        + file.getName().substring(file.getName().lastIndexOf("."));
                                        final File copiedFile = new File(filePath);
                                        if (copyFile(file, copiedFile)) {
                                            started++;
                                            // i + 1 is the entry's 1-based place in the grid,
                                            // shown in the toasts; every upload reuses the one
                                            // token from this response.
                                            uploadPic(context, useContent, i+1, copiedFile, result.getData());
                                        } else {
                                            recordNum = recordNum + 1;
                                        }
                                    } else {
                                        recordNum = recordNum + 1;
                                    }
                                }
                                // When no entry has a path or every copy failed, the text is
                                // submitted at once with an empty key list.
                                if (started == 0) {
                                    utilFeedback(context, useContent);
                                }
                            }
                        });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Success and failure both raise recordNum, and whichever callback brings it to uploadTotal
     * calls utilFeedback, so one failed image does not hold back the submission.
     */
    private void uploadPic(final Context context, final String useContent, final int position, File file, QiniuToken data){
        if(mViewRef.get() != null){
            mViewRef.get().showLoadingDialog();
            QiniuManager.INSTANCE.upload(file, data.getKey(),data.getToken(), new QiniuManager.UploadListener() {
                @Override
                public void onProgress(double percent) { }

                @Override
                public void onSuccess(String fileKey) {
                    // With the view gone the callback does nothing, not even counting.
                    if(mViewRef.get() != null){
                        mViewRef.get().closeLoadingDialog();
                        mViewRef.get().showToast("第"+ position+"张上传成功！");
                        urlList.add(fileKey);
                        recordNum = recordNum + 1;
                        if(uploadTotal == recordNum){
                            utilFeedback(context, useContent);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    if(mViewRef.get() != null){
                        mViewRef.get().closeLoadingDialog();
                        mViewRef.get().showToast("第"+ position+"张上传失败！");
                        recordNum = recordNum + 1;
                        if(uploadTotal == recordNum){
                            utilFeedback(context, useContent);
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * Copies in 8 KB chunks. Try-with-resources closes both streams. Any IOException, including a
     * missing source, returns false instead of throwing.
     */
    private boolean copyFile(File src, File dest) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts the text with the keys in urlList. On success it finishes the screen, so context must
     * be an Activity here, as it is cast to one.
     */
    public void utilFeedback(final Context context, final String content) {
        if(mViewRef.get() != null){
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showLoadingDialog();
                CommonHttpServiceManager.INSTANCE
                        .utilFeedback(new UtilFeedback(content, urlList))
                        .subscribe(new BaseObserver<ResultData<NullData>>(){
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mSubscription.add(d);
                            }

                            @Override
                            protected void onError(ErrorData errorData) {
                                if (errorData != null) {
                                    mViewRef.get().showToast(errorData.getMsg());
                                }
                                mViewRef.get().closeLoadingDialog();
                            }
                            @Override
                            public void onNext(ResultData<NullData> result) {
                                ToastUtil.shortToast(context, "反馈成功！");
                                ((Activity)context).finish();
                            }
                        });
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
