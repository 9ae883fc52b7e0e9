/*
 * Gives the Paging library a new FinishedPlanDataSource, each with its own FinishedPlanRepo,
 * whenever it builds one.
 */
package com.lantara.aixizhi.business.plan

import androidx.paging.DataSource

class FinishedPlanFactory : DataSource.Factory<Int, FinishedPlanBean>() {
    override fun create(): DataSource<Int, FinishedPlanBean> = FinishedPlanDataSource(FinishedPlanRepo())
}
