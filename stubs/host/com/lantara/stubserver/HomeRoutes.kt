// Stands in for the app's backend: the start (util/version_check/, /homepage/guide/), the app's usage events
// (util/record/) and the study tab's home page (IAppService homepage/content/ and homepage/week-report/), each
// computed from the request and the signed-in student's state.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lantara.stubserver.StubServer.Refused

/** -1, 0 or 1 as version [a] is older than, the same as or newer than [b] ("4.0.5" < "4.0.10"). */
internal fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}

internal fun JsonObject.array(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

internal fun JsonObject.int(name: String): Int = get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0

internal fun homeRoutes(server: StubServer) {
    val state = server.state

    fun signedIn(call: StubServer.Call) = call.account ?: throw Refused(401, "登录失效")

    // an older app is offered the current release (forced when the data file or a test says so); the current one no update
    server.route("POST", "/util/version_check/") { call ->
        val current = state.app.get("version").asString
        val version = call.str("app_version") ?: throw Refused(400, "缺少 app_version")
        val update = compareVersions(version, current) < 0
        JsonObject().apply {
            add("app", JsonObject().apply {
                addProperty("version", current)
                addProperty("update", update)
                // the package of the current release, served by this server (accountJobRoutes)
                add("info", if (!update) JsonNull.INSTANCE else state.app.getAsJsonObject("info").deepCopy().apply {
                    addProperty("url", "${server.url}download/app.apk?version=$current")
                })
            })
            add("book", JsonNull.INSTANCE)
        }
    }

    server.route("GET", "/homepage/guide/") { state.guide }

    // the app's usage events (IStatisticsService EventData {event, data}), kept with the user who sent them
    server.route("POST", "/util/record/") { call ->
        state.events += JsonObject().apply {
            addProperty("user_id", call.account?.profile?.get("user_id")?.asString)
            add("event", call.body.get("event"))
            add("data", call.body.get("data"))
            addProperty("time", System.currentTimeMillis() / 1000)
        }
        null
    }

    server.route("GET", "/homepage/content/") { call ->
        val home = signedIn(call).home
        val homework = home.array("homework").filter { it.get("holiday_of") == null }
        val records = home.getAsJsonObject("records") ?: JsonObject()
        val trophy = JsonObject().apply {
            addProperty("homework_num", homework.count { it.int("status") >= 2 })
            addProperty("exercise_num", records.int("exercise_num"))
            addProperty("wrongquestion_num", records.int("wrongquestion_num"))
            addProperty("course_num", records.int("course_num"))
        }
        trophy.addProperty("total", trophy.entrySet().sumOf { it.value.asInt })
        JsonObject().apply {
            add("trophy", trophy)
            // the homework card shows the first homework not yet handed in
            add("homework", homework.firstOrNull { it.int("status") < 2 } ?: JsonNull.INSTANCE)
            add("study_plan", studyPlanOf(state, home))
            add("holiday_message", home.get("holiday_message") ?: JsonNull.INSTANCE)
            add("holiday_plan", holidayCardOf(state, signedIn(call)) ?: JsonNull.INSTANCE)
            addProperty("message_center_read_all", home.array("messages").all { it.get("read")?.asBoolean == true })
            add("middle_message_list", JsonArray().apply {
                home.array("middle_messages").filter { it.get("read")?.asBoolean != true }.forEach {
                    add(JsonObject().apply { add("id", it.get("id")); add("type", it.get("type")) })
                }
                // a holiday plan's popup until it is read
                holidayPlansOf(state, signedIn(call)).filter { it.get("popup_read")?.asBoolean != true }.forEach {
                    add(JsonObject().apply { add("id", it.get("id")); addProperty("type", "HolidayPlan") })
                }
            })
        }
    }

    server.route("GET", "/homepage/week-report/") { call ->
        val report = signedIn(call).home.getAsJsonObject("week_report")
        JsonObject().apply { addProperty("has_week_report", report != null && report.get("read")?.asBoolean != true) }
    }
}
