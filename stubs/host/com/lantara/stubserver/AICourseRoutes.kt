// Stands in for the app's backend: the AI-course tab's "my course" (IAppAICourseService api/ai_course/season_ticket/,
// chapter/statistic/, learning_time/update/), the student's tutor (op_teacher_status/) and the learning archive's
// chapter choice (IAppLearnArchiveService learn_archive/chapter_select_data/), computed from the signed-in student's
// season tickets and tutor in the data file and the textbooks' chapters.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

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
        val mastery = account.home.array("knowledge").associate { it.get("id").asString to it.int("degree") }
        val degrees = points.map { mastery[it.get("id").asString] ?: 0 }
        JsonObject().apply {
            add("id", lesson.get("id"))
            addProperty("subsection_count", sections.size)
            addProperty("finish_subsection_count", sections.size * lesson.int("progress") / 100)
            add("book_name", book.get("name"))
            add("name", chapter.get("name"))
            add("test_score", lesson.get("test_score"))
            addProperty("kaodian_count", points.size)
            addProperty("master_rate", if (points.isEmpty()) 0 else degrees.sum() / points.size)
            addProperty("perfect_kaodian_count", degrees.count { it >= 80 })
            addProperty("almost_kaodian_count", degrees.count { it in 60 until 80 })
            add("rank_list", JsonArray())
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
