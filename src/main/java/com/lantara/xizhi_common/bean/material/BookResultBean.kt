/*
 * Serializable book record with an id, a name, a level and a list of detail entries.
 */
package com.lantara.xizhi_common.bean.material

import java.io.Serializable

class BookResultBean: Serializable {
    var id: String? = null
    /**
     * These fields are private, so only id can be reached from outside the class.
     */
    private var version: String? = null
    private var name: String? = null
    private var level: Int = 0
    private var update: Int = 0
    private var data: ArrayList<BookDetailBean>? = null
}
