/*
 * Lazily creates one shared QiNiuUtil with double-checked locking and builds Qiniu UploadManager
 * instances from a fixed upload configuration; the instance keeps no other state.
 */
package com.lantara.aixizi.commonlib.utils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UploadManager;

//七牛工具类
public class QiNiuUtil {

    private static QiNiuUtil qiNiuUtil = null;

    public static QiNiuUtil getInstance() {
        if (qiNiuUtil == null) {
            synchronized (QiNiuUtil.class) {
                if (qiNiuUtil == null) {
                    qiNiuUtil = new QiNiuUtil();
                }
            }
        }
        return qiNiuUtil;
    }

    /**
     * Each call builds a new Configuration and a new UploadManager. Files over 5 * 1024 * 1024
     * bytes are sent in 512 * 1024 byte chunks, with HTTPS and the fixed zone, and the second
     * recorder call also sets the key generator.
     */
    public UploadManager getUploadManager(Recorder recorder, KeyGenerator keyGen) {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，分片大小
                .putThreshhold(5 * 1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(20)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(recorder)           // 记录文件
                .recorder(recorder, keyGen)   // 记录文件及其key生成器
                .zone(FixedZone.zone2)        // 设置区域
                .build();
        return new UploadManager(config);
    }
}
