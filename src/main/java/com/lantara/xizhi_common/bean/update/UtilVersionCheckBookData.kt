package com.lantara.xizhi_common.bean.update

/**
 * The "book" part of the version check. No field of it is read by the app.
 */
class UtilVersionCheckBookData
