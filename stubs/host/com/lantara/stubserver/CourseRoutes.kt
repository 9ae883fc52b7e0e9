// Stands in for the app's backend: the students' courses (ICourseService homework_course/courses/v3/: the private
// tutoring ones and the interactive ones the study history lists), the private tutoring courses
// (create/without-abandon/, recover/, question/teach/, teach/activity/, suspend/, duration/update/, {id}/report/),
// the teaching of an interactive lesson's example (question/teach/ from its teaching page), the media the replies name
// (a tutor line's voice, a method's or a concept's video) and the SDK's version check (ICommonService
// util/sdk_version_check/). A course of the data file's
// "homework_courses" is a student's, of a kind (1 calculation, 2 application), in modules (a question pattern each, with choice questions of "questions");
// the server keeps where the student stands in it (goals, map, a question, its analysis, the summary), judges each
// answer against the right one and scores each module from the results. Courses are a membership privilege
// (homework_course): a student without membership is refused a lesson.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

private fun strings(element: com.google.gson.JsonElement?): List<String> =
    element?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

/** Plain text as LaTeXView draws it (element type 0). */
private fun latex(text: String) = JsonArray().apply {
    add(JsonObject().apply { addProperty("type", 0); addProperty("text", text); addProperty("height", 0); addProperty("width", 0) })
}

/** A short silence as a WAV file (8 kHz, 8 bit, mono, a tenth of a second): the voice of a corpus line. */
private fun silence(): ByteArray {
    val samples = 800
    val wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    wav.put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(samples)
    repeat(samples) { wav.put(0x80.toByte()) }
    return wav.array()
}

private fun button(id: Int, text: String, tag: String) = JsonObject().apply {
    addProperty("type", 1); addProperty("id", id); addProperty("text", text); addProperty("style", 1); addProperty("tag", tag)
}

private val NUMBERS = listOf("一", "二", "三", "四")

internal fun courseRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    /** Lines the tutor says, each with its voice (a file the server serves, voice_url). */
    fun corpus(vararg lines: String) = JsonArray().apply {
        lines.forEach {
            add(JsonObject().apply {
                addProperty("subtitle", it); addProperty("voice", it); addProperty("auto_play", false); addProperty("hide_next_button", false)
                add("voice_ms", JsonNull.INSTANCE); addProperty("voice_url", "${server.url}media/corpus/${Integer.toHexString(it.hashCode())}.wav")
            })
        }
    }

    server.route("GET", "/media/corpus/{}") { StubServer.Raw("audio/wav", silence()) }

    // the videos the data file names (a method's, a knowledge point's concept): a second of one colour, kept in stubs/media
    server.route("GET", "/media/videos/{}") { StubServer.Raw("video/mp4", java.io.File("stubs/media/clip.mp4").readBytes()) }

    fun coursesOf(account: ServerState.Account) =
        state.courses.map { it.asJsonObject }.filter { it.text("student") == account.phone }

    /** Where [account] stands in each course: status, module, question, activity, answers (kept on the account). */
    fun progressOf(account: ServerState.Account, course: JsonObject): JsonObject {
        val all = account.home.getAsJsonObject("course_progress") ?: JsonObject().also { account.home.add("course_progress", it) }
        return all.getAsJsonObject(course.text("id")) ?: JsonObject().apply {
            addProperty("status", 0); addProperty("module", 0); addProperty("question", 0)
            addProperty("activity", "course_goal"); add("answers", JsonObject()); addProperty("duration", 0)
        }.also { all.add(course.text("id"), it) }
    }

    fun courseOf(account: ServerState.Account, id: String?) =
        coursesOf(account).firstOrNull { it.text("id") == id } ?: throw Refused(404, "课程不存在")

    /** The lesson under way: the course last created or recovered, and not suspended since. */
    fun current(call: StubServer.Call): Pair<JsonObject, JsonObject> {
        val account = signedIn(call)
        val course = courseOf(account, account.home.text("current_course") ?: throw Refused(400, "课程已暂停，请重新进入"))
        return course to progressOf(account, course)
    }

    fun modulesOf(course: JsonObject) = course.array("modules")

    fun questionOf(id: String) = state.questions.map { it.asJsonObject }.first { it.text("id") == id }

    fun questionBean(q: JsonObject) = JsonObject().apply {
        addProperty("id", q.text("id")); addProperty("question_type", 0); addProperty("source", q.text("source") ?: ""); addProperty("teachable", 0)
        add("stem", JsonObject().apply { add("image_list", JsonArray()); addProperty("text", q.text("stem")); add("texts", latex(q.text("stem")!!)) })
        add("options", JsonArray().apply {
            strings(q.get("options")).forEach { add(JsonObject().apply { add("image_list", JsonArray()); addProperty("text", it); add("texts", latex(it)) }) }
        })
        for (empty in listOf("blank_answers", "subject_answers", "explanation_images", "unsorted_options", "sorted_answers")) add(empty, JsonArray())
        add("right_answers", JsonArray().apply { strings(q.get("answer")).forEach { add(it.toInt()) } })
    }

    /** The results of a module's questions answered so far (1 right, 0 wrong), and its grade. */
    fun resultsOf(course: JsonObject, progress: JsonObject, module: Int) =
        strings(modulesOf(course)[module].get("questions")).mapNotNull { progress.getAsJsonObject("answers").getAsJsonObject(it)?.int("result") }

    fun grade(results: List<Int>) = when {
        results.isNotEmpty() && results.all { it == 1 } -> "S"
        results.count { it == 1 } * 2 >= results.size -> "A"
        else -> "B"
    }

    /** A module's status as the list and the goals read it: 2 done, 1 under way, 0 locked. */
    fun moduleStatus(progress: JsonObject, module: Int) = when {
        progress.int("status") >= 2 || module < progress.int("module") -> 2
        module == progress.int("module") && progress.int("status") == 1 -> 1
        else -> 0
    }

    fun listItem(course: JsonObject, progress: JsonObject) = JsonObject().apply {
        add("id", course.get("id")); add("name", course.get("name")); add("status", progress.get("status"))
        addProperty("finish_time", progress.int("finish_time")); addProperty("version", 2); add("tags", JsonArray())
        addProperty("module_content", ""); addProperty("recommend_corpus", ""); addProperty("course_percent", 0)
        add("homework_course_modules", JsonArray().apply {
            modulesOf(course).forEachIndexed { i, module ->
                val status = moduleStatus(progress, i)
                add(JsonObject().apply {
                    add("all_stages", JsonArray().apply { add("exercise"); add("summary") })
                    addProperty("current_activity", when (status) { 2 -> "course_summary"; 1 -> progress.text("activity"); else -> "course_goal" })
                    addProperty("current_stage", if (status == 2) "summary" else "exercise")
                    add("question_pattern", JsonObject().apply {
                        addProperty("id", "${course.text("id")}-$i"); add("name", module.get("pattern")); add("names", latex(module.text("pattern")!!)); add("tags", JsonArray())
                    })
                    add("score", if (status == 2) JsonObject().apply { addProperty("id", i); addProperty("tag", grade(resultsOf(course, progress, i))); addProperty("url", "") } else JsonNull.INSTANCE)
                    addProperty("status", status)
                })
            }
        })
    }

    fun requireMember(account: ServerState.Account) {
        if (!account.isMember()) throw Refused(403, "私教课是会员权益，开通会员后即可上课")
    }

    // the SDK's version check: an SDK older than the current release is told of it
    server.route("POST", "/util/sdk_version_check/") { call ->
        val newer = compareVersions(call.str("sdk_version") ?: "0", state.app.text("version")!!) < 0
        val info = state.app.getAsJsonObject("info")
        JsonObject().apply {
            addProperty("frequencyval", "once")
            addProperty("title", if (newer) info.text("title") else null)
            addProperty("description", if (newer) info.text("content") else null)
        }
    }

    // the courses of a kind (type 1 calculation, 2 application), ten a page
    // the course list's tabs ask for a kind (1, 2), the study history for all those taken (0); an interactive course
    // (version 3) is listed as the data file holds it
    server.route("GET", "/homework_course/courses/v3/") { call ->
        val account = signedIn(call)
        val type = call.str("type")?.toIntOrNull() ?: 0
        val items = coursesOf(account).filter {
            if (type == 0) it.int("version") == 3 || progressOf(account, it).int("status") > 0 else it.int("type") == type
        }
        val page = call.str("page")?.toIntOrNull() ?: 1
        JsonObject().apply {
            add("homework_course_list", JsonArray().apply {
                items.drop((page - 1) * 10).take(10).forEach { c ->
                    add(if (c.int("version") != 3) listItem(c, progressOf(account, c)) else JsonObject().apply {
                        for (field in listOf("id", "name", "status", "module_content", "tags", "course_percent", "version")) add(field, c.get(field))
                        addProperty("recommend_corpus", ""); add("homework_course_modules", JsonArray())
                        addProperty("finish_time", if (c.has("finished_hours_ago")) System.currentTimeMillis() / 1000 - 3600 * c.int("finished_hours_ago") else 0)
                    })
                }
            })
            addProperty("page", page); addProperty("page_num", (items.size + 9) / 10); addProperty("page_size", 10)
        }
    }

    server.route("POST", "/homework_course/create/without-abandon/") { call ->
        val account = signedIn(call)
        requireMember(account)
        val course = courseOf(account, call.str("recommend_course_id"))
        val progress = progressOf(account, course)
        if (progress.int("status") == 0) progress.addProperty("status", 1)
        account.home.add("current_course", course.get("id"))
        JsonObject().apply { add("id", course.get("id")); add("current_activity", progress.get("activity")) }
    }

    // a course begun earlier goes on where it stopped (a finished one opens its summary)
    server.route("POST", "/homework_course/recover/") { call ->
        val account = signedIn(call)
        requireMember(account)
        val course = courseOf(account, call.str("homework_course_id"))
        val progress = progressOf(account, course)
        if (progress.int("status") == 0) throw Refused(400, "课程还没有开始")
        account.home.add("current_course", course.get("id"))
        JsonObject().apply { add("id", course.get("id")); add("current_activity", progress.get("activity")) }
    }

    server.route("POST", "/homework_course/suspend/") { call ->
        val (_, progress) = current(call)
        progress.addProperty("end_status", call.str("end_status")?.toIntOrNull() ?: 0)
        signedIn(call).home.remove("current_course")
        null
    }

    // the time a course's screen was shown; an interactive lesson's page reports it here too (kept on the lesson)
    server.route("POST", "/homework_course/duration/update/") { call ->
        val account = signedIn(call)
        val progress = account.home.getAsJsonArray("interact_courses")?.map { it.asJsonObject }?.firstOrNull { it.text("id") == call.str("course_id") }
            ?: progressOf(account, courseOf(account, call.str("course_id")))
        progress.addProperty("duration", progress.int("duration") + (call.str("duration")?.toIntOrNull() ?: 0))
        null
    }

    /** The summary of module [index]: its knowledge, grade, questions and results. */
    fun summary(course: JsonObject, progress: JsonObject, index: Int): JsonObject {
        val modules = modulesOf(course)
        val module = modules.getOrNull(index) ?: throw Refused(400, "没有这个题型")
        val ids = strings(module.get("questions"))
        val results = resultsOf(course, progress, index)
        val method = questionOf(ids.first()).getAsJsonObject("method")
        return JsonObject().apply {
            add("summary_topic", JsonObject().apply {
                add("topic", JsonObject().apply {
                    addProperty("id", "${course.text("id")}-$index"); add("name", module.get("pattern")); add("names", latex(module.text("pattern")!!))
                    add("explanations", latex(method?.text("explanation") ?: module.text("pattern")!!))
                })
            })
            add("score", JsonObject().apply { addProperty("id", index); addProperty("tag", grade(results)); addProperty("url", "") })
            add("summary_question_histories", JsonObject().apply {
                add("question_histories", JsonArray().apply {
                    ids.forEachIndexed { i, id ->
                        add(JsonObject().apply {
                            addProperty("label", "${i + 1}"); addProperty("tag", ""); addProperty("question_history_id", "${course.text("id")}-$id")
                            addProperty("result", progress.getAsJsonObject("answers").getAsJsonObject(id)?.int("result") ?: 0); addProperty("difficulty", false)
                        })
                    }
                })
                add("homework_course_history_id", course.get("id")); addProperty("course_index", index)
            })
            add("corpus", corpus("题型${NUMBERS[index]}「${module.text("pattern")}」你答对了 ${results.count { it == 1 }}/${ids.size} 题，评级 ${grade(results)}。"))
            add("buttons", JsonArray().apply {
                if (index > 0) add(button(56, "上一个题型", "EXERCISE_1_56"))
                if (index + 1 < modules.size) add(button(57, "下一个题型", "EXERCISE_2_57"))
                add(button(59, "完成", "QUIT_59"))
            })
        }
    }

    fun wrapper(course: JsonObject, progress: JsonObject, actions: List<String>, data: JsonObject, index: Int = progress.int("module")) = JsonObject().apply {
        add("id", course.get("id")); add("current_activity", progress.get("activity")); addProperty("current_stage", "exercise")
        addProperty("action", progress.text("activity")); addProperty("hash", "${course.text("id")}-${progress.int("module")}-${progress.int("question")}")
        add("homework_course_history_id", course.get("id")); addProperty("index", index)
        add("UI_actions", JsonArray().apply { actions.forEach { add(it) } }); add("data", data)
    }

    /** The example of the interactive lesson entered last (InteractRoutes): its knowledge point's first question, its thought and steps. */
    fun lessonTeaching(account: ServerState.Account): JsonObject {
        val lesson = account.home.getAsJsonArray("interact_courses")?.map { it.asJsonObject }?.firstOrNull { it.text("id") == account.home.text("interact_current") }
            ?: throw Refused(404, "没有进行中的课程")
        val q = state.questions.map { it.asJsonObject }.firstOrNull { it.text("topic") == lesson.text("point") } ?: throw Refused(404, "这节课没有例题")
        fun item(id: String, type: Int, text: String, index: List<Int>) = JsonObject().apply {
            addProperty("id", id); addProperty("level", type); addProperty("type", type); addProperty("teach_status", 2)
            add("simple_descriptions", latex(text)); add("texts", latex(text)); add("image_list", JsonArray()); add("hidden_contents_v2", JsonArray())
            addProperty("with_sequence", true); add("index_list", StubServer.gson.toJsonTree(index))
        }
        val data = JsonObject().apply {
            add("question", com.lantara.stubserver.questionBean(q))
            add("analysis_infos", JsonArray().apply {
                add(item("${q.text("id")}-t", 1, q.text("thought")!!, listOf(1)))
                strings(q.get("steps")).forEachIndexed { i, step -> add(item("${q.text("id")}-s$i", 2, step, listOf(1, i + 1))) }
            })
            add("teach_target_thought", JsonObject().apply { addProperty("thought_id", "${q.text("id")}-t") })
            val said = "我们来看这道例题：${q.text("thought")}"
            add("corpus", StubServer.gson.toJsonTree(listOf(mapOf("subtitle" to said, "voice" to said, "auto_play" to false, "hide_next_button" to false))))
            add("buttons", JsonArray().apply { add(button(0, "完成讲解", "FINISH_TEACH")) })
        }
        return JsonObject().apply {
            add("id", lesson.get("id")); addProperty("current_activity", "question_teach"); addProperty("action", "example_question")
            addProperty("hash", q.text("id")); add("data", data)
        }
    }

    // what the current screen shows (type 1), or the answer to the current question (type 2, its data the answer);
    // from an interactive lesson's teaching page (its current activity question_teach), the lesson's example
    server.route("POST", "/homework_course/question/teach/") { call ->
        if (call.str("current_activity") == "question_teach") return@route lessonTeaching(signedIn(call))
        val (course, progress) = current(call)
        val modules = modulesOf(course)
        val m = progress.int("module")
        val ids = strings(modules[m].get("questions"))
        val qid = ids[progress.int("question")]
        val q = questionOf(qid)
        val answers = progress.getAsJsonObject("answers")
        if (call.body.get("type")?.asInt == 2) {
            if (progress.text("activity") != "do_question") throw Refused(400, "现在不是做题环节")
            val answer = strings(call.body.getAsJsonObject("data")?.get("answer"))
            val result = if (answer == strings(q.get("answer"))) 1 else 0
            answers.add(qid, JsonObject().apply { add("answer", JsonArray().apply { answer.forEach { add(it) } }); addProperty("result", result) })
        }
        val data = JsonObject()
        when (progress.text("activity")) {
            "course_goal" -> {
                data.add("course_modules", JsonArray().apply {
                    modules.forEachIndexed { i, module ->
                        add(JsonObject().apply {
                            addProperty("id", "${course.text("id")}-$i"); add("name", module.get("pattern")); add("names", latex(module.text("pattern")!!))
                            addProperty("course_content", "${strings(module.get("questions")).size} 道题"); addProperty("module_content_header", "题型${NUMBERS[i]}")
                            addProperty("status", moduleStatus(progress, i))
                        })
                    }
                })
                data.add("corpus", corpus("这节课有 ${modules.size} 个题型，我们先从「${modules[m].text("pattern")}」学起。"))
                data.add("buttons", JsonArray().apply { add(button(36, "开始学习", "NEXT_36")) })
            }
            "course_map" -> data.add("course_map", JsonObject().apply {
                addProperty("pattern_index", m % 2); addProperty("current_stage", "exercise")
                add("all_stages", JsonArray().apply { add("exercise"); add("summary") })
                add("name", modules[m].get("pattern")); add("names", latex(modules[m].text("pattern")!!))
            })
            "do_question", "homework_analysis" -> {
                data.add("question", questionBean(q))
                data.add("do_question_stage", JsonObject().apply { addProperty("stage", "exercise") })
                val done = answers.getAsJsonObject(qid)
                if (progress.text("activity") == "homework_analysis") {
                    data.add("analysis_feature", JsonArray().apply {
                        add(JsonObject().apply { addProperty("type", 1); addProperty("title", "思路"); add("texts", latex(q.text("thought")!!)) })
                        strings(q.get("steps")).forEachIndexed { i, step -> add(JsonObject().apply { addProperty("type", 2); addProperty("title", "第${i + 1}步"); add("texts", latex(step)) }) }
                    })
                    val last = progress.int("question") + 1 == ids.size
                    data.add("corpus", corpus("我们一起来看这道题的思路。"))
                    data.add("buttons", JsonArray().apply {
                        add(button(36, if (!last) "下一题" else if (m + 1 < modules.size) "下一个题型" else "课堂总结", "NEXT_36"))
                    })
                } else if (done == null) {
                    data.add("corpus", corpus("第 ${progress.int("question") + 1} 题，做做看。"))
                    data.add("buttons", JsonArray().apply { add(button(38, "有点难", "QUESTION_DIFFICULT")); add(button(40, "提交", "QUESTION_SUBMIT")) })
                } else {
                    val right = strings(q.get("answer")).map { ('A' + it.toInt()).toString() }.joinToString("")
                    data.add("answer", done.get("answer"))
                    data.add("result", JsonArray().apply { add(done.int("result")) })
                    data.add("user_subject_answer_images", JsonArray())
                    data.add("corpus", corpus(if (done.int("result") == 1) "答对了！" else "答错了，正确答案是 $right。"))
                    data.add("buttons", JsonArray().apply { add(button(36, "看解析", "NEXT_36")) })
                }
            }
            else -> return@route wrapper(course, progress, listOf("summary_topic", "score", "summary_question_histories", "corpus", "buttons"), summary(course, progress, 0), 0)
        }
        wrapper(course, progress, data.keySet().toList(), data)
    }

    // the next screen after the current one: goals, map, each question then its analysis, the next module's map, the summary
    server.route("POST", "/homework_course/teach/activity/") { call ->
        val (course, progress) = current(call)
        val modules = modulesOf(course)
        val m = progress.int("module")
        val ids = strings(modules[m].get("questions"))
        val next = when (progress.text("activity")) {
            "course_goal" -> "course_map"
            "course_map" -> "do_question"
            "do_question" -> if (progress.getAsJsonObject("answers").has(ids[progress.int("question")])) "homework_analysis" else throw Refused(400, "请先完成这道题")
            "homework_analysis" -> when {
                progress.int("question") + 1 < ids.size -> "do_question".also { progress.addProperty("question", progress.int("question") + 1) }
                m + 1 < modules.size -> "course_map".also { progress.addProperty("module", m + 1); progress.addProperty("question", 0) }
                else -> "course_summary".also { progress.addProperty("status", 2); progress.addProperty("finish_time", System.currentTimeMillis() / 1000) }
            }
            else -> "course_summary"
        }
        progress.addProperty("activity", next)
        JsonObject().apply { add("id", course.get("id")); addProperty("hash", "${course.text("id")}-$m"); addProperty("next_activity", next) }
    }

    // a finished course's summary, module by module
    server.route("GET", "/homework_course/{}/report/") { call ->
        val account = signedIn(call)
        val course = courseOf(account, call.path.split('/')[2])
        val progress = progressOf(account, course)
        if (progress.int("status") < 2) throw Refused(400, "课程还没有上完")
        val index = call.str("index")?.toIntOrNull() ?: 0
        wrapper(course, progress, listOf("summary_topic", "score", "summary_question_histories", "corpus", "buttons"), summary(course, progress, index), index)
    }
}
