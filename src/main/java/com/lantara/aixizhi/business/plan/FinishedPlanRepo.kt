/*
 * Supplies the finished plans for one page index, building a new list on each call.
 */
package com.lantara.aixizhi.business.plan

import java.util.ArrayList

class FinishedPlanRepo {
    fun getFinishedPlan(pageIndex: Int): ArrayList<FinishedPlanBean> {
        return ArrayList<FinishedPlanBean>()
    }

}
