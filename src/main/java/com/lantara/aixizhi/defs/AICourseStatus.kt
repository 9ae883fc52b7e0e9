/*
 * Five AI course states, from locked to finished, plus cancel.
 */
package com.lantara.aixizhi.defs

enum class AICourseStatus {
    locked,
    unlocked,
    processing,
    finished,
    cancel,
}
