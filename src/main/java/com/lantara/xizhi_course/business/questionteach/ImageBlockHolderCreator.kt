/*
 * Creates a new GViewHolder whenever the image pager asks for a page holder.
 */
package com.lantara.xizhi_course.business.questionteach

import cc.ibooker.zviewpagerlib.HolderCreator

object ImageBlockHolderCreator : HolderCreator<Any> {
    override fun createHolder(): GViewHolder {
        return GViewHolder()
    }
}
