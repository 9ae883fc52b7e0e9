/*
 * Four season states, with constant names kept in lowercase snake_case.
 */
package com.lantara.aixizhi.defs

enum class AICourseSeasonStatus {
    has_season_ticket,
    has_record,
    no_record,
    no_season_ticket
}
