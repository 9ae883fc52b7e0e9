// Stands in for the app's backend: the holiday plans a class teacher sends (IAppHolidayService: the plan's detail, its
// units and tests, their start and finish, the prepare-class and revise courses, the class ranking, the popup; IAppService's
// learning_record/holiday_plan/ list and holiday_plan/read/). Each student's plans are copied from the data file's
// "holiday_plans" into the account's state on first use, with a homework per test, topic quest and chapter diagnosis
// (marked "holiday_of", so the class tasks leave them out; its type is the one HomeworkActivity takes from the server: 8
// a test, 9 a topic quest, 10 a chapter diagnosis), which HomeworkRoutes serves and judges.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

private const val DAY = 24 * 3600L

private fun JsonObject.s(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

private fun now() = System.currentTimeMillis() / 1000

/** The holiday plans of [account], copied from the seed with their homework on first use. */
internal fun holidayPlansOf(state: ServerState, account: ServerState.Account): List<JsonObject> {
    account.home.getAsJsonArray("holiday_plans")?.let { plans -> return plans.map { it.asJsonObject } }
    val plans = JsonArray()
    state.holidayPlans.map { it.asJsonObject }.filter { it.s("student") == account.phone }.forEach { seed ->
        val plan = seed.deepCopy()
        plan.addProperty("send_time", now() - DAY * plan.int("sent_days_ago"))
        plan.addProperty("end_time", now() + DAY * plan.int("ends_in_days"))
        fun homework(id: String, name: String, type: Int, questions: List<String>) = account.home.getAsJsonArray("homework").add(JsonObject().apply {
            addProperty("id", id); addProperty("holiday_of", plan.s("id"))
            add("homework", JsonObject().apply { addProperty("name", name); addProperty("start_time", plan.get("send_time").asLong); add("deadline", plan.get("end_time")); addProperty("force_submit", false) })
            addProperty("type", type); addProperty("status", 0); addProperty("duration", 1800); addProperty("correct_num", 0)
            if (type == 9) addProperty("topic_quest", true) // answered through TopicQuestRoutes
            add("index", JsonObject().apply { addProperty("index", 0); addProperty("done", 0) })
            add("question_history_list", JsonArray().apply {
                questions.forEachIndexed { i, q -> add(JsonObject().apply { addProperty("question_history_id", "qh-$id-${i + 1}"); addProperty("index", i + 1); addProperty("question_id", q) }) }
            })
        })
        listOfNotNull(plan.getAsJsonObject("start_test"), plan.getAsJsonObject("finish_test")).forEachIndexed { i, test ->
            test.addProperty("status", if (i == 0) "unlocked" else "locked")
            homework(test.s("homework")!!, test.s("name")!!, 8, test.getAsJsonArray("questions").map { it.asString })
        }
        plan.array("units").forEachIndexed { i, unit ->
            unit.addProperty("status", if (i == 0) "unlocked" else "locked")
            for (part in listOf("topic", "diagnose")) {
                unit.addProperty("${part}_status", "unlocked")
                homework("uh-${unit.s("id")}-$part", unit.s("name")!!, if (part == "topic") 9 else 10, unit.getAsJsonArray(part).map { it.asString })
            }
            unit.array("prepare").forEach { it.addProperty("status", "unlocked") }
            unit.array("revise").forEach { it.addProperty("status", "unlocked") }
        }
        // a plan that has ended was handed in as it stood
        if (plan.s("status") == "finished") plan.array("units").forEach { unit ->
            listOf("status", "topic_status", "diagnose_status").forEach { unit.addProperty(it, "finished") }
            account.home.array("homework").filter { it.s("id")!!.startsWith("uh-${unit.s("id")}-") }.forEach { it.addProperty("status", 2) }
        }
        plans.add(plan)
    }
    account.home.add("holiday_plans", plans)
    return plans.map { it.asJsonObject }
}

/** The plan card of the study tab (HolidayHomeworkListItemData): the current plan, or null. */
internal fun holidayCardOf(state: ServerState, account: ServerState.Account): JsonObject? =
    holidayPlansOf(state, account).firstOrNull { it.s("status") != "finished" }?.let { holidayItemOf(state, account, it) }

/** The tasks of [plan] with whether each is done: the tests, each unit's topic quest and chapter diagnosis. */
private fun tasksOf(plan: JsonObject): List<Boolean> =
    listOfNotNull(plan.getAsJsonObject("start_test"), plan.getAsJsonObject("finish_test")).map { it.s("status") == "finished" } +
        plan.array("units").flatMap { u -> listOf("topic", "diagnose").map { u.s("${it}_status") == "finished" || u.s("status") == "finished" } }

private fun progressOf(plan: JsonObject): Double {
    val tasks = tasksOf(plan)
    return if (plan.s("status") == "finished" || tasks.isEmpty()) 1.0 else tasks.count { it }.toDouble() / tasks.size
}

/** The class's standing in [plan], best first: the classmates' progress and the student's own. */
private fun rankingOf(state: ServerState, account: ServerState.Account, plan: JsonObject): List<JsonObject> {
    val mates = plan.getAsJsonObject("classmates_progress")
    val entries = state.classmates.map { it.asJsonObject }.filter { mates.has(it.get("id").asString) }.map { mate ->
        JsonObject().apply { add("id", mate.get("id")); add("name", mate.get("name")); add("mugshot", mate.get("mugshot")); addProperty("completed_percent", mates.get(mate.get("id").asString).asInt) }
    } + JsonObject().apply {
        add("id", account.profile.get("user_id")); add("name", account.profile.get("nickname")); add("mugshot", account.profile.get("mugshot"))
        addProperty("completed_percent", Math.round(progressOf(plan) * 100).toInt())
    }
    return entries.sortedByDescending { it.int("completed_percent") }.onEachIndexed { i, e -> e.addProperty("rank", i + 1) }
}

private fun rankOf(state: ServerState, account: ServerState.Account, plan: JsonObject) =
    rankingOf(state, account, plan).first { it.get("id") == account.profile.get("user_id") }.int("rank")

private fun holidayItemOf(state: ServerState, account: ServerState.Account, plan: JsonObject) = JsonObject().apply {
    add("id", plan.get("id")); add("name", plan.get("name")); add("squad_name", plan.get("squad_name")); add("status", plan.get("status"))
    add("send_time", plan.get("send_time")); add("end_time", plan.get("end_time"))
    addProperty("learn_duration", plan.int("duration") / 60)
    addProperty("progress", progressOf(plan))
    addProperty("remain_second", maxOf(0L, plan.get("end_time").asLong - now()))
    addProperty("remain_days", maxOf(0L, (plan.get("end_time").asLong - now()) / DAY))
    addProperty("use_days", (now() - plan.get("send_time").asLong) / DAY)
    addProperty("rank", rankOf(state, account, plan))
    add("study_report", JsonObject().apply {
        add("id", plan.get("id")); addProperty("name", "${plan.s("name")}学习报告")
        add("app_jump", JsonObject().apply { addProperty("jump", 0); addProperty("jump_type", 0); addProperty("login", 1); addProperty("url", "") })
    })
}

internal fun holidayRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun planOf(call: StubServer.Call, id: String? = call.str("user_holiday_plan_id")) =
        holidayPlansOf(state, signedIn(call)).firstOrNull { it.s("id") == id } ?: throw Refused(400, "没有这个假期计划")

    fun homeworkOf(call: StubServer.Call, id: String?) = signedIn(call).home.array("homework").first { it.s("id") == id }

    fun percentOf(homework: JsonObject): Int {
        val history = homework.array("question_history_list")
        return if (history.isEmpty()) 0 else Math.round(100f * history.count { it.int("result") == 1 } / history.size)
    }

    /** The unit (with its plan) that holds the part of [id]: the unit itself, its topic quest, diagnosis, a prepare or revise course. */
    fun unitOf(call: StubServer.Call, id: String?): Pair<JsonObject, JsonObject> =
        holidayPlansOf(state, signedIn(call)).flatMap { p -> p.array("units").map { p to it } }.firstOrNull { (_, u) ->
            id != null && (u.s("id") == id || id.removePrefix("htq-") == u.s("id") || id.removePrefix("hcd-") == u.s("id") ||
                id.removePrefix("hpq-") == u.s("id") || u.array("prepare").any { it.s("id") == id } ||
                id.removePrefix("hrq-") == u.s("id") || u.array("revise").any { it.s("id") == id })
        }?.let { it.second to it.first } ?: throw Refused(400, "没有这个任务")

    fun testOf(call: StubServer.Call, id: String?): Pair<JsonObject, JsonObject> =
        holidayPlansOf(state, signedIn(call)).flatMap { p -> listOfNotNull(p.getAsJsonObject("start_test"), p.getAsJsonObject("finish_test")).map { it to p } }
            .firstOrNull { it.first.s("id") == id } ?: throw Refused(400, "没有这个测试")

    /** The question courses watched for the wrong answers of a unit or a test (the record/ endpoints). */
    fun watched(task: JsonObject): JsonArray = task.getAsJsonArray("question_courses") ?: JsonArray().also { task.add("question_courses", it) }

    fun ended(plan: JsonObject) = plan.get("end_time").asLong < now() || plan.s("status") == "finished"

    fun prepareStatus(unit: JsonObject) = when {
        unit.s("diagnose_status") != "finished" -> "locked"
        unit.array("prepare").all { it.s("status") == "finished" } -> "finished"
        unit.array("prepare").any { it.s("status") != "unlocked" } -> "processing"
        else -> "unlocked"
    }

    /** The revise courses open with the prepare-class ones, once the chapter diagnosis is done. */
    fun reviseStatus(unit: JsonObject) = if (unit.s("diagnose_status") != "finished") "locked" else unit.s("revise_status") ?: "unlocked"

    /** After a unit or test is done: the next unit opens, and the finish test once every unit is done. */
    fun unlockNext(plan: JsonObject) {
        plan.array("units").zipWithNext().forEach { (a, b) -> if (a.s("status") == "finished" && b.s("status") == "locked") b.addProperty("status", "unlocked") }
        val finishTest = plan.getAsJsonObject("finish_test")
        if (finishTest?.s("status") == "locked" && plan.array("units").all { it.s("status") == "finished" }) finishTest.addProperty("status", "unlocked")
    }

    server.route("GET", "/holiday_plan/detail/") { call ->
        val account = signedIn(call)
        val plan = planOf(call)
        fun test(t: JsonObject?) = t?.let { JsonObject().apply { add("id", it.get("id")); add("name", it.get("name")); add("status", it.get("status")) } }
        val tasks = tasksOf(plan)
        JsonObject().apply {
            for (field in listOf("id", "holiday_plan_id", "name", "status")) add(field, plan.get(field))
            add("expiration_time", plan.get("end_time"))
            addProperty("is_expired", plan.get("end_time").asLong < now())
            addProperty("expire_viewed", plan.get("expire_viewed")?.asBoolean ?: false)
            addProperty("total_task_count", tasks.size); addProperty("completed_task_count", tasks.count { it })
            addProperty("today_completed_task_count", tasks.count { it }); addProperty("duration", plan.int("duration")); addProperty("today_duration", 0)
            add("squad_student_completed_percent_rank_list", StubServer.gson.toJsonTree(rankingOf(state, account, plan).take(3)))
            add("unit_list", JsonArray().apply { plan.array("units").forEach { u -> add(JsonObject().apply { add("id", u.get("id")); add("name", u.get("name")); add("status", u.get("status")) }) } })
            add("holiday_start_test", test(plan.getAsJsonObject("start_test")))
            add("holiday_finish_test", test(plan.getAsJsonObject("finish_test")))
        }
    }

    // a unit: its topic quest, its chapter diagnosis, the wrong answers to correct, then the prepare-class courses
    server.route("GET", "/holiday_plan/unit/detail/") { call ->
        val (unit, _) = unitOf(call, call.str("user_holiday_unit_id"))
        val id = unit.s("id")
        val locked = unit.s("status") == "locked"
        fun quest(part: String) = homeworkOf(call, "uh-$id-$part").let { hw ->
            val history = hw.array("question_history_list")
            JsonObject().apply {
                addProperty("status", if (locked) "locked" else unit.s("${part}_status"))
                addProperty("task_count", history.size)
                addProperty("completed_task_count", if (hw.int("status") >= 2) history.size else 0)
                addProperty("correct_count", history.count { it.int("result") == 1 }); addProperty("correct_percent", percentOf(hw))
            }
        }
        val diagnose = homeworkOf(call, "uh-$id-diagnose")
        val wrong = if (diagnose.int("status") >= 2) diagnose.array("question_history_list").count { it.int("result") != 1 } else 0
        JsonObject().apply {
            add("id", unit.get("id")); add("name", unit.get("name")); add("status", unit.get("status"))
            add("today_target", JsonArray().apply {
                if (unit.s("topic_status") != "finished") add(JsonObject().apply { addProperty("name", "完成专题练习"); addProperty("type", "topic") })
                if (unit.s("diagnose_status") != "finished") add(JsonObject().apply { addProperty("name", "完成章节诊断"); addProperty("type", "diagnose") })
            })
            add("holiday_topic_quest", quest("topic").apply { addProperty("id", "htq-$id"); addProperty("topic_question_answer_homework_id", "uh-$id-topic") })
            add("holiday_chapter_diagnose", quest("diagnose").apply {
                addProperty("id", "hcd-$id"); addProperty("user_homework_id", "uh-$id-diagnose")
                addProperty("error_question_count", wrong); addProperty("error_question_course_count", watched(unit).size())
            })
            // each revise course is the interactive lesson on its knowledge point (the one InteractRoutes makes for it)
            val revise = unit.array("revise")
            val reviseState = if (locked) "locked" else reviseStatus(unit)
            add("holiday_revise_quest", if (revise.isEmpty()) JsonNull.INSTANCE else JsonObject().apply {
                addProperty("id", "hrq-$id"); addProperty("holiday_private_id", "hrq-$id"); addProperty("status", reviseState)
                addProperty("task_count", revise.size); addProperty("completed_task_count", revise.count { it.s("status") == "finished" })
                addProperty("recommend_course_number", revise.size)
                add("holiday_revise_course_list", JsonArray().apply {
                    revise.forEach { c ->
                        add(JsonObject().apply {
                            add("id", c.get("id")); add("course_id", c.get("id")); addProperty("interact_revise_page_id", "ic-${c.s("point")}")
                            addProperty("status", if (reviseState == "locked") "locked" else c.s("status"))
                            addProperty("point_require", true); addProperty("point_focal_difficult", false); addProperty("recommend", true)
                            add("topic", JsonObject().apply {
                                add("id", c.get("point")); add("name", c.get("topic"))
                                add("names", JsonArray().apply { add(JsonObject().apply { addProperty("type", 0); add("text", c.get("topic")); addProperty("height", 0); addProperty("width", 0) }) })
                            })
                        })
                    }
                })
            })
            val courses = unit.array("prepare")
            add("holiday_prepare_class_quest", if (courses.isEmpty()) JsonNull.INSTANCE else JsonObject().apply {
                addProperty("id", "hpq-$id"); addProperty("holiday_prepare_class_stage_id", "hpq-$id")
                addProperty("status", if (locked) "locked" else prepareStatus(unit))
                addProperty("task_count", courses.size); addProperty("completed_task_count", courses.count { it.s("status") == "finished" })
                addProperty("recommend_course_number", courses.size)
                add("holiday_prepare_class_course_list", JsonArray().apply {
                    courses.forEach { c ->
                        add(JsonObject().apply {
                            add("id", c.get("id")); add("holiday_prepare_class_course_id", c.get("id")); add("status", c.get("status"))
                            add("interact_preview_page_id", c.get("page")); add("course_id", c.get("page"))
                            addProperty("point_require", true); addProperty("point_focal_difficult", false); addProperty("recommend", true)
                            add("topic", JsonObject().apply {
                                add("id", c.get("id")); add("name", c.get("topic"))
                                add("names", JsonArray().apply { add(JsonObject().apply { addProperty("type", 0); add("text", c.get("topic")); addProperty("height", 0); addProperty("width", 0) }) })
                            })
                            add("homework_course_history", JsonObject().apply { add("id", c.get("page")); addProperty("version", 3) })
                        })
                    }
                })
            })
            add("error_question_chop", JsonObject().apply { addProperty("error_question_count", wrong); addProperty("chopped_question_count", 0) })
        }
    }

    server.route("POST", "/holiday_plan/unit/start/") { call ->
        val (unit, plan) = unitOf(call, call.str("user_holiday_unit_id"))
        if (unit.s("status") == "locked") throw Refused(400, "请先完成上一个单元")
        if (ended(plan)) throw Refused(400, "假期计划已结束")
        if (unit.s("status") == "unlocked") unit.addProperty("status", "processing")
        null
    }

    // the topic quest and the chapter diagnosis start, and end once their homework is handed in
    for (part in listOf("topic", "diagnose")) {
        val path = if (part == "topic") "topic_quest" else "chapter_diagnose"
        val key = if (part == "topic") "holiday_topic_quest_id" else "holiday_chapter_diagnose_id"
        server.route("POST", "/holiday_plan/$path/start/") { call ->
            val (unit, _) = unitOf(call, call.str(key))
            if (unit.s("status") == "locked") throw Refused(400, "请先完成上一个单元")
            if (unit.s("${part}_status") == "unlocked") unit.addProperty("${part}_status", "processing")
            null
        }
        server.route("POST", "/holiday_plan/$path/finish/") { call ->
            val (unit, _) = unitOf(call, call.str(key))
            if (homeworkOf(call, "uh-${unit.s("id")}-$part").int("status") < 2) throw Refused(400, "还有题目没有提交")
            unit.addProperty("${part}_status", "finished")
            null
        }
    }

    // a unit is done once its topic quest and chapter diagnosis are: the next one opens; the answer is the class rank
    server.route("POST", "/holiday_plan/unit/finish/") { call ->
        val (unit, plan) = unitOf(call, call.str("user_holiday_unit_id"))
        if (unit.s("topic_status") != "finished" || unit.s("diagnose_status") != "finished") throw Refused(400, "任务还没有完成")
        unit.addProperty("status", "finished")
        unlockNext(plan)
        JsonObject().apply { addProperty("rank", rankOf(state, signedIn(call), plan)) }
    }

    // the prepare-class courses open once the unit's chapter diagnosis is done
    server.route("POST", "/holiday_plan/prepare_class_quest/start/") { call ->
        val (unit, _) = unitOf(call, call.str("holiday_plan_prepare_class_quest_id"))
        if (prepareStatus(unit) == "locked") throw Refused(400, "请先完成环节一，才可继续学习哦！")
        null
    }
    server.route("POST", "/holiday_plan/prepare_class_course/start/") { call ->
        val id = call.str("holiday_plan_prepare_class_course_id")
        val (unit, _) = unitOf(call, id)
        if (prepareStatus(unit) == "locked") throw Refused(400, "请先完成环节一，才可继续学习哦！")
        unit.array("prepare").first { it.s("id") == id }.apply { if (s("status") == "unlocked") addProperty("status", "processing") }
        null
    }
    server.route("POST", "/holiday_plan/prepare_class_course/finish/") { call ->
        val id = call.str("holiday_plan_prepare_class_course_id")
        unitOf(call, id).first.array("prepare").first { it.s("id") == id }.addProperty("status", "finished")
        null
    }
    server.route("POST", "/holiday_plan/prepare_class_quest/finish/") { call ->
        val (unit, _) = unitOf(call, call.str("holiday_plan_prepare_class_quest_id"))
        if (prepareStatus(unit) != "finished") throw Refused(400, "还有课程没有完成")
        null
    }

    // the revise quest and its courses: a course starts its lesson, and is finished once that lesson is
    server.route("POST", "/holiday_plan/revise_quest/start/") { call ->
        val (unit, _) = unitOf(call, call.str("holiday_plan_revise_quest_id"))
        if (reviseStatus(unit) == "locked") throw Refused(400, "请先完成环节一，才可继续学习哦！")
        if (reviseStatus(unit) == "unlocked") unit.addProperty("revise_status", "processing")
        null
    }
    fun reviseCourseOf(call: StubServer.Call): Pair<JsonObject, JsonObject> {
        val id = call.str("holiday_plan_revise_course_id")
        val (unit, _) = unitOf(call, id)
        return unit to unit.array("revise").first { it.s("id") == id }
    }
    server.route("POST", "/holiday_plan/revise_course/start/") { call ->
        val (unit, course) = reviseCourseOf(call)
        if (reviseStatus(unit) == "locked") throw Refused(400, "请先完成环节一，才可继续学习哦！")
        val lesson = JsonObject().apply { addProperty("type", "topic"); add("id", course.get("point")) }
        server.routed("POST", "/homework_course/course/")!!(StubServer.Call("POST", "/homework_course/course/", lesson, signedIn(call)))
        if (course.s("status") == "unlocked") course.addProperty("status", "processing")
        null
    }
    server.route("POST", "/holiday_plan/revise_course/finish/") { call ->
        val (_, course) = reviseCourseOf(call)
        val lesson = signedIn(call).home.array("interact_courses").firstOrNull { it.s("point") == course.s("point") }
        if (lesson?.int("status") != 2) throw Refused(400, "课程还没有学完")
        course.addProperty("status", "finished")
        null
    }
    server.route("POST", "/holiday_plan/revise_quest/finish/") { call ->
        val (unit, _) = unitOf(call, call.str("holiday_plan_revise_quest_id"))
        if (unit.array("revise").any { it.s("status") != "finished" }) throw Refused(400, "还有课程没有完成")
        unit.addProperty("revise_status", "finished")
        null
    }

    // the wrong answers of the unit's diagnosis, to do again as a homework of their own
    server.route("POST", "/holiday_plan/unit/error_question/user_homework/create/") { call ->
        val (unit, _) = unitOf(call, call.str("user_holiday_unit_id"))
        val diagnose = homeworkOf(call, "uh-${unit.s("id")}-diagnose")
        JsonObject().apply {
            add("id", diagnose.get("id"))
            add("question_history_list", JsonArray().apply {
                diagnose.array("question_history_list").filter { diagnose.int("status") >= 2 && it.int("result") != 1 }
                    .forEach { add(JsonObject().apply { add("question_history_id", it.get("question_history_id")) }) }
            })
        }
    }

    /** A test as HolidayTestWorkDetailResponseBean reads it. */
    fun testDetail(call: StubServer.Call, test: JsonObject) = homeworkOf(call, test.s("homework")).let { hw ->
        val types = hw.array("question_history_list").map { h -> state.questions.map { it.asJsonObject }.first { it.s("id") == h.s("question_id") }.int("type") }
        JsonObject().apply {
            for (field in listOf("id", "name", "status", "total_score")) add(field, test.get(field))
            addProperty("user_homework_id", hw.s("id")); addProperty("user_homework_status", hw.int("status"))
            addProperty("duration", hw.int("duration") / 60); addProperty("completed_percent", percentOf(hw))
            addProperty("single_select_question_count", types.count { it == 0 }); addProperty("blank_question_count", types.count { it == 1 })
            addProperty("subject_question_count", types.count { it == 2 }); addProperty("squad_completed_count", 0); addProperty("corpus", "")
            add("holiday_test_book_list", JsonArray().apply { test.getAsJsonArray("books").forEachIndexed { i, b -> add(JsonObject().apply { addProperty("id", "${test.s("id")}-$i"); add("name", b) }) } })
        }
    }

    server.route("GET", "/holiday_plan/test/detail/") { call -> testDetail(call, testOf(call, call.str("user_holiday_test_id")).first) }

    server.route("POST", "/holiday_plan/test/start/") { call ->
        val (test, plan) = testOf(call, call.str("user_holiday_test_id"))
        if (test.s("status") == "locked") throw Refused(400, "请先完成假期任务")
        if (ended(plan)) throw Refused(400, "假期计划已结束")
        if (test.s("status") == "unlocked") test.addProperty("status", "processing")
        null
    }

    server.route("POST", "/holiday_plan/test/finish/") { call ->
        val (test, plan) = testOf(call, call.str("user_holiday_test_id"))
        if (homeworkOf(call, test.s("homework")).int("status") < 2) throw Refused(400, "测试还没有提交")
        test.addProperty("status", "finished")
        unlockNext(plan)
        JsonObject().apply { addProperty("rank", rankOf(state, signedIn(call), plan)) }
    }

    // the test's report: the score out of its total and how it stands in the class
    server.route("GET", "/holiday_plan/test/report/") { call ->
        val (test, plan) = testOf(call, call.str("user_holiday_test_id"))
        val hw = homeworkOf(call, test.s("homework"))
        val score = test.int("total_score") * percentOf(hw) / 100
        testDetail(call, test).apply {
            addProperty("score", score); addProperty("squad_avg_score", score); addProperty("squad_top_score", score)
            addProperty("squad_avg_duration", hw.int("do_homework_duration")); addProperty("rank", 1); addProperty("completed_rank", rankOf(state, signedIn(call), plan))
            addProperty("error_question_count", hw.array("question_history_list").count { it.int("result") != 1 }); addProperty("error_question_course_count", watched(test).size().toString())
            add("holiday_test_chapter_score_list", JsonArray())
        }
    }

    // the plan ends once its finish test is done
    server.route("POST", "/holiday_plan/finish/") { call ->
        val plan = planOf(call)
        if (tasksOf(plan).any { !it }) throw Refused(400, "还有任务没有完成")
        plan.addProperty("status", "finished")
        JsonObject().apply { addProperty("rank", rankOf(state, signedIn(call), plan)) }
    }

    // a wrong answer's question course watched from a unit's or a test's answers counts once
    server.route("POST", "/holiday_plan/record/question_course_finish/") { call ->
        val id = call.str("unit_id")
        val task = if (call.str("type") == "test") testOf(call, id).first else unitOf(call, id).first
        val history = call.str("question_history_id") ?: throw Refused(400, "缺少题目")
        watched(task).apply { if (none { it.asString == history }) add(history) }
        null
    }

    // a course the test's report recommended, finished
    server.route("POST", "/holiday_plan/record/test/course_finish/") { call ->
        val (test, _) = testOf(call, call.str("user_holiday_test_id"))
        val course = call.str("homework_course_history_id") ?: throw Refused(400, "缺少课程")
        watched(test).apply { if (none { it.asString == course }) add(course) }
        null
    }

    // the time of the last study is kept
    server.route("POST", "/holiday_plan/last_study/update/") { call ->
        planOf(call).addProperty("last_study_time", now())
        null
    }

    server.route("GET", "/holiday_plan/progress/squad_rank_list/") { call ->
        val account = signedIn(call)
        val plan = planOf(call)
        val ranking = rankingOf(state, account, plan)
        val page = call.str("page")?.toIntOrNull() ?: 1
        JsonObject().apply {
            add("id", plan.get("id")); add("title", plan.get("name")); addProperty("chapter_name", "")
            add("page_info", JsonObject().apply {
                addProperty("total_count", ranking.size); addProperty("total_page", (ranking.size + 9) / 10); addProperty("count", 10); addProperty("page", page)
            })
            add("items", StubServer.gson.toJsonTree(ranking.drop((page - 1) * 10).take(10)))
            add("current_user_info", ranking.first { it.get("id") == account.profile.get("user_id") })
        }
    }

    // the popup of a new plan: its class, deadline and what it holds
    server.route("GET", "/holiday_plan/homepage_popup") { call ->
        val plan = planOf(call)
        JsonObject().apply {
            add("user_holiday_plan_id", plan.get("id")); add("squad_name", plan.get("squad_name")); add("end_time", plan.get("end_time"))
            addProperty("title", "${plan.s("name")}来啦")
            add("homework_content_list", JsonArray().apply {
                listOfNotNull(plan.getAsJsonObject("start_test"), plan.getAsJsonObject("finish_test")).forEach { add(it.get("name")) }
                plan.array("units").forEach { add(it.get("name")) }
            })
        }
    }

    server.route("POST", "/holiday_plan/read/") { call ->
        planOf(call, call.str("user_holiday_plan_id") ?: call.str("id")).addProperty("popup_read", true)
        null
    }

    // the study tab's middle messages: a holiday plan's popup is marked read
    server.route("POST", "/message_center/middle_message_read/") { call ->
        val account = signedIn(call)
        val id = call.str("id")
        (account.home.array("middle_messages") + holidayPlansOf(state, account)).firstOrNull { it.s("id") == id }
            ?.addProperty(if (call.str("type") == "HolidayPlan") "popup_read" else "read", true) ?: throw Refused(400, "没有这条消息")
        null
    }

    // the holiday plans of the class tasks (status 1 open) and of the history (2 finished), ten a page
    server.route("GET", "/learning_record/holiday_plan/") { call ->
        val account = signedIn(call)
        val finished = call.str("status") == "2"
        val list = holidayPlansOf(state, account).filter { (it.s("status") == "finished") == finished }.sortedByDescending { it.get("send_time").asLong }
        val page = call.str("page")?.toIntOrNull() ?: 1
        JsonObject().apply {
            add("page_info", JsonObject().apply {
                addProperty("total_count", list.size); addProperty("total_page", (list.size + 9) / 10); addProperty("count", 10); addProperty("page", page)
            })
            add("items", JsonArray().apply { list.drop((page - 1) * 10).take(10).forEach { add(holidayItemOf(state, account, it)) } })
        }
    }
}
