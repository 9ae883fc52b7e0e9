// Stands in for the app's backend: the AI-course tab's "my course" (IAppAICourseService api/ai_course/season_ticket/,
// chapter/statistic/, learning_time/update/), the student's tutor (op_teacher_status/), the class's mastery ranking of
// a chapter (IAICourseStageService api/ai_course/chapter/mastery_rank/, ICommonService learn_archive/chapter_mastery_rank/)
// and the learning archive's chapter choice and knowledge map chapters (IAppLearnArchiveService
// learn_archive/chapter_select_data/, knowledge_detail/), computed from the signed-in student's season tickets, tutor
// and knowledge points in the data file, the classmates' knowledge points, the textbooks' chapters and the knowledge
// maps' chapters.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

/**
 * The class of [account] ranked by mastery of [points] (the average degree, a point never practised counting 0), best
 * first: the students of its class and its seeded classmates, each with its place, the share of the class from the top
 * down to it (前x%) and its mastery as the percent shown.
 */
internal fun masteryRanking(state: ServerState, account: ServerState.Account, points: List<JsonObject>): List<JsonObject> {
    fun JsonObject.text(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
    val squad = account.profile.text("squad_id")
    fun entry(id: JsonElement?, name: JsonElement?, mugshot: JsonElement?, knowledge: List<JsonObject>) = JsonObject().apply {
        val degrees = knowledge.associate { it.text("id") to it.int("degree") }
        add("id", id); add("name", name); add("mugshot", mugshot)
        addProperty("completed_percent", if (points.isEmpty()) 0 else Math.round(points.sumOf { degrees[it.text("id")] ?: 0 }.toDouble() / points.size).toInt())
    }
    val students = state.accounts.values.filter { it === account || (squad.isNotEmpty() && it.profile.text("squad_id") == squad) }
        .map { entry(it.profile.get("user_id"), it.profile.get("nickname"), it.profile.get("mugshot"), it.home.array("knowledge")) } +
        state.classmates.map { it.asJsonObject }.filter { squad.isNotEmpty() && it.text("squad_id") == squad }
            .map { entry(it.get("id"), it.get("name"), it.get("mugshot"), state.classmateKnowledge.array(it.text("id"))) }
    return students.sortedByDescending { it.int("completed_percent") }.onEachIndexed { i, e ->
        e.addProperty("rank", i + 1); e.addProperty("label", "第${i + 1}名"); e.addProperty("rank_rate", (i + 1) * 100 / students.size)
    }
}

internal fun aiCourseRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun ticketOf(call: StubServer.Call, id: String?) =
        signedIn(call).home.array("ai_course_tickets").firstOrNull { it.get("id")?.asString == id }
            ?: throw Refused(400, "没有这个学季课程")

    fun chapterOf(id: String?): Pair<JsonObject, JsonObject>? = state.textbooks.flatMap { it.asJsonObject.array("books") }
        .flatMap { book -> book.array("chapters").map { book to it } }.firstOrNull { it.second.get("id")?.asString == id }

    // a ticket's lessons: one a week from the season's start, each on a chapter; finished ones, the open one, locked ones
    server.route("GET", "/api/ai_course/season_ticket/") { call ->
        val ticket = ticketOf(call, call.str("user_ai_course_season_ticket_id"))
        val lessons = ticket.array("lessons")
        JsonObject().apply {
            add("id", ticket.get("id"))
            addProperty("finished_course_count", lessons.count { it.get("status").asString == "finished" })
            addProperty("total_course_count", lessons.size)
            for (field in listOf("learn_week_day", "learn_time_hour", "learn_time_minute")) add(field, ticket.get(field))
            addProperty("current_course_index", lessons.indexOfFirst { it.get("status").asString != "finished" })
            add("ai_course_unlock_record_list", JsonArray().apply {
                lessons.forEachIndexed { i, lesson ->
                    val (book, chapter) = chapterOf(lesson.get("chapter_id").asString)!!
                    add(JsonObject().apply {
                        add("id", lesson.get("id"))
                        addProperty("num", i + 1)
                        addProperty("miss", false)
                        add("status", lesson.get("status"))
                        add("user_ai_course", if (lesson.get("status").asString == "locked") JsonNull.INSTANCE else JsonObject().apply {
                            add("id", lesson.get("id"))
                            add("name", chapter.get("name"))
                            add("progress", lesson.get("progress"))
                            add("subsection_info", JsonObject().apply {
                                add("other_edition_book_id", book.get("id"))
                                add("other_edition_book_name", book.get("name"))
                                add("other_edition_chapter_id", chapter.get("id"))
                                add("other_edition_chapter_name", chapter.get("name"))
                            })
                        })
                    })
                }
            })
        }
    }

    // one lesson's chapter: its sections done (by the lesson's progress), its knowledge points as the student masters them
    server.route("GET", "/api/ai_course/chapter/statistic/") { call ->
        val account = signedIn(call)
        val id = call.str("ai_course_unlock_record_id")
        val lesson = account.home.array("ai_course_tickets").flatMap { it.array("lessons") }.firstOrNull { it.get("id")?.asString == id }
            ?: throw Refused(400, "没有这节课")
        val (book, chapter) = chapterOf(lesson.get("chapter_id").asString)!!
        val sections = chapter.array("sections")
        val points = sections.flatMap { it.array("knowledge") }
        val ranking = masteryRanking(state, account, points)
        val mastery = account.home.array("knowledge").associate { it.get("id").asString to it.int("degree") }
        val degrees = points.map { mastery[it.get("id").asString] ?: 0 }
        JsonObject().apply {
            add("id", chapter.get("id")) // the chapter's ranking is asked by it
            addProperty("subsection_count", sections.size)
            addProperty("finish_subsection_count", sections.size * lesson.int("progress") / 100)
            add("book_name", book.get("name"))
            add("name", chapter.get("name"))
            add("test_score", lesson.get("test_score"))
            addProperty("kaodian_count", points.size)
            addProperty("master_rate", if (points.isEmpty()) 0 else degrees.sum() / points.size)
            addProperty("perfect_kaodian_count", degrees.count { it >= 80 })
            addProperty("almost_kaodian_count", degrees.count { it in 60 until 80 })
            add("current_user_rank", ranking.first { it.get("id") == account.profile.get("user_id") })
            add("rank_list", JsonArray().apply { ranking.take(3).forEach { add(it) } })
        }
    }

    /** A page (ten a page) of the class's ranking by mastery of [chapter], with the student's own place. */
    fun rankPage(call: StubServer.Call, chapter: JsonObject): JsonObject {
        val account = signedIn(call)
        val ranking = masteryRanking(state, account, chapter.array("sections").flatMap { it.array("knowledge") })
        val page = call.str("page")?.toIntOrNull() ?: 1
        return JsonObject().apply {
            add("id", chapter.get("id")); add("title", chapter.get("name")); add("chapter_name", chapter.get("name"))
            add("page_info", JsonObject().apply {
                addProperty("total_count", ranking.size); addProperty("total_page", (ranking.size + 9) / 10); addProperty("count", 10); addProperty("page", page)
            })
            add("items", JsonArray().apply { ranking.drop((page - 1) * 10).take(10).forEach { add(it) } })
            add("current_user_info", ranking.first { it.get("id") == account.profile.get("user_id") })
        }
    }

    // the AI lesson's chapter, asked by its id
    server.route("GET", "/api/ai_course/chapter/mastery_rank/") { call ->
        rankPage(call, chapterOf(call.str("other_edition_chapter_id"))?.second ?: throw Refused(400, "没有这个章节"))
    }

    // the archive's chapter, asked by its edition, book and chapter ids
    server.route("GET", "/learn_archive/chapter_mastery_rank/") { call ->
        val ids = listOf(call.str("edition_id"), call.str("book_id"), call.str("chapter_id"))
        val chapter = state.textbooks.map { it.asJsonObject }.flatMap { e -> e.array("books").flatMap { b -> b.array("chapters").map { listOf(e, b, it) } } }
            .firstOrNull { place -> place.zip(ids).all { (o, id) -> id == null || o.get("id").asString == id } && ids[2] != null }
        rankPage(call, chapter?.get(2) ?: throw Refused(400, "没有这个章节"))
    }

    // a part (plate) of the knowledge map: its chapters as the exam asks them, each with the student's mastery of its
    // points; the chapter of the point practised last comes forward
    server.route("GET", "/learn_archive/knowledge_detail/") { call ->
        val account = signedIn(call)
        val key = call.str("knowledge_id")
        val map = state.knowledgeMaps.entrySet().map { it.value.asJsonObject }.firstOrNull { m -> m.array("plates").any { it.get("key").asString == key } }
        val chapters = state.knowledgeChapters.array(key.orEmpty())
        if (map == null || chapters.isEmpty()) throw Refused(400, "没有这个知识板块")
        val known = account.home.array("knowledge")
        val degrees = known.associate { it.get("id").asString to it.int("degree") }
        val last = known.lastOrNull { k -> chapters.any { c -> c.getAsJsonArray("knowledge").any { it.asString == k.get("id").asString } } }?.get("id")?.asString
        JsonObject().apply {
            add("knowledge_chapter_detail_list", JsonArray().apply {
                chapters.forEach { c ->
                    val points = c.getAsJsonArray("knowledge").map { it.asString }
                    add(JsonObject().apply {
                        add("id", c.get("id")); add("detail_title", map.get("name")); add("knowledge_chapter_name", c.get("name"))
                        addProperty("mastery_degree", if (points.isEmpty()) 0 else points.sumOf { degrees[it] ?: 0 } / points.size)
                        add("exam_outline_requirement", c.get("outline")); add("score", c.get("score"))
                        add("difficulty", c.get("difficulty")); add("heat", c.get("heat"))
                        add("proposition_law", c.get("laws")); add("core_literacy_requirement", c.get("literacy"))
                        add("type", map.get("type"))
                    })
                }
            })
            add("current_knowledge_chapter_id", (chapters.firstOrNull { c -> c.getAsJsonArray("knowledge").any { it.asString == last } } ?: chapters.first()).get("id"))
        }
    }

    // the weekly lesson time the student picks (day 1-7, hour 0-23, minute 0-59) is kept on the ticket
    server.route("POST", "/api/ai_course/learning_time/update/") { call ->
        val ticket = ticketOf(call, call.str("user_ai_course_season_ticket_id"))
        val day = call.str("week_day")?.toIntOrNull() ?: 0
        val hour = call.str("hour")?.toIntOrNull() ?: -1
        val minute = call.str("minute")?.toIntOrNull() ?: -1
        if (day !in 1..7 || hour !in 0..23 || minute !in 0..59) throw Refused(400, "学习时间不正确")
        ticket.addProperty("learn_week_day", day)
        ticket.addProperty("learn_time_hour", hour)
        ticket.addProperty("learn_time_minute", minute)
        null
    }

    // the tutor the student is assigned; none assigned yet: an empty answer
    server.route("GET", "/api/ai_course/op_teacher_status/") { call ->
        signedIn(call).home.getAsJsonObject("op_teacher") ?: JsonObject()
    }

    // the textbooks to choose a chapter from: each edition with its books and their chapters
    server.route("GET", "/learn_archive/chapter_select_data/") { call ->
        signedIn(call)
        JsonObject().apply {
            add("editions", JsonArray().apply {
                state.textbooks.map { it.asJsonObject }.forEach { edition ->
                    add(JsonObject().apply {
                        add("id", edition.get("id")); add("name", edition.get("name"))
                        add("books", JsonArray().apply {
                            edition.array("books").forEach { book ->
                                add(JsonObject().apply {
                                    add("id", book.get("id")); add("name", book.get("name"))
                                    add("chapters", JsonArray().apply {
                                        book.array("chapters").forEach { add(JsonObject().apply { add("id", it.get("id")); add("name", it.get("name")) }) }
                                    })
                                })
                            }
                        })
                    })
                }
            })
        }
    }
}
