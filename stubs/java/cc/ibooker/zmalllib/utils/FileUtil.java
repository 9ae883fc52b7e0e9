// Stand-in for zrunker's ZMall library (cc.ibooker.zmalllib, JitPack only, served by no registry here):
// only the members this app calls, written from its callers.
package cc.ibooker.zmalllib.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /** The root of the shared external storage; callers append their own folders. */
    public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The size in bytes of one file, 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * The total size in bytes of everything under a folder, counted through its subfolders.
     */
    public static long getFileSizes(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFileSizes(file) : getFileSize(file);
            }
        }
        return size;
    }

    /**
     * Deletes a folder with everything under it; true when it is gone.
     */
    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }
}
