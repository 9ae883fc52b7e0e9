// Stands in for the app's backend: one AI-course lesson (a season ticket's lesson on a textbook chapter) and its stages
// (IAICourseStageService api/ai_course/detail/simple/; ICourseService api/ai_course/target/, knowledge_carding/,
// topics/topic/explanation/, warming_up/ (a topic quest served by TopicQuestRoutes), lesson/ and its exercises,
// test/ (a homework judged by the homework routes), their finish/, /api/ai_course/summary/). A lesson exercise is the
// point's interactive course (InteractRoutes), finished there. The stage the student has reached is kept on the
// lesson; what each stage shows is computed from the chapter's knowledge points, the student's mastery of them and the
// data file's questions.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

/** The stages of a lesson in their order: type and name as the lesson's toolbar shows them. */
private val STAGES = listOf(
    "course_target" to "本课目标", "knowledge_carding" to "知识梳理", "warming_up" to "课堂热身",
    "lesson" to "题型闯关", "test" to "课堂检测", "report" to "课堂总结"
)

private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

/** One piece of plain text as LaTeXView draws it (element type 0). */
private fun latex(text: String) = JsonArray().apply {
    add(JsonObject().apply { addProperty("type", 0); addProperty("text", text); addProperty("height", 0); addProperty("width", 0) })
}

/** One line the lesson's narrator says and shows, played when the student goes on. */
private fun corpus(text: String) = JsonArray().apply {
    add(JsonObject().apply { addProperty("subtitle", text); addProperty("voice", text); addProperty("auto_play", false); addProperty("hide_next_button", false) })
}

/** A point's mastery as the lesson shows it: perfect from 80, almost from 60, else weak. */
private fun mastery(degree: Int) = if (degree >= 80) "perfect" else if (degree >= 60) "almost" else "weak"

/** A grade of a score out of 100: S from 90, A from 70, else B. */
private fun grade(score: Int) = if (score >= 90) "S" else if (score >= 70) "A" else "B"

internal fun aiLessonRoutes(server: StubServer) {
    val state = server.state

    class Lesson(val account: ServerState.Account, val lesson: JsonObject, val chapter: JsonObject) {
        val points: List<JsonObject> get() = chapter.array("sections").flatMap { it.array("knowledge") }
        val degrees: Map<String?, Int> get() = account.home.array("knowledge").associate { it.text("id") to it.int("degree") }
        fun degree(point: JsonObject) = degrees[point.text("id")] ?: 0
        val average: Int get() = if (points.isEmpty()) 0 else points.sumOf { degree(it) } / points.size

        /** The index of the stage the student is at; all done is the number of stages. */
        var stage: Int
            get() = lesson.get("stage")?.asInt ?: if (lesson.text("status") == "finished") STAGES.size else 0
            set(value) {
                lesson.addProperty("stage", value)
                lesson.addProperty("progress", 100 * value / STAGES.size)
                lesson.addProperty("status", if (value == STAGES.size) "finished" else "processing")
            }
        val level: String get() = if (average < 60) "level_1" else if (average < 80) "level_2" else "level_3"
    }

    // the student's lesson that is open to them (a locked one is not)
    fun lessonOf(call: StubServer.Call): Lesson {
        val account = call.account ?: throw Refused(401, "登录失效")
        val id = call.str("user_ai_course_id")
        val lesson = account.home.array("ai_course_tickets").flatMap { it.array("lessons") }
            .firstOrNull { it.text("id") == id && it.text("status") != "locked" } ?: throw Refused(400, "没有这节课")
        val chapter = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }
            .first { it.text("id") == lesson.text("chapter_id") }
        return Lesson(account, lesson, chapter)
    }

    /** Finishes stage [index] of the lesson with the seconds spent on it; a stage not reached yet is refused. */
    fun finish(call: StubServer.Call, index: Int): Any? {
        val lesson = lessonOf(call)
        if (lesson.stage < index) throw Refused(400, "请先完成前面的环节")
        if (lesson.stage == index) {
            val durations = lesson.lesson.getAsJsonObject("durations") ?: JsonObject().also { lesson.lesson.add("durations", it) }
            durations.addProperty(STAGES[index].first, call.body.int("duration"))
            lesson.stage = index + 1
        }
        return null
    }

    // the stages: those before the student's one finished, theirs in progress, the rest locked
    server.route("GET", "/api/ai_course/detail/simple/") { call ->
        val stage = lessonOf(call).stage
        JsonArray().apply {
            STAGES.forEachIndexed { i, (type, name) ->
                add(JsonObject().apply {
                    addProperty("name", name); addProperty("type", type)
                    addProperty("status", if (i < stage) "finished" else if (i == stage) "processing" else "lock")
                })
            }
        }
    }

    // the lesson's goal: its difficulty from the student's mastery of the chapter, five minutes a point, the points
    server.route("GET", "/api/ai_course/target/") { call ->
        val lesson = lessonOf(call)
        val points = lesson.points
        val level = mapOf("level_1" to "基础巩固", "level_2" to "重点强化", "level_3" to "难点拔高").getValue(lesson.level)
        JsonObject().apply {
            addProperty("difficulty_level", lesson.level)
            addProperty("estimated_duration", points.size * 300)
            addProperty("topic_count", points.size)
            add("lesson_kaodian_simple_list", JsonArray().apply {
                points.forEach { p -> add(JsonObject().apply { add("name", p.get("name")); add("names", latex(p.text("name")!!)); add("error_question_image_list", JsonArray()) }) }
            })
            add("corpus_difficulty", corpus("根据你的掌握情况，本课难度是$level，预计用时${points.size * 5}分钟"))
            add("corpus_topic_count", corpus("${lesson.chapter.text("name")}有${points.size}个知识点要巩固"))
            add("corpus_lesson_kaodian_simple_list", corpus("本课要练的是：" + points.joinToString("、") { it.text("name")!! }))
            add("corpus_next_stage", corpus("下面我们进入知识梳理"))
        }
    }

    server.route("POST", "/api/ai_course/target/finish/") { call -> finish(call, 0) }

    // the chapter's sections, each knowledge point a part with its narration and, when the data file has questions on
    // it, itself as the topic to explain
    server.route("GET", "/api/ai_course/knowledge_carding/") { call ->
        val lesson = lessonOf(call)
        val chapter = lesson.chapter
        JsonObject().apply {
            add("corpus_start_list", corpus("我们来梳理${chapter.text("name")}的知识点"))
            add("corpus_finish_list", corpus("${chapter.text("name")}的知识点梳理完了，下面进入课堂热身"))
            add("other_edition_section_list", JsonArray().apply {
                chapter.array("sections").forEachIndexed { i, section ->
                    add(JsonObject().apply {
                        addProperty("id", "${chapter.text("id")}-${i + 1}"); add("name", section.get("name"))
                        add("other_edition_subsection_list", JsonArray().apply {
                            section.array("knowledge").forEach { p ->
                                add(JsonObject().apply {
                                    add("id", p.get("id")); add("name", p.get("name"))
                                    add("corpus_list", corpus("${p.text("name")}，你的掌握度是${lesson.degree(p)}%"))
                                    add("topic_list", JsonArray().apply {
                                        if (state.questions.any { it.asJsonObject.text("topic") == p.text("id") }) add(JsonObject().apply {
                                            add("id", p.get("id")); add("name", p.get("name")); add("names", latex(p.text("name")!!))
                                            addProperty("point_require", true); addProperty("mastery", mastery(lesson.degree(p)))
                                        })
                                    })
                                })
                            }
                        })
                    })
                }
            })
        }
    }

    // a knowledge point explained by the data file's questions on it: each one's method, else its thought
    server.route("GET", "/topics/topic/explanation/") { call ->
        val id = call.str("topic_id")
        val point = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }
            .flatMap { it.array("sections") }.flatMap { it.array("knowledge") }.firstOrNull { it.text("id") == id }
            ?: throw Refused(404, "知识点不存在")
        val methods = state.questions.map { it.asJsonObject }.filter { it.text("topic") == id }
            .mapNotNull { it.getAsJsonObject("method")?.text("explanation") ?: it.text("thought") }.distinct()
        val explanation = methods.joinToString("\n").ifEmpty { point.text("name")!! }
        JsonObject().apply {
            add("id", point.get("id")); add("name", point.get("name")); add("names", latex(point.text("name")!!))
            addProperty("explanation", explanation); add("explanations", latex(explanation))
            add("explanation_images", JsonArray()); add("video", JsonArray())
        }
    }

    server.route("POST", "/api/ai_course/knowledge_carding/finish/") { call -> finish(call, 1) }

    // the warm-up: a choice question on each point of the chapter that has one, a topic quest of the account made once
    // (TopicQuestRoutes serves it and judges each answer as it comes); it has no hand-in of its own: the last answer
    // hands it in
    fun warmUpOf(lesson: Lesson): JsonObject {
        val id = "tq-${lesson.lesson.text("id")}"
        lesson.account.home.array("homework").firstOrNull { it.text("id") == id }?.let { return it }
        val points = lesson.points.map { it.text("id") }
        val questions = state.questions.map { it.asJsonObject }.filter { it.text("topic") in points && it.int("type") == 0 }.distinctBy { it.text("topic") }
        val warm = JsonObject().apply {
            addProperty("id", id)
            add("homework", JsonObject().apply { addProperty("id", id); addProperty("name", "${lesson.chapter.text("name")} 课堂热身") })
            addProperty("status", 1); addProperty("topic_quest", true); addProperty("ai_course_of", lesson.lesson.text("id"))
            add("question_history_list", JsonArray().apply {
                questions.forEachIndexed { i, q ->
                    add(JsonObject().apply { addProperty("question_history_id", "qh-$id-${i + 1}"); addProperty("index", i + 1); add("question_id", q.get("id")) })
                }
            })
        }
        lesson.account.home.getAsJsonArray("homework").add(warm)
        return warm
    }

    fun answered(record: JsonObject) = record.getAsJsonArray("answer")?.any { it.asString.isNotBlank() } == true

    val answerPath = "/topics/topic_quest/question_answer/"
    val answer = server.routed("POST", answerPath)!!
    server.route("POST", answerPath) { call ->
        answer(call).also {
            call.account?.home?.array("homework")?.firstOrNull { it.text("id") == call.str("topic_question_answer_homework_id") && it.has("ai_course_of") }
                ?.takeIf { warm -> warm.array("question_history_list").all { answered(it) } }?.addProperty("status", 2)
        }
    }

    server.route("GET", "/api/ai_course/warming_up/") { call ->
        val lesson = lessonOf(call)
        if (lesson.stage < 2) throw Refused(400, "请先完成前面的环节")
        JsonObject().apply {
            add("topic_question_answer_homework_id", warmUpOf(lesson).get("id"))
            add("corpus_feedback_list", corpus("热身一下，每题限时20秒"))
        }
    }

    server.route("POST", "/api/ai_course/warming_up/finish/") { call ->
        val lesson = lessonOf(call)
        val records = warmUpOf(lesson).array("question_history_list")
        if (!records.all { answered(it) }) throw Refused(400, "还有题目没有作答")
        finish(call, 2)
        val right = records.count { it.int("result") == 1 }
        JsonObject().apply { add("corpus_feedback_list", corpus("热身${records.size}题，你答对了${right}题，下面进入题型闯关")) }
    }

    /** The student's interactive course on [point], as the interactive courses' service makes and keeps it. */
    fun interactCourseOf(account: ServerState.Account, point: String?): JsonObject {
        val body = JsonObject().apply { addProperty("type", "topic"); addProperty("id", point) }
        return server.routed("POST", "/homework_course/course/")!!(StubServer.Call("POST", "/homework_course/course/", body, account)) as JsonObject
    }

    // the breakthrough: an exercise a knowledge point, each the point's interactive course; the first not finished is open
    fun exercisesOf(lesson: Lesson): List<JsonObject> {
        val list = lesson.lesson.getAsJsonArray("exercises") ?: JsonArray().also { list ->
            lesson.points.forEachIndexed { i, p ->
                list.add(JsonObject().apply {
                    addProperty("id", "le-${lesson.lesson.text("id")}-${i + 1}"); add("point", p.get("id"))
                    add("homework_course_history_id", interactCourseOf(lesson.account, p.text("id")).get("id")); addProperty("status", "lock")
                })
            }
            lesson.lesson.add("exercises", list)
        }
        val exercises = list.map { it.asJsonObject }
        exercises.firstOrNull { it.text("status") != "finished" }?.takeIf { it.text("status") == "lock" }?.addProperty("status", "unlock")
        return exercises
    }

    fun exerciseOf(call: StubServer.Call): JsonObject {
        val account = call.account ?: throw Refused(401, "登录失效")
        val id = call.str("user_ai_course_lesson_exercise_id")
        return account.home.array("ai_course_tickets").flatMap { it.array("lessons") }.flatMap { it.array("exercises") }
            .firstOrNull { it.text("id") == id } ?: throw Refused(404, "没有这个关卡")
    }

    server.route("GET", "/api/ai_course/lesson/") { call ->
        val lesson = lessonOf(call)
        if (lesson.stage < 3) throw Refused(400, "请先完成前面的环节")
        JsonObject().apply {
            add("corpus_lesson_finish", corpus("题型闯关全部通过，下面进入课堂检测"))
            add("lesson_exercise", JsonArray().apply {
                exercisesOf(lesson).forEach { e ->
                    val point = lesson.points.first { it.text("id") == e.text("point") }
                    add(JsonObject().apply {
                        for (field in listOf("id", "homework_course_history_id", "status")) add(field, e.get(field))
                        add("name", point.get("name")); add("names", latex(point.text("name")!!))
                        add("corpus_list", corpus("我们来闯${point.text("name")}这一关"))
                        add("error_question_image_list", JsonArray()); addProperty("mastery", mastery(lesson.degree(point)))
                        addProperty("point_require", true); addProperty("point_focal_difficult", lesson.degree(point) < 60)
                    })
                }
            })
        }
    }

    // an exercise is started when open; it is finished by its interactive course, then acknowledged here
    server.route("POST", "/api/ai_course/lesson/exercise/start/") { call ->
        val exercise = exerciseOf(call)
        if (exercise.text("status") == "lock") throw Refused(400, "这一关还没有解锁")
        if (exercise.text("status") == "unlock") exercise.addProperty("status", "processing")
        JsonObject().apply { add("user_ai_course_lesson_exercise_id", exercise.get("id")) }
    }

    // an exercise is passed once its interactive course is finished (status 2)
    server.route("POST", "/api/ai_course/lesson/exercise/finish/") { call ->
        val exercise = exerciseOf(call)
        val course = call.account!!.home.array("interact_courses").firstOrNull { it.text("id") == exercise.text("homework_course_history_id") }
        if (exercise.text("status") == "lock" || course?.int("status") != 2) throw Refused(400, "这一关还没有通过")
        exercise.addProperty("status", "finished")
        val name = state.textbooks.flatMap { it.asJsonObject.array("books") }.flatMap { it.array("chapters") }.flatMap { it.array("sections") }
            .flatMap { it.array("knowledge") }.first { it.text("id") == exercise.text("point") }.text("name")
        JsonObject().apply { add("corpus_lesson_exercise_finish", corpus("恭喜你通过了${name}这一关")) }
    }

    server.route("POST", "/api/ai_course/lesson/finish/") { call ->
        if (exercisesOf(lessonOf(call)).any { it.text("status") != "finished" }) throw Refused(400, "还有关卡没有通过")
        finish(call, 3)
    }

    // the test: the chapter's questions, a homework of the account answered and handed in through the homework routes,
    // which judge it; made once
    fun testOf(lesson: Lesson): JsonObject {
        val id = "uh-ai-${lesson.lesson.text("id")}"
        lesson.account.home.array("homework").firstOrNull { it.text("id") == id }?.let { return it }
        val points = lesson.points.map { it.text("id") }
        val questions = state.questions.map { it.asJsonObject }.filter { it.text("topic") in points }
        val now = System.currentTimeMillis() / 1000
        val test = JsonObject().apply {
            addProperty("id", id)
            add("homework", JsonObject().apply {
                addProperty("id", id); addProperty("name", "${lesson.chapter.text("name")} 课堂检测"); addProperty("start_time", now)
                addProperty("deadline", now); addProperty("type", 0); addProperty("force_submit", false)
            })
            add("index", JsonObject().apply { addProperty("index", 0); addProperty("done", 0) })
            addProperty("type", 0); addProperty("status", 1); addProperty("duration", 0); addProperty("correct_num", 0)
            addProperty("ai_course_of", lesson.lesson.text("id"))
            add("question_history_list", JsonArray().apply {
                questions.forEachIndexed { i, q ->
                    add(JsonObject().apply { addProperty("question_history_id", "qh-$id-${i + 1}"); addProperty("index", i + 1); add("question_id", q.get("id")) })
                }
            })
        }
        lesson.account.home.getAsJsonArray("homework").add(test)
        return test
    }

    server.route("POST", "/api/ai_course/test/") { call ->
        val lesson = lessonOf(call)
        if (lesson.stage < 4) throw Refused(400, "请先完成前面的环节")
        val test = testOf(lesson)
        JsonObject().apply {
            add("user_homework_id", test.get("id"))
            add("corpus_feedback_list", corpus("课堂检测共${test.array("question_history_list").size}题，做完后交卷"))
        }
    }

    // the test finished once handed in: its score is kept on the lesson for the summary
    server.route("POST", "/api/ai_course/test/finish/") { call ->
        val lesson = lessonOf(call)
        val test = testOf(lesson)
        if (test.int("status") < 2) throw Refused(400, "课堂检测还没有交卷")
        val history = test.array("question_history_list")
        val right = history.count { it.int("result") == 1 }
        if (lesson.stage == 4) lesson.lesson.addProperty("test_score", if (history.isEmpty()) 0 else 100 * right / history.size)
        finish(call, 4)
        JsonObject().apply { add("corpus_feedback_list", corpus("课堂检测${history.size}题，你答对了${right}题，下面进入课堂总结")) }
    }

    // the summary, once the lesson has reached it: the time spent on its stages, the points and how well they are
    // mastered, the test's score, each graded
    server.route("GET", "/api/ai_course/summary/") { call ->
        val lesson = lessonOf(call)
        if (lesson.stage < STAGES.size - 1) throw Refused(400, "课堂总结还没有解锁")
        val points = lesson.points
        val spent = lesson.lesson.getAsJsonObject("durations")?.entrySet()?.sumOf { it.value.asInt } ?: 0
        val score = lesson.lesson.int("test_score")
        val timeScore = minOf(100, if (points.isEmpty()) 100 else 100 * spent / (points.size * 300))
        fun list() = JsonArray().apply {
            points.forEach { p ->
                add(JsonObject().apply {
                    add("name", p.get("name")); add("names", latex(p.text("name")!!))
                    addProperty("point_require", true); addProperty("mastery", mastery(lesson.degree(p)))
                })
            }
        }
        JsonObject().apply {
            add("learning_data", JsonObject().apply {
                addProperty("duration", spent); addProperty("kaodian_count", points.size); addProperty("correct_rate", score)
            })
            add("lesson_evaluation", JsonObject().apply {
                addProperty("learning_time", grade(timeScore)); addProperty("basic_knowledge", grade(lesson.average))
                addProperty("application_of_question_pattern", grade(lesson.average)); addProperty("lesson_test", grade(score))
                addProperty("overview", grade((timeScore + lesson.average + score) / 3))
            })
            add("topic_list", list())
            add("kaodian_list", list())
        }
    }
}
