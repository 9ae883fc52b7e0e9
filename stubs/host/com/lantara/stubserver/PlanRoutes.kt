// Stands in for the app's backend: the study plans of IAppStudyPlanService (a plan's detail, start, finish, delete,
// the finished plans' pages, a textbook's chapters to choose from and the plan created from them), kept on the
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

    // a chapter of a plan (PlanChapterDetailBean): its first task is the topic quest, the others the pattern quest;
    // a locked chapter's tasks are locked, each part is finished once its tasks are done
    server.route("GET", "/study_plan/chapter/detail/") { call ->
        val account = signedIn(call)
        val id = call.str("plan_chapter_id")
        val plan = (listOfNotNull(account.home.getAsJsonObject("study_plan")) + finished(account).map { it.asJsonObject })
            .firstOrNull { p -> p.array("chapters").any { it.get("id").asString == id } } ?: throw Refused(400, "没有这个章节")
        val chapter = plan.array("chapters").first { it.get("id").asString == id }
        val named = detailOf(plan).array("user_study_plan_chapters").first { it.get("id").asString == id }
        val done = chapter.int("completed_task_count")
        val total = chapter.int("task_count")
        fun status(doneHere: Int, of: Int) = when {
            named.get("status").asString == "locked" -> "locked"
            doneHere >= of -> "finished"
            else -> "unlocked"
        }
        JsonObject().apply {
            add("id", chapter.get("id")); add("name", named.get("name")); add("status", named.get("status"))
            addProperty("completed_task_count", done); addProperty("task_count", total); addProperty("full_duration", 0)
            add("topic_quest", JsonObject().apply {
                addProperty("id", "$id-topic"); addProperty("topic_question_answer_homework_id", "")
                addProperty("status", status(minOf(done, 1), 1))
                addProperty("completed_task_count", minOf(done, 1)); addProperty("task_count", 1)
                addProperty("correct_percent", 0); addProperty("full_duration", 0)
            })
            add("pattern_quest", JsonObject().apply {
                addProperty("id", "$id-pattern"); addProperty("user_homework_id", "")
                addProperty("status", status(maxOf(done - 1, 0), total - 1))
                addProperty("completed_task_count", maxOf(done - 1, 0)); addProperty("task_count", total - 1)
                addProperty("error_question_count", 0); addProperty("error_question_course_count", 0)
                addProperty("correct_percent", 0); addProperty("full_duration", 0)
            })
            add("leak_fill_quest", JsonObject().apply {
                addProperty("id", "$id-leak"); addProperty("status", "locked"); addProperty("completed_task_count", 0)
                addProperty("full_duration", 0); add("user_study_plan_leak_fill_courses", JsonArray())
            })
            add("error_question_chop", JsonObject().apply {
                addProperty("error_question_count", 0); addProperty("chopped_question_count", 0)
            })
        }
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

    /** A chapter's knowledge points and the student's degrees on those practised. */
    fun chapterOf(id: String?) = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }
        .firstOrNull { it.get("id").asString == id }

    fun pointsOf(chapter: JsonObject) = chapter.array("sections").flatMap { it.array("knowledge") }.map { it.get("id").asString }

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
