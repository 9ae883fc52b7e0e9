/*
 * Pages finished plans by integer page index for the Paging library, reading each page from
 * FinishedPlanRepo.
 */
package com.lantara.aixizhi.business.plan

import androidx.paging.PageKeyedDataSource

class FinishedPlanDataSource(private val finishedPlanRepo: FinishedPlanRepo) : PageKeyedDataSource<Int, FinishedPlanBean>() {
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, FinishedPlanBean>) {
        // Starts at page 0 with a null previous key, so the Paging library never asks for a page
        // before it; the next key is 1, then 2, and so on.
        callback.onResult(finishedPlanRepo.getFinishedPlan(0), null, 1)
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, FinishedPlanBean>) {
        callback.onResult(finishedPlanRepo.getFinishedPlan(params.key), params.key + 1)
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, FinishedPlanBean>) {
        callback.onResult(finishedPlanRepo.getFinishedPlan(params.key), params.key - 1)
    }
}
