/*
 * Persists a single channel name in the private "channel_file_name" preferences. With a null
 * context the setter does nothing and the getter returns null, while a valid context with nothing
 * stored yields "xizhi".
 */
package com.lorvora.xizhi_net.util

import android.content.Context
import android.content.SharedPreferences

object RequstInterceptorUtil {

    private const val CHANNEL_FILE_NAME = "channel_file_name"

    private const val CHANNEL_NAME = "channel_name"

    fun setChannelName(appContext: Context?, channelName: String?) {
        val sp =
            appContext?.getSharedPreferences(CHANNEL_FILE_NAME, Context.MODE_PRIVATE)
        val editor = sp?.edit()
        editor?.putString(CHANNEL_NAME, channelName)
        editor?.apply()
    }

    fun getChannelName(context: Context?): String? {
        val sp: SharedPreferences? =
            context?.getSharedPreferences(CHANNEL_FILE_NAME, Context.MODE_PRIVATE)
        return sp?.getString(CHANNEL_NAME, "xizhi")
    }
}
