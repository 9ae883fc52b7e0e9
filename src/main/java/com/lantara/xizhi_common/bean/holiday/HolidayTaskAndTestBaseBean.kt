/*
 * Mutable base holder of the fields a holiday task and a holiday test share; every field starts
 * null except type, which starts at 0, the unit kind.
 */
package com.lantara.xizhi_common.bean.holiday

/**
 * Shared part of a holiday unit task and a holiday test. type and holiday_id are not sent by the
 * server: the list builder tags each item with its kind (0 unit, 1 start test, 2 finish test) and
 * the plan id.
 */
open class HolidayTaskAndTestBaseBean {
    var id: String? = null
    var name: String? = null
    //locked, unlocked, processing, finished
    var status: String? = null
    var type: Int = 0
    var holiday_id: String? = null
}
