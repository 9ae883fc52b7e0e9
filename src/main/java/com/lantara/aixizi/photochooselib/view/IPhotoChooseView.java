/*
 * Callbacks through which the photo chooser's presenter drives the screen: a toast, the progress
 * bar, the grid adapter and two header texts.
 */
package com.lantara.aixizi.photochooselib.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片页
 */
public interface IPhotoChooseView {
    void showToast(String text);

    void setProgressBarVisibility(int visibility);

    /**
     * @param photoNames   当前文件夹中的文件名
     * @param dirPath      当前文件夹的路径
     * @param selectedSet  已选图片的完整路径
     */
    void setPhotoChooseAdapter(List<String> photoNames, String dirPath, ArrayList<String> selectedSet);

    void setDirNameTvText(String text);

    void setPhotoNumTvText(String text);
}
