// Stands in for the app's backend: the study plans of IAppStudyPlanService (a plan's detail, start, finish, delete,
// the finished plans' pages, a chapter's quests (the pattern quest's homework, the leak fill's courses), a textbook's
// chapters to choose from and the plan created from them), kept on the
// signed-in student's state: the current plan is the home's "study_plan", the ended ones its "finished_plans".
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

private const val PAGE_SIZE = 10

internal fun planRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun now() = System.currentTimeMillis() / 1000

    fun finished(account: ServerState.Account): JsonArray =
        account.home.getAsJsonArray("finished_plans") ?: JsonArray().also { account.home.add("finished_plans", it) }

    /** The plan the app names by its plan_id: the current one or an ended one. */
    fun planOf(call: StubServer.Call): JsonObject {
        val account = signedIn(call)
        val id = call.str("plan_id")
        return (listOfNotNull(account.home.getAsJsonObject("study_plan")) + finished(account).map { it.asJsonObject })
            .firstOrNull { it.get("id").asString == id } ?: throw Refused(400, "没有这个计划")
    }

    fun detailOf(plan: JsonObject) = studyPlanOf(state, JsonObject().apply { add("study_plan", plan) })!!

    server.route("GET", "/study_plan/detail/") { call -> detailOf(planOf(call)) }

    // a locked plan is started (the VIP gate is the app's); a started or ended one can't be started again
    server.route("POST", "/study_plan/start/") { call ->
        val plan = planOf(call)
        if (plan.get("status").asString != "locked") throw Refused(400, "计划已开启")
        plan.addProperty("status", "unlocked")
        plan.addProperty("start_time", now())
        null
    }

    // the plan ends as it stands: it joins the finished plans, the tab shows none until a new one is made
    server.route("POST", "/study_plan/finish/") { call ->
        val plan = planOf(call)
        if (plan.get("status").asString == "finished") throw Refused(400, "计划已结束")
        plan.addProperty("status", "finished")
        plan.addProperty("finish_time", now())
        if (!plan.has("start_time")) plan.addProperty("start_time", now())
        finished(signedIn(call)).add(plan)
        null
    }

    // a plan is reset (deleted) only while none of its tasks is done
    server.route("POST", "/study_plan/delete/") { call ->
        val plan = planOf(call)
        if (detailOf(plan).int("completed_task_count") > 0) throw Refused(400, "计划已有完成的任务，不能重新定制")
        signedIn(call).home.remove("study_plan")
        null
    }

    // the ended plans, the latest first, a page at a time
    server.route("GET", "/study_plan/list/") { call ->
        val page = call.str("page")?.toInt() ?: 1
        val plans = finished(signedIn(call)).map { it.asJsonObject }.filter { it.get("status").asString == call.str("status") }
            .sortedByDescending { it.get("finish_time").asLong }
        JsonObject().apply {
            add("page_info", JsonObject().apply {
                addProperty("total_count", plans.size)
                addProperty("total_page", (plans.size + PAGE_SIZE - 1) / PAGE_SIZE)
                addProperty("count", PAGE_SIZE)
                addProperty("page", page)
            })
            add("items", JsonArray().apply {
                plans.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { plan ->
                    add(detailOf(plan).apply {
                        remove("user_study_plan_chapters")
                        add("start_time", plan.get("start_time")); add("finish_time", plan.get("finish_time"))
                    })
                }
            })
        }
    }

    /** The plan and the chapter of the plan that [id] (a plan chapter's id) names. */
    fun chapterOfPlan(account: ServerState.Account, id: String?): Pair<JsonObject, JsonObject> {
        val plan = (listOfNotNull(account.home.getAsJsonObject("study_plan")) + finished(account).map { it.asJsonObject })
            .firstOrNull { p -> p.array("chapters").any { it.get("id").asString == id } } ?: throw Refused(400, "没有这个章节")
        return plan to plan.array("chapters").first { it.get("id").asString == id }
    }

    /** The chapter whose quest [questId] ("<chapter>-pattern", "-leak", ...) is, with its plan. */
    fun questOf(call: StubServer.Call, field: String, suffix: String) =
        chapterOfPlan(signedIn(call), call.str(field)?.removeSuffix(suffix))

    /** A chapter's knowledge points and the student's degrees on those practised. */
    fun chapterOf(id: String?) = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }
        .firstOrNull { it.get("id").asString == id }

    fun pointsOf(chapter: JsonObject) = chapter.array("sections").flatMap { it.array("knowledge") }.map { it.get("id").asString }

    fun homeworkOf(account: ServerState.Account, id: String?) = account.home.array("homework").firstOrNull { it.get("id").asString == id }

    /** A quest's homework, made once: [questions] of the chapter, [type] as the app opens it. */
    fun questHomework(account: ServerState.Account, chapter: JsonObject, quest: String, type: Int, questions: List<JsonObject>): JsonObject {
        homeworkOf(account, chapter.get("${quest}_homework")?.asString)?.let { return it }
        val id = "uh-${chapter.get("id").asString}-$quest"
        val now = now()
        val homework = JsonObject().apply {
            addProperty("id", id)
            add("homework", JsonObject().apply {
                addProperty("id", id); addProperty("name", "${chapterOf(chapter.get("chapter_id").asString)?.get("name")?.asString} ${if (type == 6) "知识梳理" else "必考题专练"}")
                addProperty("start_time", now); addProperty("deadline", now); addProperty("type", type); addProperty("force_submit", false)
            })
            add("index", JsonObject().apply { addProperty("index", 0); addProperty("done", 0) })
            addProperty("type", type); addProperty("status", 1); addProperty("duration", 0); addProperty("correct_num", 0)
            addProperty("plan_of", chapter.get("id").asString)
            if (type == 6) addProperty("topic_quest", true)
            add("question_history_list", JsonArray().apply {
                questions.forEachIndexed { i, q ->
                    add(JsonObject().apply { addProperty("question_history_id", "qh-$id-${i + 1}"); addProperty("index", i + 1); add("question_id", q.get("id")) })
                }
            })
        }
        account.home.getAsJsonArray("homework").add(homework)
        chapter.addProperty("${quest}_homework", id)
        return homework
    }

    fun questionsOf(chapter: JsonObject): List<JsonObject> {
        val points = chapterOf(chapter.get("chapter_id").asString)?.let { pointsOf(it) }.orEmpty()
        return state.questions.map { it.asJsonObject }.filter { it.get("topic")?.asString in points }
    }

    /** The pattern quest's homework (type 7): the questions on the chapter's knowledge points, one a task. */
    fun patternHomework(account: ServerState.Account, chapter: JsonObject, tasks: Int) =
        questHomework(account, chapter, "pattern", 7, questionsOf(chapter).take(tasks))

    /** The topic quest's (knowledge review's) homework (type 6): a question answered in the box on each point of the chapter. */
    fun topicHomework(account: ServerState.Account, chapter: JsonObject) = questHomework(account, chapter, "topic", 6,
        questionsOf(chapter).filter { it.int("type") != 2 }.groupBy { it.get("topic").asString }.values.map { it.first() })

    /** The answers of a handed-in homework: the share right, and the knowledge points answered wrong. */
    fun resultsOf(homework: JsonObject?): List<Pair<String, Boolean>> = homework?.takeIf { it.int("status") >= 2 }?.array("question_history_list")
        .orEmpty().map { h -> state.questions.map { it.asJsonObject }.first { it.get("id").asString == h.get("question_id").asString }.get("topic").asString to (h.int("result") == 1) }

    fun percent(results: List<Pair<String, Boolean>>) = if (results.isEmpty()) 0 else 100 * results.count { it.second } / results.size

    fun knowledgeName(id: String) = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }
        .flatMap { it.array("sections") }.flatMap { it.array("knowledge") }.first { it.get("id").asString == id }.get("name").asString

    // a chapter of a plan (PlanChapterDetailBean): its first task is the topic quest, the others the pattern quest (a
    // homework of a question per task); the pattern quest done, the leak fill offers a course on each knowledge point
    // answered wrong; a locked chapter's tasks are locked, each part is finished once its tasks are done
    server.route("GET", "/study_plan/chapter/detail/") { call ->
        val account = signedIn(call)
        val id = call.str("plan_chapter_id")
        val (plan, chapter) = chapterOfPlan(account, id)
        val named = detailOf(plan).array("user_study_plan_chapters").first { it.get("id").asString == id }
        val done = chapter.int("completed_task_count")
        val total = chapter.int("task_count")
        val topicDone = chapter.get("topic_done")?.asInt ?: minOf(done, 1)
        val locked = named.get("status").asString == "locked"
        fun status(doneHere: Int, of: Int, started: Boolean = false) = when {
            locked -> "locked"
            doneHere >= of -> "finished"
            started -> "processing"
            else -> "unlocked"
        }
        val topicStatus = status(topicDone, 1, chapter.has("topic_started"))
        val topic = if (locked || (topicStatus == "finished" && !chapter.has("topic_homework"))) null else topicHomework(account, chapter)
        val patternStatus = status(done - topicDone, total - 1, chapter.has("pattern_started"))
        val homework = if (locked || (patternStatus == "finished" && !chapter.has("pattern_homework"))) null else patternHomework(account, chapter, total - 1)
        val results = resultsOf(homework)
        val courses = chapter.getAsJsonArray("leak_fill_courses") ?: JsonArray().also { list ->
            if (patternStatus == "finished" && homework != null) {
                results.filter { !it.second }.map { it.first }.distinct().forEachIndexed { i, point ->
                    list.add(JsonObject().apply {
                        addProperty("id", "$id-leak-${i + 1}"); addProperty("status", "unlocked")
                        addProperty("mastery", if (results.any { it.first == point && it.second }) "almost" else "weak")
                        add("question_pattern", JsonObject().apply {
                            addProperty("id", point); addProperty("name", knowledgeName(point))
                            add("names", JsonArray().apply {
                                add(JsonObject().apply { addProperty("type", 0); addProperty("text", knowledgeName(point)); addProperty("height", 0); addProperty("width", 0) })
                            })
                        })
                        addProperty("point_required", true); addProperty("point_focal_difficult", false)
                    })
                }
                chapter.add("leak_fill_courses", list)
            }
        }
        val leakStatus = when {
            courses.size() == 0 -> "locked"
            chapter.has("leak_fill_finished") -> "finished"
            chapter.has("leak_fill_started") -> "processing"
            else -> "unlocked"
        }
        JsonObject().apply {
            add("id", chapter.get("id")); add("name", named.get("name")); add("status", named.get("status"))
            addProperty("completed_task_count", done); addProperty("task_count", total); addProperty("full_duration", 0)
            add("topic_quest", JsonObject().apply {
                addProperty("id", "$id-topic"); addProperty("topic_question_answer_homework_id", topic?.get("id")?.asString ?: "")
                addProperty("status", topicStatus)
                addProperty("completed_task_count", topicDone); addProperty("task_count", 1)
                addProperty("correct_percent", percent(resultsOf(topic))); addProperty("full_duration", topic?.int("do_homework_duration") ?: 0)
            })
            add("pattern_quest", JsonObject().apply {
                addProperty("id", "$id-pattern"); addProperty("user_homework_id", homework?.get("id")?.asString ?: "")
                addProperty("status", patternStatus)
                addProperty("completed_task_count", done - topicDone); addProperty("task_count", total - 1)
                addProperty("error_question_count", results.count { !it.second }); addProperty("error_question_course_count", 0)
                addProperty("correct_percent", percent(results)); addProperty("full_duration", homework?.int("do_homework_duration") ?: 0)
            })
            add("leak_fill_quest", JsonObject().apply {
                addProperty("id", "$id-leak"); addProperty("status", leakStatus)
                addProperty("completed_task_count", courses.count { it.asJsonObject.get("status").asString == "finished" })
                addProperty("full_duration", 0); add("user_study_plan_leak_fill_courses", courses)
            })
            add("error_question_chop", JsonObject().apply {
                addProperty("error_question_count", results.count { !it.second }); addProperty("chopped_question_count", 0)
            })
        }
    }

    // the topic quest (knowledge review) and the pattern quest are each started once
    for (kind in listOf("topic", "pattern")) server.route("POST", "/study_plan/${kind}_quest/start/") { call ->
        val (_, chapter) = questOf(call, "plan_${kind}_quest_id", "-$kind")
        if (chapter.has("${kind}_started")) throw Refused(400, "任务已开启")
        chapter.addProperty("${kind}_started", now())
        null
    }

    // the topic quest is finished once its homework is handed in, its task counts
    server.route("POST", "/study_plan/topic_quest/finish/") { call ->
        val account = signedIn(call)
        val (plan, chapter) = questOf(call, "plan_topic_quest_id", "-topic")
        if (homeworkOf(account, chapter.get("topic_homework")?.asString)?.let { it.int("status") >= 2 } != true) throw Refused(400, "任务还未完成")
        if (chapter.get("topic_done")?.asInt == 1) throw Refused(400, "任务已完成")
        chapter.addProperty("topic_done", 1)
        chapter.addProperty("completed_task_count", chapter.int("completed_task_count") + 1)
        plan.addProperty("update_time", now())
        null
    }

    // the pattern quest is finished once its homework is handed in, its tasks count to the plan
    server.route("POST", "/study_plan/pattern_quest/finish/") { call ->
        val account = signedIn(call)
        val (plan, chapter) = questOf(call, "plan_pattern_quest_id", "-pattern")
        if (homeworkOf(account, chapter.get("pattern_homework")?.asString)?.let { it.int("status") >= 2 } != true) throw Refused(400, "任务还未完成")
        val done = chapter.int("completed_task_count")
        val topicDone = chapter.get("topic_done")?.asInt ?: minOf(done, 1)
        chapter.addProperty("topic_done", topicDone)
        chapter.addProperty("completed_task_count", topicDone + chapter.int("task_count") - 1)
        plan.addProperty("update_time", now())
        null
    }

    // the leak fill is started once it has courses; a course is started, then finished from the lesson; the leak
    // fill is finished when all its courses are
    server.route("POST", "/study_plan/leak_fill_quest/start/") { call ->
        val (_, chapter) = questOf(call, "plan_leak_fill_quest_id", "-leak")
        if ((chapter.getAsJsonArray("leak_fill_courses")?.size() ?: 0) == 0) throw Refused(400, "查漏补缺还未解锁")
        if (!chapter.has("leak_fill_started")) chapter.addProperty("leak_fill_started", now())
        null
    }

    fun leakCourse(call: StubServer.Call): JsonObject {
        val id = call.str("plan_leak_fill_course_id")
        val (_, chapter) = chapterOfPlan(signedIn(call), id?.substringBefore("-leak-"))
        return chapter.array("leak_fill_courses").firstOrNull { it.get("id").asString == id } ?: throw Refused(400, "没有这个课程")
    }

    server.route("POST", "/study_plan/leak_fill_course/start/") { call ->
        val course = leakCourse(call)
        if (course.get("status").asString != "unlocked") throw Refused(400, "课程已开启")
        course.addProperty("status", "processing")
        null
    }

    server.route("POST", "/study_plan/leak_fill_course/finish/") { call ->
        leakCourse(call).addProperty("status", "finished")
        null
    }

    server.route("POST", "/study_plan/leak_fill_quest/finish/") { call ->
        val (_, chapter) = questOf(call, "plan_leak_fill_quest_id", "-leak")
        if (chapter.array("leak_fill_courses").any { it.get("status").asString != "finished" }) throw Refused(400, "还有课程未完成")
        chapter.addProperty("leak_fill_finished", now())
        null
    }

    // the last study of a plan: its time is kept as the plan's update time
    server.route("POST", "/study_plan/last_study/update/") { call ->
        planOf(call).addProperty("update_time", now())
        null
    }

    // the textbooks a plan may follow (PracticeScreenResultData): the stages with the editions held and their books
    server.route("GET", "/topics/topic/filter/") { call ->
        signedIn(call)
        val held = state.textbooks.map { it.asJsonObject }.associateBy { it.get("id").asString }
        JsonObject().apply {
            add("topics", JsonArray())
            add("editions", JsonArray().apply {
                listOf("junior" to "初中", "senior" to "高中").forEach { (stage, name) ->
                    val editions = state.editions.map { it.asJsonObject }.filter { it.get("stage").asString == stage && held.containsKey(it.get("id").asString) }
                    if (editions.isNotEmpty()) add(JsonObject().apply {
                        addProperty("id", stage); addProperty("name", name); add("topics", JsonArray())
                        add("editions", JsonArray().apply {
                            editions.forEach { edition ->
                                add(JsonObject().apply {
                                    add("id", edition.get("id")); add("name", edition.get("name")); add("version", edition.get("version"))
                                    addProperty("level", if (stage == "junior") 7 else 10)
                                    add("books", JsonArray().apply {
                                        held.getValue(edition.get("id").asString).array("books").forEach { book ->
                                            add(JsonObject().apply { add("id", book.get("id")); add("name", book.get("name")) })
                                        }
                                    })
                                })
                            }
                        })
                    })
                }
            })
        }
    }


    // a book's chapters with the student's standing in each: points to master, accuracy so far, whether to make up
    server.route("GET", "/study_plan/chapters/") { call ->
        val mastery = signedIn(call).home.array("knowledge").associate { it.get("id").asString to it.int("degree") }
        val book = state.textbooks.flatMap { it.asJsonObject.array("books") }.firstOrNull { it.get("id").asString == call.str("book_id") }
            ?: throw Refused(400, "没有这本教材")
        JsonArray().apply {
            book.array("chapters").forEach { chapter ->
                val known = pointsOf(chapter).mapNotNull { mastery[it] }
                add(JsonObject().apply {
                    add("id", chapter.get("id")); add("name", chapter.get("name"))
                    addProperty("core_point_count", pointsOf(chapter).size)
                    addProperty("correct_percent", if (known.isEmpty()) 0 else known.sum() / known.size)
                    addProperty("has_question_history", known.isNotEmpty())
                    addProperty("need_make_up", known.any { it < 60 })
                })
            }
        }
    }

    // a new plan from the chosen score and chapters, a task per knowledge point of each; it replaces the current one
    server.route("POST", "/study_plan/create/") { call ->
        val account = signedIn(call)
        val ids = call.body.getAsJsonArray("other_edition_chapter_ids")?.map { it.asString }.orEmpty()
        if (ids.isEmpty()) throw Refused(400, "请选择章节")
        val book = state.textbooks.flatMap { it.asJsonObject.array("books") }.firstOrNull { it.get("id").asString == call.str("other_edition_book_id") }
            ?: throw Refused(400, "没有这本教材")
        val id = "sp-" + (finished(account).size() + now())
        account.home.add("study_plan", JsonObject().apply {
            addProperty("id", id)
            addProperty("name", "${book.get("name").asString}学习计划")
            addProperty("status", "locked")
            add("max_score", call.body.get("max_score")); add("target_score", call.body.get("target_score"))
            addProperty("full_duration", 0)
            addProperty("create_time", now()); addProperty("update_time", now())
            add("chapters", JsonArray().apply {
                ids.forEachIndexed { i, chapterId ->
                    val chapter = chapterOf(chapterId) ?: throw Refused(400, "没有这个章节")
                    add(JsonObject().apply {
                        addProperty("id", "$id-${i + 1}"); addProperty("chapter_id", chapterId)
                        addProperty("task_count", maxOf(1, pointsOf(chapter).size)); addProperty("completed_task_count", 0)
                    })
                }
            })
        })
        null
    }
}
