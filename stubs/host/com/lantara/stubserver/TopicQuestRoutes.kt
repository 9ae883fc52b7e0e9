// Stands in for the app's backend: topic quests (IHomeworkService topics/topic_quest/*), a homework answered a question
// (a "topic") at a time, each answer judged as it is submitted against the data file's right answers; the hand-in,
// and its result by topic. A topic quest is a homework of the account's state marked "topic_quest" (the study plan's
// knowledge review makes one per chapter); its topics are its question records.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

/**
 * Registers the handlers that serve a signed-in account's topic quests from server.state. Each
 * quest is found by topic_question_answer_homework_id among the homework entries that carry
 * topic_quest. An answer is written into its question record by index and judged unless
 * do_not_submit is true. Submit judges every record and sets status 2. The result route reads the
 * stored results and is refused until that status is reached.
 */
internal fun topicQuestRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun questOf(call: StubServer.Call): JsonObject = signedIn(call).home.array("homework")
        .firstOrNull { it.get("id").asString == call.str("topic_question_answer_homework_id") && it.has("topic_quest") }
        ?: throw Refused(404, "练习不存在")

    fun questionOf(record: JsonObject) = state.questions.map { it.asJsonObject }.first { it.get("id").asString == record.get("question_id").asString }

    fun answered(record: JsonObject) = record.getAsJsonArray("answer")?.any { it.asString.isNotBlank() } == true

    /** Plain text as LaTeXView draws it. */
    fun texts(text: String) = JsonArray().apply {
        add(JsonObject().apply { addProperty("type", 0); addProperty("text", text); addProperty("height", 0); addProperty("width", 0) })
    }

    fun pointName(id: String) = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }
        .flatMap { it.array("sections") }.flatMap { it.array("knowledge") }.firstOrNull { it.get("id").asString == id }?.get("name")?.asString ?: ""

    fun judgeInto(record: JsonObject) {
        val (blanks, result) = judge(questionOf(record), record.getAsJsonArray("answer")?.map { it.asString }.orEmpty(), emptyList())
        record.add("question_result", JsonArray().apply { blanks.forEach { add(it) } })
        record.addProperty("result", result)
    }

    server.route("GET", "/topics/topic_quest/detail/") { call ->
        val quest = questOf(call)
        val records = quest.array("question_history_list")
        JsonObject().apply {
            addProperty("do_homework_duration", quest.int("do_homework_duration"))
            addProperty("topic_question_answer_homework_name", quest.getAsJsonObject("homework").get("name").asString)
            val done = records.count { answered(it) }
            addProperty("current_index", minOf(done, records.size - 1))
            add("topic_list", JsonArray().apply {
                records.forEach { r ->
                    add(JsonObject().apply {
                        add("id", r.get("question_history_id")); add("answer", r.get("answer") ?: JsonArray())
                        add("result", r.get("question_result") ?: JsonArray())
                        addProperty("do_question_duration", r.int("do_question_duration")); addProperty("do_not_submit", 0)
                    })
                }
            })
            add("index", JsonObject().apply { addProperty("index", minOf(done, records.size - 1)); addProperty("done", done) })
        }
    }

    // a topic's question, with the student's answer and its result once submitted, and the knowledge point it tests
    server.route("GET", "/topics/topic_quest/question/") { call ->
        val record = questOf(call).array("question_history_list").firstOrNull { it.get("question_history_id").asString == call.str("topic_id") }
            ?: throw Refused(404, "题目不存在")
        val question = questionOf(record)
        val point = question.get("topic").asString
        JsonObject().apply {
            add("topic_question", questionBean(question))
            add("topic", JsonObject().apply {
                addProperty("id", point); addProperty("name", pointName(point)); addProperty("is_key", false); add("names", texts(pointName(point)))
                add("explanation", question.get("thought")); add("explanations", texts(question.get("thought")?.asString ?: ""))
                add("explanation_images", JsonArray()); add("video", JsonArray())
            })
            add("answer", record.get("answer") ?: JsonArray())
            add("result", record.get("question_result") ?: JsonArray())
            addProperty("did_not_submit", if (record.has("question_result")) 0 else 1)
        }
    }

    // each answer is kept under its topic's index and judged unless only saved (do_not_submit)
    server.route("POST", "/topics/topic_quest/question_answer/") { call ->
        val quest = questOf(call)
        if (quest.int("status") >= 2) throw Refused(400, "练习已提交")
        val records = quest.array("question_history_list")
        for (a in call.body.array("question")) {
            val record = records.getOrNull(a.int("index")) ?: throw Refused(404, "题目不存在")
            record.add("answer", a.get("answer") ?: JsonArray())
            record.addProperty("do_question_duration", a.int("do_question_duration"))
            if (a.get("do_not_submit")?.asBoolean != true) judgeInto(record)
        }
        quest.addProperty("do_homework_duration", call.body.int("do_homework_duration"))
        null
    }

    server.route("POST", "/topics/topic_quest/submit/") { call ->
        val quest = questOf(call)
        if (quest.int("status") >= 2) throw Refused(400, "练习已提交")
        quest.array("question_history_list").forEach { judgeInto(it) }
        quest.addProperty("status", 2)
        quest.addProperty("do_homework_duration", call.body.int("do_homework_duration"))
        quest.addProperty("finish_time", System.currentTimeMillis() / 1000)
        null
    }

    server.route("GET", "/topics/topic_quest/result/") { call ->
        val quest = questOf(call)
        if (quest.int("status") < 2) throw Refused(400, "练习还未提交")
        val records = quest.array("question_history_list")
        JsonObject().apply {
            add("id", quest.get("id")); add("homework_name", quest.getAsJsonObject("homework").get("name"))
            addProperty("total_num", records.size); addProperty("do_homework_duration", quest.int("do_homework_duration"))
            addProperty("correct_num", records.count { it.int("result") == 1 })
            add("topic_list", JsonArray().apply {
                records.forEachIndexed { i, r ->
                    val point = questionOf(r).get("topic").asString
                    add(JsonObject().apply {
                        add("topic_id", r.get("question_history_id")); addProperty("topic_name", pointName(point)); add("topic_names", texts(pointName(point)))
                        addProperty("index", i + 1); add("result", r.get("question_result") ?: JsonArray()); addProperty("revise", false)
                    })
                }
            })
        }
    }
}
