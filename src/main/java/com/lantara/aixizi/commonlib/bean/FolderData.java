/*
 * Holds a File for the current folder and an int count set by callers; both are plain mutable
 * fields with no derived state.
 */
package com.lantara.aixizi.commonlib.bean;

import java.io.File;

/**
 * 相册扫描结果：当前文件夹和其中的图片数
 */
public class FolderData {
    private File currentDir;
    private int maxSize;

    public File getCurrentDir() {
        return currentDir;
    }

    public void setCurrentDir(File currentDir) {
        this.currentDir = currentDir;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
