/*
 * Manages the feedback screen's picture grid and its submission. mDatas holds picture entries
 * (type 0, with a file path) and an add button entry (type 1), which addData1 and removeData1 keep
 * last; both rebuild the adapter after editing the list. utilFeedbackUpload first gets an upload
 * key and token, then copies each picture and hands it to uploadPic. Every completed upload bumps
 * recordNum, and when that count reaches countPictures, utilFeedback sends the text together with
 * urlList. A successful submit finishes the Activity.
 */
package com.lantara.aixizi.melib.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.NullData;
import com.lantara.aixizi.commonlib.bean.UserMugshotData;
import com.lorvora.xizhi_net.dto.ErrorData;
import com.lorvora.xizhi_net.dto.ResultData;
import com.lantara.aixizi.commonlib.net.request.MySubscriber;
import com.lantara.aixizi.commonlib.utils.ConstantUtil;
import com.lorvora.xizhi_net.util.NetworkUtil;
import com.lantara.aixizi.commonlib.utils.QiNiuUtil;
import com.lantara.aixizi.melib.R;
import com.lantara.aixizhi.data.SubmitFeedbackGwData;
import com.lantara.aixizi.melib.model.SubmitFeedbackModel;
import com.lantara.aixizi.melib.view.ISubmitFeedbackView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Presenter for the feedback screen: keeps the picture grid, copies the chosen files into a cache
 * folder, uploads each to Qiniu and then submits the text with the collected URLs.
 */
public class SubmitFeedbackPresenter<V extends ISubmitFeedbackView> extends BasePresenter<V> {
    private SubmitFeedbackModel submitFeedbackModel;
    /**
     * Grid entries in display order. The same list object is passed to the adapter and returned by
     * getmDatas, so changes made here appear after setSubmitFeedbackAdapter is called.
     */
    private ArrayList<SubmitFeedbackGwData> mDatas;
    /**
     * Holds the urls returned by Qiniu for this submit. Only uploads that succeed with a JSON body
     * add a url, so the list can hold fewer urls than there are pictures.
     */
    private ArrayList<String> urlList;
    /**
     * Counts finished uploads, both successful and failed; it is reset at the start of each
     * submit.
     */
    private int recordNum = 0;
    public SubmitFeedbackPresenter() {
        submitFeedbackModel = new SubmitFeedbackModel();
        mDatas = new ArrayList<SubmitFeedbackGwData>();
        urlList = new ArrayList<String>();
    }

    public ArrayList<SubmitFeedbackGwData> getmDatas() {
        return mDatas;
    }

    /**
     * Appends the add button entry with the melib_upload_img drawable and refreshes the adapter;
     * callers check first that no button is present, as addData1 and removeData1 do.
     */
    public void addTypeOneData() {
        if (mViewRef.get() != null) {
            SubmitFeedbackGwData submitFeedbackGwData = new SubmitFeedbackGwData();
            submitFeedbackGwData.setType(1);
            submitFeedbackGwData.setRes(R.drawable.melib_upload_img);
            mDatas.add(submitFeedbackGwData);
            mViewRef.get().setSubmitFeedbackAdapter(mDatas);
        }
    }

    /**
     * Adds each path not already in the grid as a picture entry, moves the add button to the end,
     * and drops the button once the grid reaches five entries.
     */
    public void addData1(ArrayList<String> downloadList) {
        if (mViewRef.get() != null) {
            for (String str : downloadList) {
                // True here means the path is new; it turns false when an entry with the same file
                // path already exists, and only new paths are added.
                boolean isRepeat = true;
                for (SubmitFeedbackGwData mData : mDatas) {
                    if (str.equals(mData.getFilePath())) {
                        isRepeat = false;
                        break;
                    }
                }
                if (isRepeat) {
                    SubmitFeedbackGwData submitFeedbackGwData = new SubmitFeedbackGwData();
                    submitFeedbackGwData.setType(0);
                    submitFeedbackGwData.setFilePath(str);
                    mDatas.add(submitFeedbackGwData);
                }
            }

            //一直在队列末尾保持加号按钮
            for (int i = 0; i < mDatas.size(); i++) {
                SubmitFeedbackGwData ele = mDatas.get(i);
                if (ele.getType() == 1) {
                    // The button is swapped with the last entry, so the last picture takes the
                    // button's old slot: [button, a, b] becomes [b, a, button].
                    if (i != mDatas.size() - 1) {
                        SubmitFeedbackGwData ele2 = mDatas.get(mDatas.size() - 1);
                        mDatas.set(i, ele2);
                        mDatas.set(mDatas.size() - 1, ele);
                    }
                    break;
                }
            }

            //添加或删除加号按钮
            if (mDatas.size() < 5) {
                boolean isOne = false;
                for (SubmitFeedbackGwData mData : mDatas) {
                    if (mData.getType() == 1) {
                        isOne = true;
                        break;
                    }
                }
                if (!isOne) {
                    addTypeOneData();
                }
            } else {
                mDatas.remove(mDatas.size() - 1);
            }
            mViewRef.get().setSubmitFeedbackAdapter(mDatas);
        }
    }

    /**
     * Removes the first entry whose file path equals imgUrl, then appends the add button if the
     * grid is below five entries and has none.
     */
    public void removeData1(String imgUrl) {
        if (mViewRef.get() != null) {
            //删除图片
            for (SubmitFeedbackGwData mData : mDatas) {
                if (imgUrl.equals(mData.getFilePath())) {
                    // The removal inside the for-each is followed at once by break, so the
                    // iterator is not advanced after the list changes.
                    mDatas.remove(mData);
                    break;
                }
            }

            //添加或删除加号按钮
            if (mDatas.size() < 5) {
                boolean isOne = false;
                for (SubmitFeedbackGwData mData : mDatas) {
                    if (mData.getType() == 1) {
                        isOne = true;
                        break;
                    }
                }
                // Removing one of four pictures leaves three entries and no button, so a button is
                // appended and the adapter is refreshed twice, once here and once below.
                if (!isOne) {
                    addTypeOneData();
                }
            } else {
                mDatas.remove(mDatas.size() - 1);
            }
            mViewRef.get().setSubmitFeedbackAdapter(mDatas);
        }
    }

    /**
     * 获取七牛上传token并上传照片
     * @param context
     * @param text
     */
    public void utilFeedbackUpload(final Context context, final String text) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                // onCompleted is empty; the dialog for this request is closed in onNext or onError
                // instead.
                submitFeedbackModel.utilFeedbackUpload(new MySubscriber<ResultData<UserMugshotData>>() {
                    @Override
                    public void onCompleted() {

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
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onNext(ResultData<UserMugshotData> userMugshotData) {
                        mViewRef.get().closeProDialog();
                        // urlList and recordNum are reset before any upload starts, so urls and
                        // counts from an earlier submit do not mix with this one. Uploads finish
                        // asynchronously, so when there are pictures the feedback is sent from the
                        // last upload callback rather than from this method.
                        if (urlList.size() > 0) {
                            urlList.clear();
                        }
                        recordNum = 0;
                        //开始上传照片至七牛
                        for (int i = 0; i < mDatas.size(); i++) {
                            SubmitFeedbackGwData mData = mDatas.get(i);
                            // The add button entry has no file and is skipped.
                            if (mData.getType() == 1) {
                                continue;
                            }
                            File srcFile = new File(mData.getFilePath());
                            //SD卡中的缓存文件夹
                            File cacheFile = new File(Environment.getExternalStorageDirectory() + File.separator + "aixizhi", "imageCache");
                            boolean cacheFileExists = true;
                            if (!cacheFile.exists()) {//如果文件夹不存在
                                cacheFileExists = cacheFile.mkdirs();//创建文件夹
                            }
                            if (cacheFileExists) {
                                // The copy's name is the user's username, then the current time in
                                // milliseconds, then the source's extension from its last dot; for
                                // a source x.jpg and username u, that is u, the millis, and .jpg.
                                String dstPath = cacheFile.getAbsolutePath() + File.separator + ConstantUtil.userData.getUser().getUsername() + System.currentTimeMillis() + srcFile.getName().substring(srcFile.getName().lastIndexOf("."));
                                File dstFile = new File(dstPath);
                                // The source file is copied, not moved; entries whose copy fails
                                // are never uploaded, so recordNum cannot reach the picture count
                                // and the feedback is not sent.
                                if (copyFile(srcFile, dstFile)) {//转移文件成功
                                    // position is the entry's index plus one. Because the button
                                    // sits last, this matches the picture's place in the grid, and
                                    // it is used only in the toasts.
                                    uploadPic(context, text, i + 1, dstFile, userMugshotData.getData());
                                }
                            }
                        }
                        // With no picture nothing is uploaded, so the feedback is sent at once.
                        if (countPictures() == 0) {
                            utilFeedback(context, text);
                        }
                    }
                }, mSubscription);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }

    /**
     * Uploads one feedback picture; the feedback itself is sent only after every picture in mDatas
     * has reported back.
     */
    private void uploadPic(final Context context, final String text, final int position, File file, UserMugshotData userMugshotData) {
        if (mViewRef.get() != null) {
            mViewRef.get().showProDialog();
            QiNiuUtil.getInstance().getUploadManager(null, null).put(file, userMugshotData.getKey(), userMugshotData.getToken(),
                    new UpCompletionHandler() {
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            mViewRef.get().closeProDialog();
                            if (info.isOK()) {
                                mViewRef.get().showToast("第" + position + "张上传成功！");
                                if (res != null) {
                                    String url = res.optString("url");
                                    // A successful upload without a JSON body adds no url but
                                    // still counts toward recordNum.
                                    urlList.add(url);
                                }
                            } else {
                                mViewRef.get().showToast("第" + position + "张上传失败！");
                            }
                            // Failed uploads are counted too, so the feedback is still sent; for
                            // example, three pictures with one failure send at most two urls.
                            recordNum++;
                            // countPictures is read again here, so changing mDatas while uploads
                            // run changes the target count.
                            if (countPictures() == recordNum) {
                                utilFeedback(context, text);
                            }
                            Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        public void progress(String key, double percent) {
                        }
                    }, null));
        }
    }

    /**
     * Counts the entries that are not the add button, that is, the pictures to upload.
     */
    private int countPictures() {
        int count = 0;
        for (SubmitFeedbackGwData mData : mDatas) {
            if (mData.getType() != 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Streams src into dst through an 8192-byte buffer and returns false on any IOException,
     * including when either file cannot be opened. Both streams are closed in finally, and errors
     * on close are ignored.
     */
    private boolean copyFile(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Sends the text and the collected urlList through SubmitFeedbackModel, with the same view and
     * network checks as the first request.
     */
    private void utilFeedback(final Context context, String text) {
        if (mViewRef.get() != null) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mViewRef.get().showProDialog();
                submitFeedbackModel.utilFeedback(new MySubscriber<ResultData<NullData>>() {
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
                        ARouter.getInstance().build("/mainlib/LoginActivity").navigation();
                        ((Activity) context).finish();
                    }

                    // A successful submit only finishes the Activity; no toast is shown and the
                    // grid is not cleared.
                    @Override
                    public void onNext(ResultData<NullData> nullData) {
                        //提交反馈成功
                        ((Activity) context).finish();
                    }
                }, mSubscription, text, urlList);
            } else {
                mViewRef.get().showToast("当前网络不给力！");
            }
        }
    }
}
