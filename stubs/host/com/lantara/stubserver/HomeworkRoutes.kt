// Stands in for the app's backend: homework and exams (IHomeworkService: the class's homework list, info, start,
// each question, the answers saved one by one, the answer card, the hand-in judged against the right answers of the
// data file's questions, the result, the report, each question's analysis with its knowledge point and the wrong-answer
// notes), the class ranking (IAppHolidayService mastery_rank/), the analysis events (IStatisticsService) and the
// question feedback (IFeedbackService) and self practice (IPracticeService). What a student answers is kept in the
// homework of the account's state.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

/** Question results as the app reads them: 0 wrong, 1 right, 3 a photo answer left for the teacher. */
private const val WRONG = 0
private const val RIGHT = 1
private const val TO_MARK = 3

private fun JsonObject.s(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

private fun strings(element: JsonElement?): List<String> =
    element?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

private fun jsonArray(items: Iterable<Any?>) = JsonArray().apply {
    items.forEach { add(StubServer.gson.toJsonTree(it)) }
}

/** One piece of plain text as LaTeXView draws it (element type 0). */
private fun texts(text: String) = JsonArray().apply {
    add(JsonObject().apply { addProperty("type", 0); addProperty("text", text); addProperty("height", 0); addProperty("width", 0) })
}

/** Blank answers compare without spaces ("x = 3" is "x=3"). */
private fun normal(answer: String) = answer.replace(" ", "")

/**
 * The question as QuestionBean reads it: type 0 choice (right_answers), 1 blanks (#@# in the stem), 2 subjective;
 * a blank's answer_character_encoding picks its keyboard (1 maths, 2 Chinese).
 */
internal fun questionBean(q: JsonObject) = JsonObject().apply {
    val type = q.int("type")
    val right = strings(q.get("answer"))
    addProperty("id", q.s("id"))
    addProperty("question_type", type)
    addProperty("subject_answer_format", if (type == 2) 1 else null)
    addProperty("source", q.s("source") ?: "")
    addProperty("teachable", 0)
    add("stem", JsonObject().apply { add("image_list", JsonArray()); addProperty("text", q.s("stem")); add("texts", texts(q.s("stem")!!)) })
    add("options", JsonArray().apply {
        strings(q.get("options")).forEach { add(JsonObject().apply { add("image_list", JsonArray()); addProperty("text", it); add("texts", texts(it)) }) }
    })
    fun blanks(answerType: Int) = JsonArray().apply {
        right.forEach { answer ->
            add(JsonObject().apply {
                addProperty("answer_type", answerType); addProperty("choice_answer", 0)
                addProperty("question_content", ""); add("question_contents", JsonArray()); add("choice_options", JsonArray())
                add("multi_choice_answer", JsonArray()); add("unsorted_options", JsonArray()); add("sorted_answers", JsonArray())
                add("blank_answers", JsonArray().apply {
                    add(JsonObject().apply { addProperty("answer", answer); addProperty("has_equal_expressions", false); addProperty("answer_character_encoding", if (answer.any { it.code > 0x2E80 }) 2 else 1) })
                })
            })
        }
    }
    add("blank_answers", if (type == 1) blanks(1) else JsonArray())
    add("subject_answers", if (type == 2) blanks(1) else JsonArray())
    add("explanation_images", JsonArray())
    add("unsorted_options", JsonArray())
    add("sorted_answers", JsonArray())
    add("right_answers", if (type == 0) jsonArray(right.map { it.toInt() }) else JsonNull.INSTANCE)
}

/** Judges one answer: the result of each blank (one for a choice), and the question's result. */
internal fun judge(q: JsonObject, answer: List<String>, images: List<String>): Pair<List<Int>, Int> {
    val right = strings(q.get("answer"))
    if (q.int("type") == 2 && images.isNotEmpty() && answer.all { it.isBlank() }) return listOf(TO_MARK) to TO_MARK
    val blanks = right.mapIndexed { i, r -> if (normal(answer.getOrNull(i) ?: "") == normal(r)) RIGHT else WRONG }
    return blanks to if (blanks.all { it == RIGHT }) RIGHT else WRONG
}

internal fun homeworkRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun id(call: StubServer.Call, segment: Int) = call.path.split('/')[segment]

    fun questionOf(id: String?): JsonObject =
        state.questions.map { it.asJsonObject }.firstOrNull { it.s("id") == id } ?: throw Refused(404, "题目不存在")

    fun homeworkOf(account: ServerState.Account, id: String): JsonObject =
        account.home.array("homework").firstOrNull { it.s("id") == id } ?: throw Refused(404, "作业不存在")

    /** The homework's question records, each joined to its question of the data file on first use. */
    fun historyOf(homework: JsonObject): List<JsonObject> {
        val ids = strings(state.homeworkQuestions.get(homework.s("id")))
        return homework.array("question_history_list").onEachIndexed { i, h ->
            if (h.s("question_id") == null) h.addProperty("question_id", ids.getOrNull(i))
        }
    }

    fun recordOf(account: ServerState.Account, historyId: String): Pair<JsonObject, JsonObject> =
        account.home.array("homework").flatMap { hw -> historyOf(hw).map { hw to it } }
            .firstOrNull { it.second.s("question_history_id") == historyId } ?: throw Refused(404, "题目不存在")

    fun knowledgeName(id: String?): String? = state.textbooks.flatMap { it.asJsonObject.array("books") }
        .flatMap { it.array("chapters") }.flatMap { it.array("sections") }.flatMap { it.array("knowledge") }
        .firstOrNull { it.s("id") == id }?.s("name")

    fun judgeInto(h: JsonObject) {
        val (blanks, result) = judge(questionOf(h.s("question_id")), strings(h.get("answer")), strings(h.get("user_subject_answer_images")))
        h.add("question_result", jsonArray(blanks))
        h.addProperty("result", result)
    }

    fun done(h: JsonObject) = strings(h.get("answer")).any { it.isNotBlank() } || strings(h.get("user_subject_answer_images")).isNotEmpty()

    fun handedIn(homework: JsonObject) = homework.int("status") >= 2

    fun percentOf(homework: JsonObject): Int {
        val history = historyOf(homework)
        return if (history.isEmpty()) 0 else Math.round(100f * history.count { it.int("result") == RIGHT } / history.size)
    }

    /** The count and score of each question type (0 choice, 1 blanks, 2 subjective, 3 multiple choice, 4 ordering), the total shared out evenly. */
    fun scoresOf(homework: JsonObject): JsonArray {
        val types = historyOf(homework).map { questionOf(it.s("question_id")).int("type") }
        val each = (homework.get("homework_total_score")?.asFloat ?: 0f) / maxOf(1, types.size)
        return jsonArray((0..4).map { type -> types.count { it == type }.let { mapOf("count" to it, "total_score" to it * each) } })
    }

    /** The classmates of [account]'s class who handed [homeworkId] in, and the student if handed in, best first. */
    fun rankingOf(account: ServerState.Account, homework: JsonObject): List<JsonObject> {
        val squad = account.profile.s("squad_id")
        val entries = state.classmates.map { it.asJsonObject }.filter { it.s("squad_id") == squad }
            .mapNotNull { mate ->
                mate.getAsJsonObject("correct_percent").get(homework.s("id"))?.let {
                    JsonObject().apply { add("id", mate.get("id")); add("name", mate.get("name")); add("mugshot", mate.get("mugshot")); addProperty("completed_percent", it.asInt) }
                }
            }.toMutableList()
        if (handedIn(homework)) entries += JsonObject().apply {
            add("id", account.profile.get("user_id")); add("name", account.profile.get("nickname")); add("mugshot", account.profile.get("mugshot"))
            addProperty("completed_percent", percentOf(homework))
        }
        return entries.sortedByDescending { it.int("completed_percent") }.onEachIndexed { i, e -> e.addProperty("rank", i + 1) }
    }

    // the class tasks list: type 1 the homework not handed in, 2 the handed in, ten a page
    server.route("GET", "/homework/user_homeworks/") { call ->
        val finished = call.str("type") == "2"
        val list = signedIn(call).home.array("homework").filter { it.get("practice_of") == null && it.get("holiday_of") == null && it.get("plan_of") == null && it.get("ai_course_of") == null && handedIn(it) == finished }
        val page = call.str("page")?.toIntOrNull() ?: 1
        JsonObject().apply {
            add("user_homework_list", jsonArray(list.drop((page - 1) * 10).take(10).map { hw -> hw.deepCopy().apply { add("homework_score_list", scoresOf(hw)) } }))
            addProperty("page_size", 10)
            addProperty("page_num", (list.size + 9) / 10)
            addProperty("page", page)
        }
    }

    server.route("GET", "/homework/user_homeworks/{}/info/") { call ->
        val homework = homeworkOf(signedIn(call), id(call, 3))
        val history = historyOf(homework)
        val spent = homework.int("do_homework_duration")
        JsonObject().apply {
            for (field in listOf("id", "homework", "type", "duration", "status", "correct_num", "homework_total_score")) add(field, homework.get(field))
            addProperty("do_homework_duration", spent)
            add("homework_score_list", scoresOf(homework))
            // an exam counts down what is left of its duration
            addProperty("remaining_time", if (homework.int("type") == 1) maxOf(0, homework.int("duration") - spent) else null)
            addProperty("overtime", if (homework.int("type") == 1 && spent > homework.int("duration")) 1 else 0)
            addProperty("finish_time", homework.get("finish_time")?.asLong ?: 0L)
            addProperty("finished_question_num", history.count { done(it) })
            add("question_history_list", JsonArray().apply {
                history.forEach { h ->
                    add(JsonObject().apply {
                        add("question_history_id", h.get("question_history_id"))
                        add("answer", h.get("answer") ?: JsonArray())
                        addProperty("do_question_duration", h.int("do_question_duration"))
                    })
                }
            })
            add("index", JsonObject().apply { addProperty("index", history.indexOfLast { done(it) }.coerceAtLeast(0)); addProperty("done", history.count { done(it) }) })
        }
    }

    // an exam is started from its cover; one handed in can't be started again
    server.route("POST", "/homework/user_homeworks/{}/start/") { call ->
        val homework = homeworkOf(signedIn(call), id(call, 3))
        if (handedIn(homework)) throw Refused(400, "考试已结束")
        homework.addProperty("status", 1)
        null
    }

    server.route("GET", "/homework/question/{}/{}/") { call ->
        val homework = homeworkOf(signedIn(call), id(call, 3))
        val history = historyOf(homework)
        val h = history.firstOrNull { it.s("question_history_id") == id(call, 4) } ?: throw Refused(404, "题目不存在")
        val q = questionOf(h.s("question_id"))
        JsonObject().apply {
            add("question", questionBean(q))
            add("question_history_id", h.get("question_history_id"))
            add("answer", h.get("answer") ?: JsonArray())
            add("user_subject_answer_images", h.get("user_subject_answer_images") ?: JsonArray())
            add("question_type_status", JsonObject().apply {
                history.groupBy { questionOf(it.s("question_id")).int("type") }.forEach { (type, qs) -> addProperty(type.toString(), qs.size) }
            })
            addProperty("question_course_enable", false)
        }
    }

    // each answer is kept as it is saved (on leaving a question, opening the card, going back)
    server.route("POST", "/homework/question/{}/answer/") { call ->
        val homework = homeworkOf(signedIn(call), id(call, 3))
        if (handedIn(homework)) throw Refused(400, "作业已提交，不能再修改答案")
        val history = historyOf(homework)
        for (a in call.body.array("question")) {
            val h = history.firstOrNull { it.s("question_history_id") == a.s("question_history_id") } ?: throw Refused(404, "题目不存在")
            h.add("answer", a.get("answer") ?: JsonArray())
            h.add("user_subject_answer_images", a.get("user_subject_answer_images") ?: JsonArray())
            h.addProperty("do_question_duration", a.int("do_question_duration"))
            // a practice (not homework or an exam) shows each question's analysis as soon as it is answered
            if (homework.int("type") !in 0..1 && a.get("do_not_submit")?.asBoolean != true) judgeInto(h)
        }
        homework.addProperty("do_homework_duration", call.body.int("do_homework_duration"))
        if (homework.int("status") == 0) homework.addProperty("status", 1)
        null
    }

    server.route("GET", "/homework/user_homeworks/{}/answer_card/") { call ->
        val homework = homeworkOf(signedIn(call), id(call, 3))
        JsonObject().apply {
            add("answer_card", JsonArray().apply {
                historyOf(homework).forEach { h ->
                    add(JsonObject().apply {
                        add("question_history_id", h.get("question_history_id"))
                        // a photo stands for the answer of a subjective question
                        add("answer", if (done(h) && !strings(h.get("answer")).any { it.isNotBlank() }) jsonArray(listOf("photo")) else h.get("answer") ?: JsonArray())
                    })
                }
            })
        }
    }

    /** The result of a handed-in homework as AnswerSheetData reads it; an exam's score shares its total out evenly. */
    fun resultOf(homework: JsonObject) = JsonObject().apply {
        val history = historyOf(homework)
        val correct = history.count { it.int("result") == RIGHT }
        add("id", homework.get("id"))
        addProperty("homework_name", homework.getAsJsonObject("homework").s("name"))
        add("type", homework.get("type"))
        addProperty("correct_num", correct)
        addProperty("self_correct_num", correct)
        addProperty("do_homework_duration", homework.int("do_homework_duration"))
        addProperty("overtime", if (homework.int("type") == 1 && homework.int("do_homework_duration") > homework.int("duration")) 1 else 0)
        val total = homework.get("homework_total_score")?.asFloat ?: 0f
        addProperty("homework_total_score", total)
        addProperty("total_score", if (history.isEmpty()) 0f else total * correct / history.size)
        addProperty("question_course_enable", false)
        add("question_history_list", JsonArray().apply {
            history.forEachIndexed { i, h ->
                val q = questionOf(h.s("question_id"))
                add(JsonObject().apply {
                    for (field in listOf("question_history_id", "result", "do_question_duration")) add(field, h.get(field))
                    add("answer", h.get("answer") ?: JsonArray())
                    add("user_subject_answer_images", h.get("user_subject_answer_images") ?: JsonArray())
                    addProperty("index", i + 1)
                    addProperty("do_not_submit", false)
                    addProperty("question_source", q.s("source") ?: "")
                    add("question_stem", JsonObject().apply { add("image_list", JsonArray()); addProperty("text", q.s("stem")); add("texts", texts(q.s("stem")!!)) })
                })
            }
        })
    }

    // handing in judges every answer against the question's right answer
    server.route("POST", "/homework/user_homeworks/{}/submit/v3/") { call ->
        val homework = homeworkOf(signedIn(call), id(call, 3))
        if (handedIn(homework)) throw Refused(400, "作业已提交")
        historyOf(homework).forEach { judgeInto(it) }
        homework.addProperty("status", 2)
        homework.addProperty("do_homework_duration", call.body.int("do_homework_duration"))
        homework.addProperty("finish_time", System.currentTimeMillis() / 1000)
        homework.addProperty("correct_num", historyOf(homework).count { it.int("result") == RIGHT })
        resultOf(homework)
    }

    server.route("GET", "/homework/user_homeworks/{}/result/") { call ->
        val homework = homeworkOf(signedIn(call), id(call, 3))
        if (!handedIn(homework)) throw Refused(400, "作业还未提交")
        resultOf(homework)
    }

    // the report: the knowledge points of the questions, how well each is mastered, the class's top three
    server.route("GET", "/homework/user_homeworks/{}/report/") { call ->
        val account = signedIn(call)
        val homework = homeworkOf(account, id(call, 3))
        if (!handedIn(homework)) throw Refused(400, "作业还未提交")
        val history = historyOf(homework)
        val byPoint = history.indices.groupBy { questionOf(history[it].s("question_id")).s("topic") }
        val mastery = byPoint.mapValues { (_, indices) ->
            val right = indices.count { history[it].int("result") == RIGHT }
            when {
                indices.all { history[it].int("result") == TO_MARK } -> "unknown"
                right == indices.size -> "perfect"
                right > 0 -> "almost"
                else -> "weak"
            }
        }
        val correct = history.count { it.int("result") == RIGHT }
        val ranking = rankingOf(account, homework)
        JsonObject().apply {
            add("id", homework.get("id"))
            addProperty("homework_name", homework.getAsJsonObject("homework").s("name"))
            addProperty("total_num", history.size)
            addProperty("correct_percent", percentOf(homework))
            addProperty("question_point_num", byPoint.size)
            add("question_point_list", JsonArray().apply {
                byPoint.forEach { (point, indices) ->
                    add(JsonObject().apply {
                        val name = knowledgeName(point) ?: ""
                        addProperty("name", name); add("names", texts(name))
                        addProperty("recommend", mastery[point] == "weak" || mastery[point] == "almost")
                        add("question_index_list", jsonArray(indices))
                        addProperty("recommend_corpus", null as String?); addProperty("module_content", "")
                        addProperty("homework_course_history_id", null as String?); add("tags", JsonArray())
                        addProperty("question_point_id", point); addProperty("course_status", 0); addProperty("course_percent", 0)
                    })
                }
            })
            addProperty("report_comment_corpus", "本次作业共${history.size}题，答对${correct}题，${mastery.values.count { it == "weak" || it == "almost" }}个知识点还需巩固。")
            add("question_history_list", JsonArray().apply {
                history.forEach { h ->
                    add(JsonObject().apply { add("question_id", h.get("question_id")); add("question_history_id", h.get("question_history_id")); add("answer", h.get("answer") ?: JsonArray()); add("result", h.get("result")) })
                }
            })
            add("mastery_statistics", JsonObject().apply {
                addProperty("all_point_count", byPoint.size)
                addProperty("overall_mastery_rate", if (history.isEmpty()) 0f else correct.toFloat() / history.size)
                for (level in listOf("perfect", "almost", "weak", "unknown")) addProperty("${level}_count", mastery.values.count { it == level })
            })
            add("squad_rank_list", JsonObject().apply {
                add("squad_top_rank_list", jsonArray(ranking.take(3).map { mapOf("index" to it.int("rank"), "mugshot" to it.s("mugshot")) }))
                val me = ranking.first { it.s("id") == account.profile.s("user_id") }
                add("self_rank", JsonObject().apply { addProperty("index", me.int("rank")); add("mugshot", me.get("mugshot")) })
            })
        }
    }

    // the class ranking of one homework, by the share of questions each student got right
    server.route("GET", "/homework/user_homeworks/{}/mastery_rank/") { call ->
        val account = signedIn(call)
        val homework = homeworkOf(account, id(call, 3))
        val ranking = rankingOf(account, homework)
        JsonObject().apply {
            add("id", homework.get("id"))
            addProperty("title", homework.getAsJsonObject("homework").s("name"))
            addProperty("chapter_name", null as String?)
            add("page_info", JsonObject().apply { addProperty("total_count", ranking.size); addProperty("total_page", 1); addProperty("count", ranking.size); addProperty("page", 1) })
            add("items", jsonArray(ranking))
            add("current_user_info", ranking.firstOrNull { it.s("id") == account.profile.s("user_id") } ?: JsonNull.INSTANCE)
        }
    }

    // the analysis of one answered question: the answer with the result of each blank, the thought with its note and
    // method video, the steps with their knowledge point
    server.route("GET", "/homework/question/{}/analysis/") { call ->
        val account = signedIn(call)
        val (homework, h) = recordOf(account, id(call, 3))
        if (!handedIn(homework) && h.get("result") == null) throw Refused(400, "作业提交后才能查看解析")
        val q = questionOf(h.s("question_id"))
        val historyId = h.s("question_history_id")
        val thought = "${q.s("id")}-t"
        val note = account.home.getAsJsonObject("notes")?.getAsJsonObject("$historyId/$thought")
        val point = q.s("topic")
        JsonObject().apply {
            addProperty("question_history_id", historyId)
            addProperty("analysis_record_id", "ar-$historyId")
            add("question", questionBean(q))
            add("answer", h.get("answer") ?: JsonArray())
            add("user_subject_answer_images", h.get("user_subject_answer_images") ?: JsonArray())
            add("question_result", h.get("question_result") ?: JsonArray())
            add("pattern", JsonObject().apply { addProperty("id", point); addProperty("name", knowledgeName(point)) })
            addProperty("show_detail", 2)
            addProperty("question_course_enable", false)
            add("question_type_status", JsonObject())
            add("analysis", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("id", thought); addProperty("type", 1); addProperty("level", 1)
                    add("simple_descriptions", texts(q.s("thought") ?: "")); add("texts", JsonArray())
                    addProperty("with_note", true)
                    add("note", note ?: JsonObject().apply { add("tags", JsonArray()); addProperty("text", ""); addProperty("id", thought); addProperty("question_history_id", historyId); addProperty("type", 0) })
                    q.getAsJsonObject("method")?.let { m ->
                        add("method", JsonObject().apply {
                            addProperty("id", "${q.s("id")}-m"); addProperty("name", m.s("name")); add("names", texts(m.s("name")!!))
                            addProperty("explanation", m.s("explanation")); add("explanations", texts(m.s("explanation") ?: ""))
                            add("video", jsonArray(listOf(mapOf("type" to 1, "url" to server.url + m.s("video")!!.removePrefix("/")))))
                        })
                    }
                    add("image_list", JsonArray()); add("hidden_contents_v2", JsonArray()); addProperty("with_sequence", false)
                })
                strings(q.get("steps")).forEachIndexed { i, step ->
                    add(JsonObject().apply {
                        addProperty("id", "${q.s("id")}-s$i"); addProperty("type", 2); addProperty("level", 2)
                        add("simple_descriptions", JsonArray()); add("texts", texts(step)); add("image_list", JsonArray())
                        add("hidden_contents_v2", JsonArray()); addProperty("with_sequence", false)
                        if (i == 0 && point != null) add("topic", JsonObject().apply { addProperty("id", point); addProperty("name", knowledgeName(point)); add("names", texts(knowledgeName(point) ?: "")) })
                    })
                }
            })
        }
    }

    // a knowledge point with its explanation and video (IHomeworkService getTopic, form field topic_id)
    server.route("POST", "/course/topic/") { call ->
        val point = call.str("topic_id")
        val name = knowledgeName(point) ?: throw Refused(404, "知识点不存在")
        val video = state.questions.map { it.asJsonObject }.firstOrNull { it.s("topic") == point }?.getAsJsonObject("method")?.s("video")
        JsonObject().apply {
            addProperty("id", point); addProperty("name", name); add("names", texts(name)); addProperty("is_key", false)
            addProperty("explanation", "$name：先找出对应的边和角，再选用合适的判定方法。"); add("explanations", texts("$name：先找出对应的边和角，再选用合适的判定方法。"))
            add("explanation_images", JsonArray())
            add("video", jsonArray(listOfNotNull(video?.let { mapOf("type" to 0, "url" to server.url + it.removePrefix("/")) })))
        }
    }

    // the reasons a student may give for a wrong answer, and the note given on a thought of an analysis
    server.route("GET", "/course/note/") { state.wrongReasonTags }

    server.route("POST", "/course/note/") { call ->
        val account = signedIn(call)
        val historyId = call.str("question_history_id") ?: throw Refused(400, "缺少 question_history_id")
        recordOf(account, historyId)
        val tags = strings(call.body.get("tags"))
        if (tags.isEmpty() && call.str("text").isNullOrBlank()) throw Refused(400, "请选择错因")
        val known = state.wrongReasonTags.map { it.asJsonObject.s("id") }
        if (tags.any { it !in known }) throw Refused(400, "没有这个错因")
        val notes = account.home.getAsJsonObject("notes") ?: JsonObject().also { account.home.add("notes", it) }
        notes.add("$historyId/${call.str("id")}", call.body.deepCopy())
        null
    }

    // what the student did while reading an analysis (a knowledge point opened...), kept with the usage events
    server.route("POST", "/homework/question/{}/analysis_record/") { call ->
        state.events += JsonObject().apply {
            addProperty("user_id", signedIn(call).profile.s("user_id"))
            addProperty("analysis_record_id", id(call, 3))
            add("event", call.body.get("event")); add("data", call.body.get("data"))
        }
        null
    }

    server.route("GET", "/util/question/feedback/") { state.feedbackTags }

    // a problem reported with a question: one of the tags or a text, about a question the student was given
    server.route("POST", "/util/question/feedback/") { call ->
        val account = signedIn(call)
        recordOf(account, call.str("question_id") ?: "")
        val tags = strings(call.body.get("tags"))
        if (tags.all { it.isBlank() } && call.str("text").isNullOrBlank()) throw Refused(400, "请选择反馈的问题")
        val list = account.home.getAsJsonArray("question_feedback") ?: JsonArray().also { account.home.add("question_feedback", it) }
        list.add(call.body.deepCopy())
        null
    }

    // self practice (IPracticeService): the student's textbook chapter by chapter, each knowledge point a row with
    // its questions and how the student did on them; a practice of one is a new homework of type 4
    fun practices(account: ServerState.Account) = account.home.array("homework").filter { it.get("practice_of") != null }

    fun pointRow(account: ServerState.Account, point: JsonObject) = JsonObject().apply {
        val done = practices(account).filter { it.s("practice_of") == point.s("id") && handedIn(it) }.flatMap { historyOf(it) }
        add("id", point.get("id")); add("name", point.get("name")); add("names", texts(point.s("name")!!))
        addProperty("question_count", state.questions.count { it.asJsonObject.s("topic") == point.s("id") })
        addProperty("correct_num", done.count { it.int("result") == RIGHT })
        addProperty("correct_rate", if (done.isEmpty()) 0f else done.count { it.int("result") == RIGHT }.toFloat() / done.size)
    }

    fun chapterRow(account: ServerState.Account, chapter: JsonObject) = JsonObject().apply {
        val points = chapter.array("sections").flatMap { it.array("knowledge") }
        add("id", chapter.get("id")); add("name", chapter.get("name"))
        addProperty("subsection_count", points.size)
        addProperty("finish_subsection_count", points.count { p -> practices(account).any { it.s("practice_of") == p.s("id") && handedIn(it) } })
    }

    server.route("POST", "/exercise/user_exercise/book/") { call ->
        val account = signedIn(call)
        val edition = state.textbooks.map { it.asJsonObject }.let { all -> all.firstOrNull { it.s("id") == account.profile.s("edition_id") } ?: all.first() }
        val book = edition.array("books").let { books -> books.firstOrNull { it.s("id") == call.str("book_topic") } ?: books.first() }
        val chapters = book.array("chapters")
        JsonObject().apply {
            addProperty("type", 0)
            addProperty("level", account.profile.int("grade"))
            add("edition", JsonObject().apply { add("id", edition.get("id")); add("name", edition.get("name")); addProperty("level", account.profile.int("grade")); addProperty("version", ""); add("books", JsonArray()) })
            add("book", JsonObject().apply { add("id", book.get("id")); add("name", book.get("name")); add("chapters", jsonArray(chapters.map { chapterRow(account, it) })) })
            add("topic_tree", JsonNull.INSTANCE)
            // the list opens on the chapter practised last, else the book's first
            val last = practices(account).lastOrNull()?.s("practice_of")
            addProperty("interactive_course_chapter", (chapters.firstOrNull { c -> c.array("sections").flatMap { it.array("knowledge") }.any { it.s("id") == last } } ?: chapters.first()).s("id"))
        }
    }

    server.route("POST", "/exercise/book_info/") { call ->
        val account = signedIn(call)
        val chapter = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }
            .firstOrNull { it.s("id") == call.str("chapter_id") } ?: throw Refused(404, "章节不存在")
        JsonObject().apply {
            addProperty("type", 0)
            add("chapter", chapterRow(account, chapter))
            add("topic_tree", JsonNull.INSTANCE)
            add("sections", jsonArray(chapter.array("sections").map { section ->
                mapOf("name" to section.s("name"), "subsections" to section.array("knowledge").map { pointRow(account, it) })
            }))
        }
    }

    // a practice of question_num questions of one knowledge point
    server.route("POST", "/exercise/create/") { call ->
        val account = signedIn(call)
        val point = call.str("subsection_id")
        val name = knowledgeName(point) ?: throw Refused(404, "知识点不存在")
        val questions = state.questions.map { it.asJsonObject }.filter { it.s("topic") == point }.take(call.body.int("question_num").takeIf { it > 0 } ?: 5)
        if (questions.isEmpty()) throw Refused(400, "这个知识点还没有练习题")
        val id = "ex-${account.home.array("homework").size + 1}"
        val now = System.currentTimeMillis() / 1000
        val practice = JsonObject().apply {
            addProperty("id", id)
            add("homework", JsonObject().apply { addProperty("id", id); addProperty("name", "$name 练习"); addProperty("start_time", now); addProperty("deadline", now); addProperty("type", 4); addProperty("force_submit", false) })
            add("index", JsonObject().apply { addProperty("index", 0); addProperty("done", 0) })
            addProperty("type", 4); addProperty("status", 1); addProperty("duration", 0); addProperty("correct_num", 0)
            addProperty("practice_of", point)
            add("question_history_list", jsonArray(questions.mapIndexed { i, q -> mapOf("question_history_id" to "qh-$id-${i + 1}", "index" to i + 1, "question_id" to q.s("id")) }))
        }
        account.home.getAsJsonArray("homework").add(practice)
        practice
    }

    server.route("GET", "/exercise/user_homeworks/") { call ->
        val list = practices(signedIn(call)).reversed()
        val page = call.str("page")?.toIntOrNull() ?: 1
        JsonObject().apply {
            addProperty("page", page); addProperty("page_size", 10); addProperty("page_num", (list.size + 9) / 10)
            add("user_homework_list", jsonArray(list.drop((page - 1) * 10).take(10)))
        }
    }
}
