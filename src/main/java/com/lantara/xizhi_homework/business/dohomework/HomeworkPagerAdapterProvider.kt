/*
 * Builds a new pager adapter bound to this provider's activity on each call.
 */
package com.lantara.xizhi_homework.business.dohomework

class HomeworkPagerAdapterProvider(val activity: HomeworkActivity) : () -> HomeworkPagerAdapter {

    override fun invoke() = HomeworkPagerAdapter(this, activity)
}
