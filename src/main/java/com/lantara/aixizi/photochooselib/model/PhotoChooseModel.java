/*
 * Scans MediaStore in the background for jpeg and png images and groups them by parent folder. The
 * first image seen from a folder triggers a listing of that folder on disk, which counts files by
 * extension. Later images from the same folder are skipped. The folder with the most matching
 * files is written into the caller's FolderData, and the listener receives everything on the scan
 * thread.
 */
package com.lantara.aixizi.photochooselib.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lantara.aixizi.commonlib.bean.FolderBean;
import com.lantara.aixizi.commonlib.bean.FolderData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 扫描手机中的 jpeg/png 图片，按所在文件夹归类
 */
public class PhotoChooseModel {

    public interface OnScanPhotoCompleteListener {
        /**
         * 在扫描线程中回调
         *
         * @param data       每个含图片的文件夹
         * @param folderData 图片最多的文件夹及其图片数
         */
        void onScanPhotoComplete(ArrayList<FolderBean> data, FolderData folderData);
    }

    public void scanPhoto(final Context context, final FolderData folderData, final OnScanPhotoCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<FolderBean> folderBeans = new ArrayList<>();
                HashSet<String> dirPaths = new HashSet<>();
                ContentResolver contentResolver = context.getContentResolver();
                // Rows come sorted by DATE_MODIFIED ascending, and this order decides which folder
                // is met first when counts tie.
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // DATA holds the file path; a null path or a path with no parent folder is
                        // skipped.
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File parentFile = path == null ? null : new File(path).getParentFile();
                        // add returns false for a folder already counted, so each folder is listed
                        // only once.
                        if (parentFile == null || !dirPaths.add(parentFile.getAbsolutePath())) {
                            continue;
                        }
                        // list() returns null when the folder cannot be read, and count then stays
                        // 0.
                        String[] names = parentFile.list();
                        int count = 0;
                        if (names != null) {
                            for (String name : names) {
                                // The extension check ignores case, e.g. IMG.JPG counts; the
                                // number comes from the disk listing, not from the MediaStore
                                // rows.
                                String lower = name.toLowerCase();
                                if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
                                    count++;
                                }
                            }
                        }
                        FolderBean folderBean = new FolderBean();
                        folderBean.setDir(parentFile.getAbsolutePath());
                        folderBean.setCount(count);
                        folderBeans.add(folderBean);
                        // 默认显示图片最多的文件夹
                        if (count > folderData.getMaxSize()) {
                            // Only a strictly larger count replaces the current folder, so on a
                            // tie the folder met first stays; e.g. counts 5, 8, 8 pick the second
                            // folder.
                            folderData.setMaxSize(count);
                            folderData.setCurrentDir(parentFile);
                        }
                    }
                    cursor.close();
                }
                // Also called when the query returned null, then with an empty list and folderData
                // unchanged; a listener that updates views must switch to the main thread.
                listener.onScanPhotoComplete(folderBeans, folderData);
            }
        }).start();
    }
}
