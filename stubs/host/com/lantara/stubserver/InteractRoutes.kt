// Stands in for the app's backend: the interactive lessons (ICourseService homework_course/*: the student's textbook
// by chapter, each knowledge point a lesson with its progress; the place last chosen; a lesson's page with its stages,
// each stage entered in turn, the teaching page a stage leads to, and the lesson finished once every stage is).
// A student's lessons are kept in the account's state ("interact_courses"), made when a lesson is first opened.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

private fun texts(text: String) = JsonArray().apply {
    add(JsonObject().apply { addProperty("type", 0); addProperty("text", text); addProperty("height", 0); addProperty("width", 0) })
}

/** The stages of a lesson on a knowledge point, in order, and the page of the course each one leads to. */
private val STAGES = linkedMapOf("concept_instruction" to "video", "example_question" to "question_teach")

internal fun interactRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun courses(account: ServerState.Account) = account.home.getAsJsonArray("interact_courses") ?: JsonArray().also { account.home.add("interact_courses", it) }

    fun books() = state.textbooks.flatMap { it.asJsonObject.array("books") }

    /** The knowledge point [id] with its section's name, and the questions that practise it. */
    fun pointOf(id: String?): Pair<JsonObject, String>? = books().flatMap { it.array("chapters") }.flatMap { it.array("sections") }
        .flatMap { s -> s.array("knowledge").map { it to s.str("name")!! } }.firstOrNull { it.first.str("id") == id }

    fun questionsOf(point: String?) = state.questions.map { it.asJsonObject }.filter { it.str("topic") == point }

    /** The lesson on knowledge point [point], made with its stages (a stage without questions left out) on first use. */
    fun lessonOf(account: ServerState.Account, point: String): JsonObject = courses(account).map { it.asJsonObject }.firstOrNull { it.str("point") == point }
        ?: JsonObject().apply {
            addProperty("id", "ic-$point"); addProperty("point", point); addProperty("status", 0)
            val stages = STAGES.keys.filter { it != "example_question" || questionsOf(point).isNotEmpty() }
            add("stage_list", StubServer.gson.toJsonTree(stages.mapIndexed { i, type -> mapOf("type" to type, "status" to if (i == 0) "unlock" else "lock", "question_history_ids" to emptyList<String>()) }))
            courses(account).add(this)
        }

    /** The lesson [id] names: a lesson's own id, else the lesson on the knowledge point of a course of the study history or a holiday plan's prepare-class page. */
    fun courseOf(account: ServerState.Account, id: String?) = courses(account).map { it.asJsonObject }.firstOrNull { it.str("id") == id }
        ?: (state.courses.map { it.asJsonObject }.filter { it.str("student") == account.phone } + holidayPlansOf(state, account).flatMap { it.array("units") }.flatMap { it.array("prepare") })
            .firstOrNull { (it.str("page") ?: it.str("id")) == id }?.str("point")?.let { lessonOf(account, it) }

    fun stages(course: JsonObject) = course.array("stage_list")

    /** The lesson's page: the knowledge point with its explanation and video, the stages, the button and what is said. */
    fun info(course: JsonObject): JsonObject {
        val (point, section) = pointOf(course.str("point"))!!
        val name = point.str("name")!!
        val video = point.str("video")
        val done = course.int("status") == 2
        val said = if (done) "「$name」这节课学完了。" else "这节课我们学习「$name」。"
        return JsonObject().apply {
            add("id", course.get("id")); addProperty("version", 3); add("recommend_corpus", JsonNull.INSTANCE)
            add("tags", StubServer.gson.toJsonTree(listOf(section))); addProperty("module_content", "topic"); add("status", course.get("status"))
            add("buttons", StubServer.gson.toJsonTree(listOf(mapOf("type" to 0, "text" to "下一步 >", "id" to 35, "style" to 0, "tag" to "NEXT_35"))))
            add("corpus", StubServer.gson.toJsonTree(listOf(mapOf("subtitle" to said, "voice" to said, "auto_play" to false, "hide_next_button" to false))))
            add("question_pattern", JsonNull.INSTANCE)
            add("topic", JsonObject().apply {
                add("id", point.get("id")); addProperty("name", name); add("names", texts(name)); addProperty("is_key", false)
                val explanation = "$name：先找出对应的边和角，再选用合适的判定方法。"
                addProperty("explanation", explanation); add("explanations", texts(explanation)); add("explanation_images", JsonArray())
                add("video", StubServer.gson.toJsonTree(listOfNotNull(video?.let { mapOf("type" to 0, "url" to server.url + it.removePrefix("/")) })))
            })
            add("stage_list", course.get("stage_list"))
            add("exercise_history_list", JsonObject().apply { addProperty("wrong_num", 0); addProperty("correct_num", 0); add("exercise_list", JsonArray()) })
            add("finish_status", if (!done) JsonNull.INSTANCE else JsonObject().apply {
                addProperty("exercise_num", 0); addProperty("exercise_correct_rate", 0); addProperty("exercise_correct_num", 0); addProperty("interact_master_status", 2)
            })
            addProperty("has_more_exercises", stages(course).any { it.str("status") != "finished" })
        }
    }

    fun editionOf(account: ServerState.Account) = state.textbooks.map { it.asJsonObject }.let { all -> all.firstOrNull { it.str("id") == account.profile.str("edition_id") } ?: all.first() }

    // the book of the student's edition (the one asked for, else where the student last chose a lesson) and its chapters
    server.route("POST", "/homework_course/interactive_course/book/") { call ->
        val account = signedIn(call)
        val edition = editionOf(account)
        val place = account.home.getAsJsonObject("interact_position")
        val book = edition.array("books").let { all -> all.firstOrNull { it.str("id") == (call.str("interactive_course_book") ?: place?.str("book_id")) } ?: all.first() }
        val chapters = book.array("chapters")
        JsonObject().apply {
            addProperty("type", 0); addProperty("level", account.profile.int("grade"))
            add("edition", JsonObject().apply { add("id", edition.get("id")); add("name", edition.get("name")); addProperty("level", account.profile.int("grade")); addProperty("version", ""); add("books", JsonArray()) })
            add("book", JsonObject().apply { add("id", book.get("id")); add("name", book.get("name")); add("chapters", StubServer.gson.toJsonTree(chapters.map { mapOf("id" to it.str("id"), "name" to it.str("name")) })) })
            add("topic_tree", JsonNull.INSTANCE)
            addProperty("interactive_course_chapter", (chapters.firstOrNull { it.str("id") == place?.str("chapter_id") } ?: chapters.first()).str("id"))
        }
    }

    // a chapter's sections, each knowledge point a lesson with the student's progress on it
    server.route("POST", "/homework_course/book_info/") { call ->
        val account = signedIn(call)
        val chapter = books().flatMap { it.array("chapters") }.firstOrNull { it.str("id") == call.str("interactive_course_chapter") } ?: throw Refused(404, "章节不存在")
        val last = account.home.getAsJsonObject("interact_position")?.str("subsection_id")
        val finished = chapter.array("sections").flatMap { it.array("knowledge") }.count { p -> courses(account).any { it.asJsonObject.str("point") == p.str("id") && it.asJsonObject.int("status") == 2 } }
        JsonObject().apply {
            addProperty("almost_mastery_num", 0); addProperty("perfect_mastery_num", finished); addProperty("gaokao_score", 0)
            add("chapter", JsonObject().apply { add("id", chapter.get("id")); add("name", chapter.get("name")) })
            add("sections", StubServer.gson.toJsonTree(chapter.array("sections").mapIndexed { i, section ->
                mapOf("id" to "${chapter.str("id")}-${i + 1}", "name" to section.str("name"), "subsections" to section.array("knowledge").map { point ->
                    val course = courses(account).map { it.asJsonObject }.firstOrNull { it.str("point") == point.str("id") }
                    val status = course?.int("status") ?: 0
                    val lesson = mapOf("id" to point.str("id"), "name" to point.str("name"), "names" to texts(point.str("name")!!), "type" to "topic",
                        "tags" to listOf(section.str("name")), "interactive_course_id" to course?.str("id"), "course_status" to status,
                        "interact_master_status" to if (status == 2) 2 else -1, "last_course" to (point.str("id") == last))
                    mapOf("id" to point.str("id"), "name" to point.str("name"), "names" to texts(point.str("name")!!), "topics" to listOf(lesson), "patterns" to emptyList<Any>(),
                        "topic_num" to 1, "topic_finished_num" to if (status == 2) 1 else 0, "patterns_num" to 0, "pattern_finished_num" to 0,
                        "contains_last_course" to (point.str("id") == last))
                })
            }))
        }
    }

    // where the student chose a lesson: the list opens there next time
    server.route("POST", "/homework_course/position/") { call ->
        val account = signedIn(call)
        if (pointOf(call.str("subsection_id")) == null) throw Refused(404, "知识点不存在")
        account.home.add("interact_position", call.body.deepCopy()); null
    }

    // a lesson's page, by the lesson's id ("course") or by its knowledge point (a topic, a report's recommendation)
    server.route("POST", "/homework_course/course/") { call ->
        val account = signedIn(call)
        val course = if (call.str("type") == "course") courseOf(account, call.str("id")) ?: throw Refused(404, "课程不存在")
        else lessonOf(account, call.str("id")?.takeIf { pointOf(it) != null } ?: throw Refused(404, "知识点不存在"))
        info(course)
    }

    // a stage entered: done, and the next one opens
    server.route("POST", "/homework_course/enter_stage/") { call ->
        val account = signedIn(call)
        val course = courseOf(account, call.str("homework_course_id")) ?: throw Refused(404, "课程不存在")
        val list = stages(course)
        val i = list.indexOfFirst { it.str("type") == call.str("stage") }
        if (i < 0 || list[i].str("status") == "lock") throw Refused(400, "这一环节还没有解锁")
        list[i].addProperty("status", "finished")
        list.getOrNull(i + 1)?.takeIf { it.str("status") == "lock" }?.addProperty("status", "unlock")
        if (course.int("status") == 0) course.addProperty("status", 1)
        account.home.addProperty("interact_current", course.str("id"))
        course.addProperty("stage", call.str("stage")); null
    }

    // the teaching page the stage entered last leads to
    server.route("POST", "/homework_course/teach/v3/") { call ->
        val account = signedIn(call)
        val course = courseOf(account, account.home.get("interact_current")?.asString) ?: throw Refused(404, "没有进行中的课程")
        JsonObject().apply {
            add("id", course.get("id")); addProperty("current_activity", STAGES[course.str("stage")]); add("current_stage", course.get("stage"))
            addProperty("action", "enter_${course.str("stage")}"); addProperty("hash", questionsOf(course.str("point")).firstOrNull()?.str("id"))
            add("data", JsonObject())
        }
    }

    // the lesson finished, once every stage was entered
    server.route("POST", "/homework_course/course/finish/") { call ->
        val course = courseOf(signedIn(call), call.str("course_id")) ?: throw Refused(404, "课程不存在")
        if (stages(course).any { it.str("status") != "finished" }) throw Refused(400, "还有没学完的环节")
        course.addProperty("status", 2)
        info(course)
    }
}
