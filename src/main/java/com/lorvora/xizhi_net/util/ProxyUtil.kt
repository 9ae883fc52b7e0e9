/*
 * Keeps a current proxy string and a history list of proxies in the private "proxy_file"
 * preferences, with the list stored as one Gson JSON array. setProxy writes the current value and
 * appends it to the history only when it is absent, so the list gains no duplicates from it.
 * initProxy seeds the history only when the list is empty, so calling it at startup leaves entries
 * already saved untouched.
 */
package com.lorvora.xizhi_net.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ProxyUtil {
    companion object {
        private const val STRING_PROXY_FILE = "proxy_file"
        private const val STRING_PROXY = "proxy"
        private const val STRING_PROXY_COLLECTION = "proxy_collection"

        /**
         * apply updates the in-memory preferences at once and writes to disk in the background;
         * the history is then re-read, extended and stored back as a whole JSON string through the
         * same editor.
         */
        fun setProxy(context: Context, ip: String){
            val sp: SharedPreferences = context.getSharedPreferences(STRING_PROXY_FILE, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sp.edit()
            editor.putString(STRING_PROXY, ip)
            editor.apply()

            if (!isExistUrl(ip, getProxys(context))) {
                val proxys = getProxys(context)
                proxys.add(ip)
                editor.putString(STRING_PROXY_COLLECTION, Gson().toJson(proxys))
                editor.apply()
            }
        }

        fun getProxy(context: Context): String? {
            val sp: SharedPreferences = context.getSharedPreferences(STRING_PROXY_FILE, Context.MODE_PRIVATE)
            // Returns an empty string, not null, when no proxy has ever been set.
            return sp.getString(STRING_PROXY, "")
        }

        /**
         * Returns a new mutable list each call; when the key is missing or holds an empty string,
         * parsing is skipped and an empty list is returned.
         */
        fun getProxys(context: Context): ArrayList<String>{
            // Json 字符串转 List<String>
            val sp: SharedPreferences = context.getSharedPreferences(STRING_PROXY_FILE, Context.MODE_PRIVATE)
            val proxys = sp.getString(STRING_PROXY_COLLECTION, "")
            val gson = Gson()
            var proxyList = ArrayList<String>()
            if (!TextUtils.isEmpty(proxys)) {
                val type: Type = object : TypeToken<ArrayList<String>?>() {}.type
                proxyList = gson.fromJson(proxys, type)
            }
            return proxyList
        }

        /**
         * Linear, case-sensitive scan that stops at the first match, e.g. "b" against ["a","b"]
         * returns true at the second entry.
         */
        fun isExistUrl(url: String, urls: java.util.ArrayList<String>): Boolean {
            var isExist = false
            for (i in urls.indices) {
                if (TextUtils.equals(url, urls[i])) {
                    isExist = true
                    break
                }
            }
            return isExist
        }

        fun initProxy(context: Context){
            val proxys = getProxys(context)
            if(proxys.size <= 0){
                proxys.add("192.168.6.68")
                proxys.add("192.168.8.136")
                proxys.add("192.168.1.90")

                val sp: SharedPreferences = context.getSharedPreferences(STRING_PROXY_FILE, Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sp.edit()
                editor.putString(STRING_PROXY_COLLECTION, Gson().toJson(proxys))
                editor.apply()
            }
        }
    }
}
