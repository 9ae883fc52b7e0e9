/*
 * Drives the photo-choosing screen. initData checks that storage is mounted, shows the progress
 * bar and hands the scan to PhotoChooseModel. The scan callback stores the results and posts
 * message 100, and MyHandler then hides the progress bar and fills the grid through
 * setPhotoChooseAdapter. reflashFolderData switches to another folder, and updateSelectedSet
 * toggles paths in the selection list the view receives. destory clears pending messages, and each
 * view call is skipped when mViewRef no longer holds a view.
 */
package com.lantara.aixizi.photochooselib.presenter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.commonlib.bean.FolderBean;
import com.lantara.aixizi.commonlib.bean.FolderData;
import com.lantara.aixizi.photochooselib.model.PhotoChooseModel;
import com.lantara.aixizi.photochooselib.view.IPhotoChooseView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoChoosePresenter<V extends IPhotoChooseView> extends BasePresenter<V> {
    private FolderData folderData = new FolderData();
    private ArrayList<FolderBean> folderBeans; // 扫描到的各个文件夹里面的图片路径
    /**
     * A list used as a set, since updateSelectedSet adds a path only when it is absent;
     * setPhotoChooseAdapter hands this same list object to the view.
     */
    private ArrayList<String> selectedSet = new ArrayList<>();

    private PhotoChooseModel photoChooseModel = new PhotoChooseModel();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the presenter, so
     * posted messages run on that thread.
     */
    private MyHandler myHandler = new MyHandler(this);

    public FolderData getFolderData() {
        return folderData;
    }

    public ArrayList<FolderBean> getFolderBeans() {
        return folderBeans;
    }

    public ArrayList<String> getSelectedSet() {
        return selectedSet;
    }

    // 扫描完成后回到主线程刷新界面
    static class MyHandler extends Handler {
        /**
         * Held weakly so that a queued message does not keep the presenter reachable.
         */
        WeakReference<PhotoChoosePresenter> mPhotoChoosePresenter;

        MyHandler(PhotoChoosePresenter mPhotoChoosePresenter) {
            this.mPhotoChoosePresenter = new WeakReference<>(mPhotoChoosePresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // 100 is the message the scan callback in initData sends.
            if (msg.what == 100) {
                mPhotoChoosePresenter.get().setProgressBarVisibility(View.GONE);
                mPhotoChoosePresenter.get().setPhotoChooseAdapter();
            }
        }
    }


    public void destory() {
        if (myHandler != null) {
            // A null token removes every pending callback and message for this handler.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    public void initData(Context mContext) {
        if (mViewRef.get() != null) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mViewRef.get().showToast("当前SD卡不可用！");
            } else {
                setProgressBarVisibility(View.VISIBLE);
                photoChooseModel.scanPhoto(mContext, folderData, new PhotoChooseModel.OnScanPhotoCompleteListener() {
                    @Override
                    public void onScanPhotoComplete(ArrayList<FolderBean> data, FolderData mFolderData) {
                        // The results are stored before the message is sent, so
                        // setPhotoChooseAdapter reads the new folder when the handler runs.
                        folderData = mFolderData;
                        folderBeans = data;
                        myHandler.sendEmptyMessage(100);
                    }
                });
            }
        }
    }


    private void setProgressBarVisibility(int visible) {
        if (mViewRef.get() != null) {
            mViewRef.get().setProgressBarVisibility(visible);
        }

    }

    private void setPhotoChooseAdapter() {
        if (mViewRef.get() != null && folderData != null) {
            // Lists every entry of the current folder, not only images; an unreadable directory
            // leaves the view as it is.
            String[] names = folderData.getCurrentDir().list();
            if (names == null) {
                return;
            }
            mViewRef.get().setPhotoChooseAdapter(Arrays.asList(names),
                    folderData.getCurrentDir().getAbsolutePath(), selectedSet);
            mViewRef.get().setDirNameTvText(folderData.getCurrentDir().getName());
            // The count is turned into text by concatenating it with an empty string.
            mViewRef.get().setPhotoNumTvText(folderData.getMaxSize() + "");
        }
    }

    public void reflashFolderData(FolderBean folderBean) {
        File file = new File(folderBean.getDir());
        // File.list returns null for a path that is not a directory or cannot be read, and the
        // method then returns before folderData changes, so the current folder stays.
        String[] names = file.list();
        if (names == null) {
            return;
        }
        folderData.setCurrentDir(file);
        // maxSize counts every entry, the same set that setPhotoChooseAdapter lists.
        folderData.setMaxSize(names.length);
        setPhotoChooseAdapter();
    }

    /**
     * Toggles a path: calling it twice with "a.jpg" first adds it and then removes it, leaving the
     * list as it was.
     */
    public void updateSelectedSet(String pathStr) {
        if (selectedSet.contains(pathStr)) {
            selectedSet.remove(pathStr);
        } else {
            selectedSet.add(pathStr);
        }
    }
}
