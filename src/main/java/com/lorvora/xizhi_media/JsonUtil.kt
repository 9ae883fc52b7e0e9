/*
 * Top-level helper that parses a JSON string into an instance of the given class with Gson.
 */
package com.lorvora.xizhi_media

import com.google.gson.Gson

fun <T> fromJson(json: String, clazz: Class<T>): T {
    return Gson().fromJson(json, clazz)
}
