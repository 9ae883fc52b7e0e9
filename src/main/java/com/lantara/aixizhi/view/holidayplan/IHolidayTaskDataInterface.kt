/*
 * Contract for views that take a holiday task bean along with the HolidayHomeworkFragment that
 * hosts them.
 */
package com.lantara.aixizhi.view.holidayplan

import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkFragment
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean

interface IHolidayTaskDataInterface{

    fun setTaskBean(taskBean: HolidayTaskAndTestBaseBean, fragment : HolidayHomeworkFragment)
}
