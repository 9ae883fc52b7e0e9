/*
 * Groups the app and book version check results, and either part may be null.
 */
package com.lantara.xizhi_common.bean.update

class UtilVersionCheckData {
    var app: UtilVersionCheckAppData? = null

    var book: UtilVersionCheckBookData? = null
}
