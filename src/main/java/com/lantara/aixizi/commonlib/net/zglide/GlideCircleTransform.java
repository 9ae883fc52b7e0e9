/*
 * Crops bitmaps into a circle for Glide and treats every instance as the same transformation, so
 * the instances share memory and disk cache entries.
 */
package com.lantara.aixizi.commonlib.net.zglide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 把图片裁成圆形（头像、章节图）
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "com.lantara.aixizi.commonlib.net.zglide.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // TransformationUtils.circleCrop draws the centre of the bitmap inside a circle onto a
        // bitmap taken from pool.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal because the transform has no parameters, which agrees with
        // hashCode and updateDiskCacheKey, both built only from ID.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only ID_BYTES go into the disk cache key, so changing ID makes earlier cached circle
        // crops unusable.
        messageDigest.update(ID_BYTES);
    }
}
