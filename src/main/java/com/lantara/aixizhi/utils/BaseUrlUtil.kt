/*
 * Keeps the selected server base URL and a list of known base URLs in SPUtils storage, with the
 * list stored as a Gson JSON array of strings. getCurrentBaseUrl falls back to a fixed URL when
 * nothing is stored. iniBaseUrls seeds the list once, when it is empty, passing each entry through
 * addBaseUrlCollection, which skips duplicates and rewrites the stored JSON.
 */
package com.lantara.aixizhi.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.tools.SPUtils

/**
 * 缓存 IP
 */
object BaseUrlUtil {

    const val STRING_BASEURL = "base_url"
    const val STRING_MOCK_BASEURL = "mock_base_url"
    const val STRING_BASEURL_COLLECTION = "base_url_collection"
    /**
     * 获取当前BaseUrl
     */
    fun getCurrentBaseUrl(): String {
        var currentBaseUrl = SPUtils.getInstance().getString(STRING_BASEURL, "")
        if (TextUtils.isEmpty(currentBaseUrl)) {
            currentBaseUrl = "https://api.example/"
            // The fallback is saved only when the stored list lacks it. If the list already holds
            // it, the fallback is returned unsaved, so this branch runs again on the next call.
            if (!isExistUrl(currentBaseUrl, getBaseUrlCollection())) {
                SPUtils.getInstance().put(STRING_BASEURL, currentBaseUrl)
            }
        }
        return currentBaseUrl
    }

    /**
     * 设置当前BaseUrl
     */
    fun setCurrentBaseUrl(url: String) {
        // An empty URL is ignored and the previous value stays in place.
        if (!TextUtils.isEmpty(url)) {
            SPUtils.getInstance().put(STRING_BASEURL, url)
        }
    }


    /**
     * 获取合集
     */
    fun getBaseUrlCollection(): ArrayList<String> {
        var baseUrlCollection: ArrayList<String> = ArrayList()
        val json = SPUtils.getInstance().getString(STRING_BASEURL_COLLECTION, "")
        if (!TextUtils.isEmpty(json)) {
            var type = object : TypeToken<ArrayList<String>>() {}.type
            // A missing or empty entry yields an empty list; otherwise Gson builds a fresh list on
            // each call, so changing the result does not touch storage.
            baseUrlCollection = Gson().fromJson(json, type)
        }

        return baseUrlCollection
    }

    /**
     * 设置合集
     */
    fun setBaseUrlCollection(url: String) {
        val baseUrlCollection = getBaseUrlCollection()
        if (!TextUtils.isEmpty(url)) {
            baseUrlCollection.add(url)
        }
    }

    /**
     * 加入合集
     */
    fun addBaseUrlCollection(url: String) {
        val baseUrlCollection = getBaseUrlCollection()
        if (!TextUtils.isEmpty(url)) {
            if (!isExistUrl(url, baseUrlCollection)) {
                baseUrlCollection.add(url)
            }
        }
        // The list is written back even when nothing was added, for example for an empty or
        // duplicate URL.
        val json = Gson().toJson(baseUrlCollection)
        SPUtils.getInstance().put(STRING_BASEURL_COLLECTION, json)
    }

    /**
     * 判断是否存在这个IP
     */
    fun isExistUrl(url: String, urls: ArrayList<String>): Boolean {
        var isExist = false

        for (i in urls.indices) {
            // Matching is exact string equality, so two URLs that differ only by a trailing slash
            // count as different.
            if (TextUtils.equals(url, urls[i])) {
                isExist = true
                break
            }
        }

        return isExist
    }

    fun iniBaseUrls() {
        if (getBaseUrlCollection().size <= 0) {
            addBaseUrlCollection("http://tunnel-one.example/")
            addBaseUrlCollection("http://api.example/")
            addBaseUrlCollection("http://203.0.113.11:81/")
            addBaseUrlCollection("http://192.168.1.205:10080/")
            addBaseUrlCollection("http://192.168.1.10:9001/")
            addBaseUrlCollection("http://192.168.8.96:9004/")
            addBaseUrlCollection("http://tunnel-two.example")
            addBaseUrlCollection("http://dev.tunnel-three.example:10080/")
        }
    }

}
