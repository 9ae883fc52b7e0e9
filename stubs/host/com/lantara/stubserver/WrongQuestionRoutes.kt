// Stands in for the app's backend: the wrong-question book (IWrongQuestionService: the textbook's
// structure, the statistics of the questions answered in handed-in homework by book, chapter and section, the wrong
// questions filtered by them, a redo homework of type 3 whose right answers count as revised, and the export of the
// chosen questions as a PDF file the server makes and serves).
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

/**
 * Registers the wrong-question routes over server.state. The helper answered pairs each handed-in
 * homework (status 2 or more, type not 3) with its judged question records. placeOf finds the
 * book, chapter and section of a question's topic by scanning the textbooks. wrongOnes keeps the
 * records with result 0 that match the query's ids, and leaves out revised ones unless
 * show_revised is 1. A record counts as revised when a type-3 record with redo_of set to its id
 * has result 1. The history counts, the paged list (ten a page, newest first), the redo homework
 * and the PDF export all draw on these lists. An exported file stays in state.files and is served
 * from /files/.
 */
private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

/** Where a knowledge point stands in its textbook: book, chapter and section ids (a section's id is its chapter's + its number). */
private class BookPlace(val book: String, val chapter: String, val section: String)

internal fun wrongQuestionRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    fun now() = System.currentTimeMillis() / 1000

    fun editionOf(account: ServerState.Account, id: String? = null): JsonObject {
        val all = state.textbooks.map { it.asJsonObject }
        return all.firstOrNull { it.str("id") == (id ?: account.profile.str("edition_id")) } ?: throw Refused(404, "教材版本不存在")
    }

    fun placeOf(point: String?): BookPlace? {
        for (book in state.textbooks.flatMap { it.asJsonObject.array("books") }) for (chapter in book.array("chapters")) {
            chapter.array("sections").forEachIndexed { i, section ->
                if (section.array("knowledge").any { it.str("id") == point }) return BookPlace(book.str("id")!!, chapter.str("id")!!, "${chapter.str("id")}-${i + 1}")
            }
        }
        return null
    }

    fun questionOf(id: String?) = state.questions.map { it.asJsonObject }.firstOrNull { it.str("id") == id }

    /** Every question answered in the student's handed-in homework (a redo aside), with its homework. */
    fun answered(account: ServerState.Account): List<Pair<JsonObject, JsonObject>> =
        account.home.array("homework").filter { it.int("status") >= 2 && it.int("type") != 3 }
            .flatMap { hw -> hw.array("question_history_list").filter { it.get("result") != null && it.str("question_id") != null }.map { hw to it } }

    /** A wrong answer is revised once a redo of it got the question right. */
    fun revised(account: ServerState.Account, historyId: String?) = account.home.array("homework").any { hw ->
        hw.int("type") == 3 && hw.array("question_history_list").any { it.str("redo_of") == historyId && it.int("result") == 1 }
    }

    /** The wrong answers that match the query's book, chapter, section, knowledge point and show_revised. */
    fun wrongOnes(account: ServerState.Account, query: JsonObject) = answered(account).filter { (_, h) ->
        val q = questionOf(h.str("question_id"))
        val place = placeOf(q?.str("topic"))
        h.int("result") == 0 && place != null &&
            (query.str("book_id") ?: place.book) == place.book && (query.str("chapter_id") ?: place.chapter) == place.chapter &&
            (query.str("section_id") ?: place.section) == place.section &&
            (query.str("subsection_id") ?: q!!.str("topic")) == q!!.str("topic") && (query.str("pattern_id") ?: q.str("topic")) == q.str("topic") &&
            (query.str("show_revised") == "1" || !revised(account, h.str("question_history_id")))
    }

    fun texts(text: String) = JsonArray().apply {
        add(JsonObject().apply { addProperty("type", 0); addProperty("text", text); addProperty("height", 0); addProperty("width", 0) })
    }

    /** The question as the list's QuestionBean reads it: its type, stem and options. */
    fun questionBean(q: JsonObject) = JsonObject().apply {
        addProperty("id", q.str("id")); addProperty("question_type", q.int("type")); addProperty("source", q.str("source") ?: "")
        add("stem", JsonObject().apply { add("image_list", JsonArray()); addProperty("text", q.str("stem")); add("texts", texts(q.str("stem")!!)) })
        add("options", JsonArray().apply {
            q.getAsJsonArray("options")?.forEach { o -> add(JsonObject().apply { add("image_list", JsonArray()); addProperty("text", o.asString); add("texts", texts(o.asString)) }) }
        })
        add("unsorted_options", JsonArray())
    }

    server.route("POST", "/book/structure/") { call ->
        val account = signedIn(call)
        val edition = editionOf(account, call.str("edition"))
        val grade = account.profile.int("grade")
        JsonObject().apply {
            addProperty("update", 0)
            addProperty("version", "${edition.str("id")}-1")
            addProperty("level", if (grade <= 6) 0 else if (grade <= 9) 1 else 2)
            addProperty("name", edition.str("name"))
            add("data", JsonArray().apply {
                edition.array("books").forEach { book ->
                    add(JsonObject().apply {
                        add("id", book.get("id")); add("name", book.get("name")); addProperty("type", "book")
                        add("chapters", JsonArray().apply {
                            book.array("chapters").forEach { chapter ->
                                add(JsonObject().apply {
                                    add("id", chapter.get("id")); add("name", chapter.get("name")); addProperty("type", "chapter")
                                    add("sections", JsonArray().apply {
                                        chapter.array("sections").forEachIndexed { i, s ->
                                            add(JsonObject().apply { addProperty("id", "${chapter.str("id")}-${i + 1}"); add("name", s.get("name")); addProperty("type", "section") })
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

    // the questions answered, right, wrong and revised, counted for each book, chapter and section
    server.route("GET", "/homework/error_question/history/") { call ->
        val account = signedIn(call)
        val stats = mapOf("book" to JsonObject(), "chapter" to JsonObject(), "section" to JsonObject())
        for ((_, h) in answered(account)) {
            val place = placeOf(questionOf(h.str("question_id"))?.str("topic")) ?: continue
            for ((level, id) in listOf("book" to place.book, "chapter" to place.chapter, "section" to place.section)) {
                val node = stats[level]!!.getAsJsonObject(id) ?: JsonObject().also { stats[level]!!.add(id, it) }
                fun plus(name: String) = node.addProperty(name, node.int(name) + 1)
                plus("question_num")
                if (h.int("result") == 1) plus("correct_num") else plus("error_num")
                if (h.int("result") == 0 && revised(account, h.str("question_history_id"))) plus("revised_num")
            }
        }
        JsonObject().apply { stats.forEach { (level, node) -> add(level, node) } }
    }

    // the wrong questions, newest homework first, ten a page
    server.route("GET", "/homework/error_question/") { call ->
        val wrong = wrongOnes(signedIn(call), call.body).reversed()
        val page = call.str("page")?.toIntOrNull() ?: 1
        JsonObject().apply {
            add("data", JsonArray().apply {
                wrong.drop((page - 1) * 10).take(10).forEach { (hw, h) ->
                    add(JsonObject().apply {
                        addProperty("finish_time", (hw.get("finish_time") ?: hw.getAsJsonObject("homework")?.get("deadline"))?.asLong ?: 0L); add("id", hw.get("id"))
                        add("question", questionBean(questionOf(h.str("question_id"))!!)); add("question_history_id", h.get("question_history_id"))
                    })
                }
            })
            addProperty("page", page)
            addProperty("pagenum", maxOf(1, (wrong.size + 9) / 10))
            add("question_ids", JsonArray().apply { wrong.forEach { add(it.second.get("question_history_id")) } })
            addProperty("total_num", wrong.size)
        }
    }

    // a redo of the wrong questions not yet revised that match the filters: a new homework of type 3
    server.route("POST", "/homework/error_question/redo/") { call ->
        val account = signedIn(call)
        val wrong = wrongOnes(account, call.body.deepCopy().apply { remove("show_revised") })
        val homework = account.home.getAsJsonArray("homework")
        val id = "redo-${homework.size() + 1}"
        val history = JsonArray().apply {
            wrong.forEachIndexed { i, (_, h) ->
                add(JsonObject().apply {
                    addProperty("question_history_id", "qh-$id-${i + 1}"); addProperty("index", i + 1)
                    add("question_id", h.get("question_id")); add("redo_of", h.get("question_history_id"))
                })
            }
        }
        if (wrong.isNotEmpty()) homework.add(JsonObject().apply {
            addProperty("id", id); addProperty("type", 3); addProperty("status", 1); addProperty("duration", 0); addProperty("correct_num", 0)
            add("homework", JsonObject().apply { addProperty("id", id); addProperty("name", "错题订正"); addProperty("start_time", now()); addProperty("deadline", now()) })
            add("index", JsonObject().apply { addProperty("index", 0); addProperty("done", 0) })
            add("question_history_list", history)
        })
        JsonObject().apply { addProperty("id", id); add("question_history_list", history) }
    }

    // the chosen wrong questions (or, with all_question 1, all that match the filters) written into a PDF
    server.route("POST", "/homework/error_question/export/") { call ->
        val account = signedIn(call)
        val all = wrongOnes(account, call.body)
        val chosen = if (call.body.int("all_question") == 1) all else {
            val ids = com.google.gson.JsonParser.parseString(call.str("question_list") ?: "[]").asJsonArray.map { it.asString }
            all.filter { it.second.str("question_history_id") in ids }
        }
        if (chosen.isEmpty()) throw Refused(400, "请选择要导出的错题")
        val name = "files/wrong-questions-${state.files.size + 1}.pdf"
        state.files[name] = pdf(chosen.map { (_, h) -> "${h.str("question_history_id")} ${h.str("question_id")}" })
        JsonObject().apply { addProperty("export_result", server.url + name) }
    }

    // the files the server made (an exported PDF), served as they are
    server.route("GET", "/files/{}") { call ->
        StubServer.Raw("application/pdf", state.files[call.path.removePrefix("/")] ?: throw Refused(404, "没有这个文件"))
    }
}

/** A one-page PDF listing [lines] (ASCII), with its cross-reference table. */
internal fun pdf(lines: List<String>): ByteArray {
    val text = (listOf("Wrong questions: ${lines.size}") + lines).mapIndexed { i, l -> "BT /F1 12 Tf 50 ${780 - 20 * i} Td (${l.replace("(", "").replace(")", "")}) Tj ET" }.joinToString("\n")
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.US_ASCII)
}
