/*
 * Holds one image folder, and derives its display name from the path.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 相册中的一个图片文件夹：路径、名称（路径的最后一段）和其中的图片数
 */
public class FolderBean {
    private String dir;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        // "/sdcard/DCIM/Camera" gives "Camera"; a path with no '/' gives lastIndexOf -1 and so
        // keeps the whole string; a null dir throws.
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
