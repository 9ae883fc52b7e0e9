/*
 * Looks up resources through the application context from Utils.getApp, so callers need no Context
 * of their own.
 */
package com.lantara.xizhi_common.utils

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.Utils

/**
 * 通过ID获取资源,方便任何地方获取ID对应的资源对象
 */
object ResourceUtils {
    /**
     * 通过ID拿到drawable的实例
     */
    @JvmStatic
    fun getDrawable(resId: Int): Drawable {
        // Null theme, so theme attributes in the drawable are not resolved.
        return Utils.getApp().resources.getDrawable(resId, null)
    }

    /**
     * 获取Color
     */
    @JvmStatic
    fun getColor(id: Int): Int {
        // Single-argument form, so the color is read without any theme.
        return Utils.getApp().resources.getColor(id)
    }

    /**
     * 获取Boolean
     */
    @JvmStatic
    fun getBoolean(id: Int): Boolean {
        return Utils.getApp().resources.getBoolean(id)
    }

    /**
     * 获取Integer
     */
    @JvmStatic
    fun getInteger(id: Int): Int {
        return Utils.getApp().resources.getInteger(id)
    }

    /**
     * 获取Dimension
     */
    @JvmStatic
    fun getDimension(id: Int): Float{
        return Utils.getApp().resources.getDimension(id)
    }

}
