// Stands in for the app's backend: the state of the stand-in server (accounts with their profile and password,
// the tokens issued, the captchas sent, each student's homework, plan, messages, AI-course tickets and knowledge
// points practised, the usage events received),
// seeded from the data file stubs/server-data.json and changed by the requests. Passwords are kept as the MD5 the
// app sends.
package com.lantara.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlin.random.Random

class ServerState(private val seed: JsonObject) {

    /** A registered user: [profile] is the User the app reads, [home] what the home's tabs show. */
    class Account(val profile: JsonObject, var passwordMd5: String?, val home: JsonObject) {
        val phone: String get() = profile.get("username").asString
    }

    class Captcha(val code: String, val type: String?, val sentAt: Long)

    val accounts = LinkedHashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    private val captchas = HashMap<String, Captcha>()
    val events = ArrayList<JsonObject>()
    private val partners = HashMap<Account, JsonObject>()

    /** The orders: membership plans bought (create_order) and the AI-course shop's trades seeded as "course_orders". */
    val orders = ArrayList<JsonObject>()

    /** The app's current release and the update offered to older versions (a test may publish a newer one). */
    lateinit var app: JsonObject

    /** True while the server can't be reached: each connection closes with no reply. */
    var offline = false

    /** The server's clock (a test may let time pass: a captcha expires after five minutes). */
    var clock: () -> Long = System::currentTimeMillis

    /** The cloud storage's files by key, and each upload token issued with its account and what it uploads. */
    val files = HashMap<String, ByteArray>()
    val uploadTokens = HashMap<String, Pair<Account, String>>()

    /** The first-run guide texts. */
    val guide: JsonObject get() = seed.getAsJsonObject("guide")

    /** The textbook editions a student may choose, by stage (junior: grades 7-9, senior: 10-12). */
    val editions: JsonArray get() = seed.getAsJsonArray("editions")

    /** The AI-course seasons, the textbooks (editions, books, chapters, sections, knowledge points), the knowledge maps. */
    val seasons: JsonArray get() = seed.getAsJsonArray("ai_course_seasons")
    val textbooks: JsonArray get() = seed.getAsJsonArray("textbooks")
    val knowledgeMaps: JsonObject get() = seed.getAsJsonObject("knowledge_maps")

    /** The membership plans with their prices, the pay types and the privileges. */
    val member: JsonObject get() = seed.getAsJsonObject("member")

    /** The questions with their right answers and analyses, each homework's questions, the classmates' results. */
    val questions: JsonArray get() = seed.getAsJsonArray("questions")
    val homeworkQuestions: JsonObject get() = seed.getAsJsonObject("homework_questions")
    val classmates: JsonArray get() = seed.getAsJsonArray("classmates")
    val feedbackTags: JsonArray get() = seed.getAsJsonArray("question_feedback_tags")
    val wrongReasonTags: JsonArray get() = seed.getAsJsonArray("wrong_reason_tags")

    /** The question a single-question course puts to the student, by question: options, the right one, a hint. */
    val questionCourseQa: JsonObject get() = seed.getAsJsonObject("question_course_qa")

    /** The help page's questions, the classes the teachers opened. */
    lateinit var qa: JsonArray
    val squads: JsonArray get() = seed.getAsJsonArray("squads")

    /** The holiday plans the class teachers sent, by student (HolidayRoutes copies them into the account). */
    val holidayPlans: JsonArray get() = seed.getAsJsonArray("holiday_plans")

    /** The students' courses: private tutoring ones in modules of questions, interactive ones (version 3). */
    val courses: JsonArray get() = seed.getAsJsonArray("homework_courses")

    /** The knowledge points the seeded classmates practised, by classmate; the knowledge maps' chapters of each plate. */
    val classmateKnowledge: JsonObject get() = seed.getAsJsonObject("classmate_knowledge")
    val knowledgeChapters: JsonObject get() = seed.getAsJsonObject("knowledge_chapters")

    init {
        reset()
    }

    /** Back to the seeded state: the seeded accounts and release only, no tokens, no captchas, no events, no files. */
    @Synchronized
    fun reset() {
        accounts.clear(); tokens.clear(); captchas.clear(); events.clear(); partners.clear(); orders.clear()
        files.clear(); uploadTokens.clear()
        seed.getAsJsonArray("course_orders").forEach { orders += it.asJsonObject.deepCopy() }
        app = seed.getAsJsonObject("app").deepCopy()
        qa = seed.getAsJsonArray("qa").deepCopy()
        offline = false
        clock = System::currentTimeMillis
        val now = System.currentTimeMillis() / 1000
        for (u in seed.getAsJsonArray("users")) {
            val user = u.asJsonObject.deepCopy()
            val home = user.getAsJsonObject("home")
            // homework times are seeded relative to now, so the seeded homework is always current
            for (h in home.getAsJsonArray("homework")) {
                val homework = h.asJsonObject.getAsJsonObject("homework")
                homework.addProperty("start_time", now - 3600L * (homework.remove("started_hours_ago")?.asLong ?: 0))
                homework.addProperty("deadline", now + 3600L * (homework.remove("due_in_hours")?.asLong ?: 0))
                h.asJsonObject.remove("finished_hours_ago")?.let { h.asJsonObject.addProperty("finish_time", now - 3600L * it.asLong) }
            }
            val account = Account(user.getAsJsonObject("profile"), md5(user.get("password").asString), home)
            accounts[account.phone] = account
            user.getAsJsonObject("partner")?.let { partners[account] = it }
        }
    }

    /** The partner's account (channel and its user_id) that signs [account] in from a partner's link, if any. */
    fun partnerOf(account: Account): JsonObject? = partners[account]

    fun accountOfToken(token: String?): Account? = token?.let { tokens[it] }

    /** A new token for [account]; earlier tokens stay valid until logout (a user may sign in on two devices). */
    fun issueToken(account: Account): String =
        UUID.randomUUID().toString().replace("-", "").also { tokens[it] = account }

    fun revokeToken(token: String) {
        tokens.remove(token)
    }

    /** Sends a 4-digit code to [phone]: here the SMS is a line on stdout. */
    fun sendCaptcha(phone: String, type: String?): Captcha {
        val captcha = Captcha("%04d".format(Random.nextInt(10000)), type, clock())
        captchas[phone] = captcha
        StubServer.log("SMS to $phone: 验证码 ${captcha.code}（5分钟内有效）")
        return captcha
    }

    @Synchronized
    fun lastCaptcha(phone: String): Captcha? = captchas[phone]

    /** Checks [code] against the last code sent to [phone]; a matching code is used up unless [keep]. */
    fun useCaptcha(phone: String, code: String?, keep: Boolean = false) {
        val captcha = captchas[phone] ?: throw StubServer.Refused(400, "请先获取验证码")
        if (clock() - captcha.sentAt > CAPTCHA_MILLIS) throw StubServer.Refused(400, "验证码已过期")
        if (captcha.code != code) throw StubServer.Refused(400, "验证码错误")
        if (!keep) captchas.remove(phone)
    }

    /** A new student account with the profile of the data file's "new_user", for [phone]. */
    fun register(phone: String, passwordMd5: String?): Account {
        val profile = seed.getAsJsonObject("new_user").deepCopy()
        profile.addProperty("user_id", "u$phone")
        profile.addProperty("username", phone)
        profile.addProperty("nickname", "学生" + phone.takeLast(4))
        profile.addProperty("phone_auth", true)
        val home = JsonObject().apply {
            add("homework", JsonArray())
            add("records", JsonObject())
            add("messages", JsonArray())
            add("middle_messages", JsonArray())
        }
        return Account(profile, passwordMd5, home).also { accounts[phone] = it }
    }

    companion object {
        const val CAPTCHA_MILLIS = 5 * 60 * 1000L

        fun load(file: File) = ServerState(JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject)

        /** What the app sends for a password: MD5Util's 32 lower-case hex digits of the UTF-8 text. */
        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
