/*
 * Exposes finished plans as LiveData of paged lists built from FinishedPlanFactory. It loads ten
 * items per page, ten in the first load, with no placeholders for rows not yet loaded.
 */
package com.lantara.aixizhi.business.plan

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

class FinishedPlanViewModel : ViewModel() {
    val finishedPlan: LiveData<PagedList<FinishedPlanBean>> = LivePagedListBuilder(FinishedPlanFactory(), PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .build()).build()
}
