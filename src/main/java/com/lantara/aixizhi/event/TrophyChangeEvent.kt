/*
 * Wraps one non-null, reassignable TrophyNumberBean as an event payload.
 */
package com.lantara.aixizhi.event

import com.lantara.aixizhi.data.TrophyNumberBean

data class TrophyChangeEvent(
    var trophyBean: TrophyNumberBean,
)
