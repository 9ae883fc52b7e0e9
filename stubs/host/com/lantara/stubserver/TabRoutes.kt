// Stands in for the app's backend: what the home's other tabs load when MainActivity opens - the plan tab's latest
// study plan (IAppStudyPlanService study_plan/last/), the AI-course tab's seasons and the student's standing in one
// (IAppAICourseService api/ai_course/season_list/ and season/check/) and the learning archive (IAppLearnArchiveService
// learn_archive/detail/ and kaodian_mastery_detail/), each computed from the signed-in student's state and the
// textbooks of the data file.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused
import java.time.LocalDate

/** A knowledge point's mastery degree (0-100) is perfect from 80, almost from 60, weak below; unknown if never practised. */
private const val PERFECT = 80
private const val ALMOST = 60

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

/** A chapter of the textbooks with its edition and book. */
private class Place(val edition: JsonObject, val book: JsonObject, val chapter: JsonObject) {
    val points: List<JsonObject> get() = chapter.array("sections").flatMap { it.array("knowledge") }
}

/**
 * The student's current study plan as StudyPlanDetailBean reads it: its chapters named from the textbook, done in
 * order (the first one not finished is open, the later ones locked), its task counts summed from them; null without one.
 */
internal fun studyPlanOf(state: ServerState, home: JsonObject): JsonObject? {
    val plan = home.getAsJsonObject("study_plan") ?: return null
    val names = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }
        .associate { it.str("id") to it.str("name") }
    val chapters = plan.array("chapters")
    val open = chapters.indexOfFirst { it.int("completed_task_count") < it.int("task_count") }
    return JsonObject().apply {
        for (field in listOf("id", "name", "status", "max_score", "target_score", "full_duration", "create_time", "update_time")) {
            add(field, plan.get(field))
        }
        add("user_study_plan_chapters", JsonArray().apply {
            chapters.forEachIndexed { i, chapter ->
                add(JsonObject().apply {
                    add("id", chapter.get("id"))
                    addProperty("name", names[chapter.str("chapter_id")])
                    addProperty("status", if (open == -1 || i < open) "finished" else if (i == open) "unlocked" else "locked")
                    add("other_edition_chapter_id", chapter.get("chapter_id"))
                })
            }
        })
        addProperty("completed_task_count", chapters.sumOf { it.int("completed_task_count") })
        addProperty("task_count", chapters.sumOf { it.int("task_count") })
    }
}

internal fun tabRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun places(): List<Place> = state.textbooks.map { it.asJsonObject }.flatMap { edition ->
        edition.array("books").flatMap { book -> book.array("chapters").map { Place(edition, book, it) } }
    }

    /** The degree of each knowledge point the student practised; the list is in the order practised, the last counts. */
    fun masteryOf(account: ServerState.Account): Map<String?, Int> =
        account.home.array("knowledge").associate { it.str("id") to it.int("degree") }

    /** The knowledge map of the student's stage: the senior one (gaokao) from grade 10, else the junior one (zhongkao). */
    fun knowledgeMapOf(account: ServerState.Account): JsonObject? =
        state.knowledgeMaps.getAsJsonObject(if (account.profile.int("grade") >= 10) "gaokao" else "zhongkao")

    /** How many of [points] are perfect, almost, weak and unknown to a student with [mastery]. */
    fun counts(points: List<JsonObject>, mastery: Map<String?, Int>) = JsonObject().apply {
        val degrees = points.map { mastery[it.str("id")] }
        addProperty("perfect_count", degrees.count { it != null && it >= PERFECT })
        addProperty("almost_count", degrees.count { it != null && it in ALMOST until PERFECT })
        addProperty("weak_count", degrees.count { it != null && it < ALMOST })
        addProperty("unknown_count", degrees.count { it == null })
    }

    /** The average degree over [points], a point never practised counting 0. */
    fun degreeOf(points: List<JsonObject>, mastery: Map<String?, Int>): Double =
        if (points.isEmpty()) 0.0 else points.sumOf { mastery[it.str("id")] ?: 0 }.toDouble() / points.size

    server.route("GET", "/study_plan/last/") { call -> studyPlanOf(state, signedIn(call).home) }

    // the seasons opened so far, in order: the app takes the last one as the current season
    fun seasonsOpen(): List<JsonObject> {
        val today = LocalDate.now().toString()
        return state.seasons.map { it.asJsonObject }.filter { it.str("start_date")!! <= today }.sortedBy { it.str("start_date") }
    }

    server.route("GET", "/api/ai_course/season_list/") { call ->
        signedIn(call)
        JsonObject().apply { add("item_list", JsonArray().apply { seasonsOpen().forEach { add(it) } }) }
    }

    // the student's standing in a season (asked by season id, or by the ticket id an earlier check answered): a ticket
    // with the entrance plan done, a ticket bought but not yet planned, tickets of other seasons only, or none at all
    server.route("GET", "/api/ai_course/season/check/") { call ->
        val tickets = signedIn(call).home.array("ai_course_tickets")
        val asked = call.str("ai_course_season_id") ?: seasonsOpen().lastOrNull()?.str("id")
        val ticket = tickets.firstOrNull { it.str("id") == asked || it.str("season_id") == asked }
        if (ticket == null && state.seasons.none { it.asJsonObject.str("id") == asked }) throw Refused(400, "没有这个学季")
        JsonObject().apply {
            addProperty("status", when {
                ticket != null && ticket.get("planned")?.asBoolean == true -> "has_season_ticket"
                ticket != null -> "has_record"
                tickets.isNotEmpty() -> "no_season_ticket"
                else -> "no_record"
            })
            add("user_ai_course_season_ticket_id", ticket?.get("id") ?: JsonNull.INSTANCE)
        }
    }

    // the archive's head: the student's homework so far (time, questions, the last 30 days' accuracy), medals, the
    // week's report, and per part of the knowledge map how many points are perfect and almost mastered
    server.route("GET", "/learn_archive/detail/") { call ->
        val account = signedIn(call)
        val homework = account.home.array("homework")
        val since = System.currentTimeMillis() / 1000 - 30 * 24 * 3600L
        val month = homework.filter { it.getAsJsonObject("homework").get("start_time").asLong >= since }
        val done = month.sumOf { it.int("finished_question_num") }
        val mastery = masteryOf(account)
        val points = places().flatMap { it.points }
        JsonObject().apply {
            addProperty("archive_title", "${account.profile.str("nickname")}的学习档案")
            add("medal_num", account.profile.get("medal_num"))
            add("learn_report_weekly_id", account.home.getAsJsonObject("week_report")?.get("id") ?: JsonNull.INSTANCE)
            add("learn_record", JsonObject().apply {
                addProperty("duration", homework.sumOf { it.int("duration") })
                addProperty("total_question_num", homework.sumOf { it.int("finished_question_num") })
                addProperty("last_month_accuracy", if (done == 0) 0 else month.sumOf { it.int("correct_num") } * 100 / done)
            })
            add("kaodian_mastery_statistics", JsonArray().apply {
                knowledgeMapOf(account)?.array("plates")?.forEach { plate ->
                    val c = counts(points.filter { it.str("plate") == plate.str("key") }, mastery)
                    add(JsonObject().apply {
                        add("name", plate.get("name"))
                        add("perfect_count", c.get("perfect_count"))
                        add("almost_count", c.get("almost_count"))
                    })
                }
            })
        }
    }

    // one chapter's mastery (the one asked by edition/book/chapter id; asked nothing, the chapter of the point the
    // student practised last, else the first of the student's textbook): its sections, its place on the knowledge
    // map, and the student's rank in the class by mastery of it
    server.route("GET", "/learn_archive/kaodian_mastery_detail/") { call ->
        val account = signedIn(call)
        val mastery = masteryOf(account)
        val places = places()
        val fields = listOf("edition_id", "book_id", "chapter_id")
        val place = if (fields.all { call.str(it) == null }) {
            val last = account.home.array("knowledge").lastOrNull()?.str("id")
            places.firstOrNull { p -> p.points.any { it.str("id") == last } }
                ?: places.firstOrNull { it.edition.str("id") == account.profile.str("edition_id") } ?: places.first()
        } else {
            places.firstOrNull { p ->
                listOf(p.edition, p.book, p.chapter).zip(fields).all { (o, f) -> call.str(f).let { it == null || it == o.str("id") } }
            } ?: throw Refused(400, "没有这个章节")
        }
        val points = place.points
        val map = knowledgeMapOf(account)

        // the class ranked by their mastery of the chapter
        val ranks = masteryRanking(state, account, points)

        JsonObject().apply {
            add("knowledge_teach_info", JsonObject().apply {
                add("edition_id", place.edition.get("id")); add("edition_name", place.edition.get("name"))
                add("book_id", place.book.get("id")); add("book_name", place.book.get("name"))
                add("chapter_id", place.chapter.get("id")); add("chapter_name", place.chapter.get("name"))
            })
            add("knowledge_map", map?.let {
                JsonObject().apply {
                    // the chapter sits on the part of the map that most of its points belong to
                    addProperty("current_knowledge_key", points.groupingBy { it.str("plate") }.eachCount().maxByOrNull { it.value }?.key
                        ?: map.array("plates").first().str("key"))
                    add("current_knowledge_chapter_name", place.chapter.get("name"))
                    add("name", map.get("name"))
                    add("plate_map", JsonObject().apply {
                        for (plate in map.array("plates")) {
                            val inPlate = places.flatMap { it.points }.filter { it.str("plate") == plate.str("key") }
                            add(plate.str("key"), JsonObject().apply {
                                add("knowledge_id", plate.get("key"))
                                addProperty("mastery_degree", degreeOf(inPlate, mastery).toInt())
                                add("name", plate.get("name"))
                            })
                        }
                    })
                    add("type", map.get("type"))
                }
            } ?: JsonNull.INSTANCE)
            add("chapter_mastery_detail", counts(points, mastery).apply {
                remove("unknown_count")
                add("chapter_id", place.chapter.get("id"))
                add("name", place.chapter.get("name"))
                addProperty("mastery_degree", Math.round(degreeOf(points, mastery) * 10) / 10.0)
                add("section_mastery_list", JsonArray().apply {
                    place.chapter.array("sections").forEach { section ->
                        add(counts(section.array("knowledge"), mastery).apply { add("name", section.get("name")) })
                    }
                })
                add("mastery_rank_list", JsonArray().apply { ranks.forEach { add(it) } })
                add("current_user_info", ranks.first { it.get("id") == account.profile.get("user_id") })
            })
        }
    }
}
