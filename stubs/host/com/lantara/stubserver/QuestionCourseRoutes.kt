// Stands in for the app's backend: the single-question course (ICourseService question_course/*: a course created for
// a question the student answered, or for a question by its id; its teaching steps: the question, the thought, a
// question put to the student from the data file's "question_course_qa" and judged, the steps, the summary with the
// score; the answers given at a step, the time spent, a suspension and the course events). A student's courses are
// kept in the account's state ("question_courses"); the teaching requests go to the course created last.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

private fun texts(text: String) = JsonArray().apply {
    add(JsonObject().apply { addProperty("type", 0); addProperty("text", text); addProperty("height", 0); addProperty("width", 0) })
}

private fun list(vararg items: Any?) = StubServer.gson.toJsonTree(items.toList()).asJsonArray

internal fun questionCourseRoutes(server: StubServer) {
    val state = server.state
    fun scripts() = state.questionCourseQa

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun questionOf(id: String?) = state.questions.map { it.asJsonObject }.firstOrNull { it.str("id") == id }

    fun courses(account: ServerState.Account) = account.home.getAsJsonArray("question_courses") ?: JsonArray().also { account.home.add("question_courses", it) }

    fun current(account: ServerState.Account) = courses(account).map { it.asJsonObject }.lastOrNull() ?: throw Refused(404, "没有进行中的讲题课")

    /** A new course on question [questionId] for the answer [historyId]; refused when the question has no teaching. */
    fun create(account: ServerState.Account, historyId: String, questionId: String?, body: JsonObject): JsonObject {
        if (questionOf(questionId) == null || scripts().get(questionId) == null) throw Refused(400, "这道题还没有讲解")
        val course = body.deepCopy().apply {
            addProperty("id", "qc-${account.profile.str("user_id")}-${courses(account).size() + 1}")
            addProperty("question_history_id", historyId)
            addProperty("question_id", questionId)
            addProperty("phase", 0)
        }
        courses(account).add(course)
        return JsonObject().apply {
            add("question_course_current_id", course.get("id")); addProperty("question_history_id", historyId)
            addProperty("next_activity", "question_teach")
        }
    }

    fun questionBean(q: JsonObject) = JsonObject().apply {
        add("id", q.get("id")); add("question_type", q.get("type"))
        add("stem", JsonObject().apply { add("image_list", JsonArray()); add("text", q.get("stem")); add("texts", texts(q.str("stem")!!)) })
        add("options", StubServer.gson.toJsonTree(q.getAsJsonArray("options")?.map { mapOf("text" to it.asString, "texts" to texts(it.asString), "image_list" to emptyList<Any>()) }.orEmpty()))
    }

    fun qaBean(q: JsonObject) = scripts().getAsJsonObject(q.str("id")).let { qa ->
        JsonObject().apply {
            addProperty("id", "qa-${q.str("id")}"); add("question", qa.get("question")); add("questions", texts(qa.str("question")!!))
            add("options", StubServer.gson.toJsonTree(qa.getAsJsonArray("options").map { mapOf("text" to it.asString, "texts" to texts(it.asString), "image_list" to emptyList<Any>()) }))
            add("right_answer", qa.get("answer")); addProperty("answer_type", 0)
            for (name in listOf("list_answers", "image_list", "sorted_answers", "multi_choice_answer", "unsorted_options", "important_topics", "question_hints")) add(name, JsonArray())
            add("method", JsonNull.INSTANCE); add("question_hint", JsonNull.INSTANCE)
        }
    }

    /** The score of a course: the share of its questions answered right, once answered. */
    fun score(course: JsonObject) = course.getAsJsonArray("qa_results")?.let { r -> 100 * r.count { it.asInt == 1 } / r.size() }

    /** The thought (level 1) with the teaching status and the answer's result, then the steps once [withSteps]. */
    fun analysis(q: JsonObject, course: JsonObject, status: Int, withSteps: Boolean) = JsonArray().apply {
        fun item(id: String, level: Int, type: Int, text: String, index: List<Int>) = JsonObject().apply {
            addProperty("id", id); addProperty("level", level); addProperty("type", type); addProperty("teach_status", status)
            add("simple_descriptions", texts(text)); add("texts", texts(text)); add("image_list", JsonArray()); add("hidden_contents_v2", JsonArray())
            addProperty("with_sequence", true); add("index_list", list(*index.toTypedArray()))
        }
        add(item("${q.str("id")}-t", 1, 1, q.str("thought")!!, listOf(1)).apply { add("score", course.getAsJsonArray("qa_results")?.get(0)) })
        if (withSteps) q.getAsJsonArray("steps").forEachIndexed { i, step -> add(item("${q.str("id")}-s$i", 2, 2, step.asString, listOf(1, i + 1))) }
    }

    fun button(id: Int, text: String, tag: String) = mapOf("type" to 0, "text" to text, "id" to id, "style" to 0, "tag" to tag)

    /** The envelope of a teaching step: the course's page and its question record, [data] the step. */
    fun wrapper(course: JsonObject, activity: String, data: JsonObject) = JsonObject().apply {
        add("id", course.get("id")); addProperty("current_activity", activity); addProperty("action", "phase-${course.int("phase")}")
        addProperty("hash", course.str("question_id")); add("current_question_history_id", course.get("question_history_id"))
        data.add("question_course_record", JsonObject().apply { add("id", course.get("id")); addProperty("question_course_score", score(course)) })
        add("data", data)
    }

    fun step(course: JsonObject, q: JsonObject, status: Int, withSteps: Boolean, corpus: String, vararg buttons: Map<String, Any>) = JsonObject().apply {
        add("question", questionBean(q))
        add("utils", JsonObject().apply { addProperty("stage_name", "讲题"); addProperty("status", 1); add("tool_box", list("4")) })
        add("analysis_infos", analysis(q, course, status, withSteps))
        add("teach_target_thought", JsonObject().apply { addProperty("thought_id", "${q.str("id")}-t") })
        add("corpus", list(mapOf("subtitle" to corpus, "voice" to corpus, "auto_play" to false, "hide_next_button" to false)))
        add("buttons", list(*buttons))
    }

    // the course of an answer in a homework's analysis ("讲题"), and of a question by its id (the SDK's page)
    server.route("POST", "/question_course/create/") { call ->
        val account = signedIn(call)
        val historyId = call.str("question_history_id") ?: throw Refused(400, "缺少 question_history_id")
        val record = account.home.array("homework").flatMap { hw ->
            val ids = state.homeworkQuestions.getAsJsonArray(hw.str("id"))
            hw.array("question_history_list").mapIndexed { i, h -> h to (h.str("question_id") ?: ids?.get(i)?.asString) }
        }.firstOrNull { it.first.str("question_history_id") == historyId } ?: throw Refused(404, "题目不存在")
        create(account, historyId, record.second, call.body)
    }

    server.route("POST", "/question_course/question/create/") { call ->
        val account = signedIn(call)
        create(account, "qh-qc-${courses(account).size() + 1}", call.str("question_id"), call.body)
    }

    // one teaching step (type 1 next, type 4 the answer to the step's question), computed from the course's phase
    server.route("POST", "/question_course/teach/") { call ->
        val course = current(signedIn(call))
        val q = questionOf(course.str("question_id"))!!
        val qa = scripts().getAsJsonObject(q.str("id"))
        when (call.body.int("type")) {
            1 -> {
                val phase = course.int("phase")
                if (phase == 2 && course.get("qa_results") == null) throw Refused(400, "请先回答问题")
                course.addProperty("phase", minOf(phase + 1, 3))
                when (phase) {
                    0 -> wrapper(course, "question_teach", step(course, q, 0, false, "我们一起来讲这道题：${q.str("stem")}", button(35, "继续", "NEXT_35")))
                    1 -> wrapper(course, "question_teach", step(course, q, 1, false, qa.str("question")!!, button(41, "提交", "QA_SUBMIT"), button(42, "遇到困难", "QA_DIFFICULT")).apply { add("QA", qaBean(q)) })
                    else -> wrapper(course, "question_teach", step(course, q, 2, true, q.getAsJsonArray("steps").joinToString("") { it.asString }, button(36, "本题小结", "GO_TO_SUMMARY")))
                }
            }
            4 -> {
                if (course.int("phase") != 2) throw Refused(400, "现在没有要回答的问题")
                val answers = call.body.getAsJsonObject("data")?.getAsJsonArray("answers")?.map { it.asString }.orEmpty()
                val result = if (answers == listOf(qa.str("answer"))) 1 else 0
                course.add("qa_answers", list(*answers.toTypedArray())); course.add("qa_results", list(result))
                val said = if (result == 1) "答对了！" else "再看看：${qa.str("hint")}"
                wrapper(course, "question_teach", step(course, q, 1, false, said, button(35, "继续", "NEXT_35")).apply {
                    remove("analysis_infos") // the question stays on the step, its result added
                    add("QA_response", JsonObject().apply { add("results", list(result)) })
                })
            }
            else -> throw Refused(400, "没有这一步")
        }
    }

    // the page after a button: the summary once the course was taught to its end
    server.route("POST", "/question_course/activity/") { call ->
        val course = current(signedIn(call))
        if (course.int("phase") < 3 || call.body.int("button_id") != 36) throw Refused(400, "本题还没有讲完")
        course.addProperty("finished", true)
        JsonObject().apply { add("id", course.get("id")); add("hash", course.get("question_id")); addProperty("next_activity", "show_question_course_summary") }
    }

    server.route("GET", "/question_course/{}/summary/") { call ->
        val historyId = call.path.split('/')[2]
        val course = courses(signedIn(call)).map { it.asJsonObject }.lastOrNull { it.str("question_history_id") == historyId && it.has("finished") }
            ?: throw Refused(404, "本题还没有讲完")
        val q = questionOf(course.str("question_id"))!!
        val said = "本题小结：${q.str("thought")}提问${if (score(course) == 100) "答对了" else "答错了"}，得分 ${score(course)}。"
        wrapper(course, "show_question_course_summary", step(course, q, 2, true, said, button(0, "完成", "COURSE_SUMMARY_V2")))
    }

    // what the student answered at a step of a course on this answer
    server.route("GET", "/homework_course/question_histories/{}/QA/{}/") { call ->
        val (historyId, node) = call.path.split('/').let { it[3] to it[5] }
        val course = courses(signedIn(call)).map { it.asJsonObject }
            .lastOrNull { it.str("question_history_id") == historyId && "${it.str("question_id")}-t" == node && it.has("qa_results") }
            ?: throw Refused(404, "这一步还没有提问")
        val results = course.getAsJsonArray("qa_results")
        JsonObject().apply {
            addProperty("qa_type", 1); add("qa", qaBean(questionOf(course.str("question_id"))!!))
            add("answers", course.get("qa_answers")); add("results", results); addProperty("result", results.all { it.asInt == 1 })
            addProperty("answer", course.getAsJsonArray("qa_answers").joinToString(",") { it.asString })
        }
    }

    server.route("POST", "/question_course/suspend/") { call ->
        current(signedIn(call)).addProperty("end_status", call.str("end_status")?.toInt()); null
    }

    server.route("POST", "/question_course/duration/update/") { call ->
        val course = courses(signedIn(call)).map { it.asJsonObject }.firstOrNull { it.str("id") == call.str("question_course_current_id") }
            ?: throw Refused(404, "课程不存在")
        course.addProperty("duration", course.int("duration") + call.body.int("duration")); null
    }

    server.route("POST", "/question_course/record-event/") { call ->
        state.events += call.body.deepCopy().apply { addProperty("user_id", signedIn(call).profile.str("user_id")) }
        JsonObject().apply { add("note", JsonNull.INSTANCE) }
    }
}
