/*
 * Stand-in for the app's backend (its data and rules; HTTP in Main.kt): accounts, sessions with
 * access and rotating refresh tokens, lists, tasks, checklist items, settings, plan, payments and a
 * change log per account, all in memory. Push applies mutations or rejects what the rules forbid;
 * pull pages the change log by cursor; stats are computed from the tasks.
 * SMS sign-in is a plain stand-in: a code is printed and kept for [lastCode]. Billing is a plain
 * stand-in: a checkout makes a payment that stays pending, so the plan stays free.
 */
package ir.lorleria.stubs

import java.security.SecureRandom
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/** A refused request: HTTP [status], error [code] and the fields at fault. */
class Refusal(
    val status: Int,
    val code: String,
    val fieldErrors: List<Pair<String, String>> = emptyList(),
    val retryAfter: Long? = null,
) : Exception(code) {
    fun reply() = Reply(
        status,
        json(mapOf("code" to code, "message" to code, "fieldErrors" to fieldErrors.map { mapOf("field" to it.first, "code" to it.second) })),
        retryAfter?.let { mapOf("Retry-After" to it.toString()) } ?: emptyMap(),
    )
}

class Reply(
    val status: Int,
    val json: JsonElement?,
    val headers: Map<String, String> = emptyMap(),
    val text: String? = null,
) {
    val body: String? get() = text ?: json?.toString()
    val contentType: String get() = if (text != null) "text/html; charset=utf-8" else "application/json"
}

/** A stored list, task or checklist item: its wire fields, and whether it is deleted. */
class Row(val data: MutableMap<String, JsonElement>, var deleted: Boolean = false) {
    fun str(key: String): String? = (data[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
}

class Payment(val id: String, val planCode: String, val months: Long, val amount: Long, val createdAt: Instant) {
    var status = "pending"
    var paidAt: Instant? = null
    var ref: String? = null
}

class Account(val id: String, var phone: String?, now: Instant) {
    var email: String? = null
    var password: String? = null
    var name: String? = null
    var signedUp = false
    var closed = false
    val settings = mutableMapOf<String, JsonElement>(
        "theme" to JsonPrimitive("SYSTEM"),
        "timezone" to JsonPrimitive("Asia/Tehran"),
        "weekStartsOn" to JsonPrimitive(6),
        "weekendDays" to JsonArray(listOf(JsonPrimitive(5))),
        "onboardingSeenAt" to JsonNull,
        "updatedAt" to JsonPrimitive(now.toString()),
    )
    val lists = LinkedHashMap<String, Row>()
    val tasks = LinkedHashMap<String, Row>()
    val items = LinkedHashMap<String, Row>()

    /** (entity, id) of every change, oldest first; a pull cursor is an index into it. */
    val log = mutableListOf<Pair<String, String>>()

    /** Result of each pushed mutation id, so a repeated push gets the same answer. */
    val applied = HashMap<String, JsonElement>()
    val payments = mutableListOf<Payment>()
    val feedback = mutableListOf<String>()

    /** The default list, made with the account. */
    fun inbox(): Map.Entry<String, Row> = lists.entries.first { it.value.data["isDefault"] == JsonPrimitive(true) }

    fun rows(entity: String) = when (entity) {
        "list" -> lists
        "task" -> tasks
        "task_item" -> items
        else -> throw Refusal(422, "VALIDATION_FAILED", listOf("entity" to "UNKNOWN"))
    }
}

private class Session(val accountId: String, var access: String, var refresh: String)

private class Challenge(val id: String, val phone: String, val purpose: String, val code: String, val createdAt: Instant) {
    var attempts = 0
    var verified = false
    var used = false
}

class BackendStore(private val clock: Clock = Clock.systemUTC(), private val resendAfterSeconds: Long = 60) {
    val accounts = LinkedHashMap<String, Account>()
    private val sessions = mutableListOf<Session>()
    private val challenges = HashMap<String, Challenge>()
    private val codes = HashMap<String, String>()
    private val random = SecureRandom()

    /** Scheme, host and port of the server, for payment links. */
    var origin = ""

    fun lastCode(phone: String): String? = normalizePhone(phone)?.let { codes[it] }

    fun account(phone: String): Account? = accounts.values.firstOrNull { it.phone == normalizePhone(phone) }

    fun handle(method: String, path: String, query: Map<String, String>, body: JsonObject, bearer: String?): Reply {
        if (method == "GET" && path.startsWith("/pay/")) return payPage(path.removePrefix("/pay/"))
        val route = path.removePrefix("/v1/").trimEnd('/')
        val account by lazy { authed(bearer).second }
        return when ("$method $route") {
            "POST auth/otp/request" -> ok(requestOtp(body))
            "POST auth/otp/verify" -> ok(verifyOtp(body))
            "POST auth/signup" -> ok(signup(account, body))
            "POST auth/login/password" -> ok(login(account(body.str("phone").also { phoneOrRefuse(it) }), body))
            "POST auth/login" -> ok(login(accounts.values.firstOrNull { it.email == body.str("email") }, body))
            "POST auth/password/forgot" -> Reply(202, null).also { println("[backend stand-in] password reset asked for ${body.str("email")}") }
            "POST auth/refresh" -> ok(refresh(body.str("refreshToken")))
            "POST auth/logout" -> Reply(204, null).also { sessions.removeIf { it.refresh == body.str("refreshToken") } }
            "POST auth/logout-all" -> Reply(204, null).also { logoutAll(body.str("refreshToken")) }
            "GET auth/me" -> ok(settingsJson(account))
            "POST me/password" -> Reply(204, null).also { changePassword(authed(bearer), body) }
            "POST me/phone" -> ok(changePhone(authed(bearer), body))
            "POST me/deactivate" -> Reply(204, null).also { deactivate(account, body) }
            "GET me/export" -> ok(export(account))
            "POST feedback" -> ok(feedback(account, body))
            "POST me/onboarding/seen" -> ok(onboardingSeen(account))
            "GET me/plan" -> ok(planJson(account))
            "POST sync/push" -> ok(push(account, body))
            "GET sync/changes" -> ok(changes(account, query))
            "GET stats/completions" -> ok(stats(account, query))
            "GET billing/plans" -> ok(json(mapOf("plans" to PLANS.map { (code, months, price) -> mapOf("code" to code, "months" to months, "price" to price) })))
            "GET billing/payments" -> ok(json(mapOf("items" to account.payments.reversed().map(::paymentJson))))
            "POST billing/checkout" -> ok(checkout(account, body))
            else -> ok(entityCopy(method, route, account))
        }
    }

    // ------------------------------------------------------------------ sign-in and sessions

    private fun requestOtp(body: JsonObject): JsonElement {
        val phone = phoneOrRefuse(body.str("phone"))
        val now = clock.instant()
        challenges.values.filter { it.phone == phone }.maxByOrNull { it.createdAt }?.let {
            val wait = resendAfterSeconds - Duration.between(it.createdAt, now).seconds
            if (wait > 0) throw Refusal(429, "OTP_RESEND_TOO_SOON", retryAfter = wait)
        }
        val challenge = Challenge(newId(), phone, body.str("purpose"), "%06d".format(random.nextInt(1_000_000)), now)
        challenges[challenge.id] = challenge
        codes[phone] = challenge.code
        println("[backend stand-in] SMS to $phone: code ${challenge.code}")
        return json(mapOf("challengeId" to challenge.id, "resendAfter" to resendAfterSeconds))
    }

    private fun verifyOtp(body: JsonObject): JsonElement {
        val challenge = challenges[body.str("challengeId")]
            ?.takeIf { !it.used && !it.verified && it.attempts < MAX_ATTEMPTS && it.createdAt.plus(CODE_LIFETIME) > clock.instant() }
            ?: throw Refusal(400, "INVALID_OTP_CHALLENGE")
        if (body.str("code") != challenge.code) {
            challenge.attempts++
            throw Refusal(400, "INVALID_OTP_CODE")
        }
        challenge.verified = true
        // Other purposes: the verified challenge is now a proof for me/password, me/phone, me/deactivate.
        if (challenge.purpose != "LOGIN") return json(emptyMap<String, Any>())
        challenge.used = true
        val account = account(challenge.phone) ?: newAccount(challenge.phone)
        return json(mapOf("session" to openSession(account)))
    }

    /** Takes a verified, unused challenge of [purpose] (for [phone], when given) as a proof. */
    private fun takeProof(id: String?, purpose: String, phone: String?): Boolean {
        val c = challenges[id ?: return false] ?: return false
        if (!c.verified || c.used || c.purpose != purpose || (phone != null && c.phone != phone)) return false
        c.used = true
        return true
    }

    private fun newAccount(phone: String): Account {
        val now = clock.instant()
        val account = Account(newId(), phone, now)
        accounts[account.id] = account
        val inbox = newId()
        account.lists[inbox] = Row(
            mutableMapOf("id" to JsonPrimitive(inbox), "name" to JsonPrimitive("صندوق"), "isDefault" to JsonPrimitive(true),
                "position" to JsonPrimitive(0), "createdAt" to JsonPrimitive(now.toString()), "updatedAt" to JsonPrimitive(now.toString())),
        )
        account.log += "settings" to account.id
        account.log += "list" to inbox
        return account
    }

    private fun openSession(account: Account): Map<String, Any> {
        val session = Session(account.id, token(), token())
        sessions += session
        return sessionJson(session, account)
    }

    private fun sessionJson(s: Session, account: Account) =
        mapOf("accessToken" to s.access, "refreshToken" to s.refresh, "userId" to account.id, "needsSignup" to !account.signedUp)

    private fun authed(bearer: String?): Pair<Session, Account> {
        val session = sessions.firstOrNull { it.access == bearer } ?: throw Refusal(401, "UNAUTHORIZED")
        return session to accounts.getValue(session.accountId)
    }

    private fun signup(account: Account, body: JsonObject): JsonElement {
        if (body["acceptTerms"]?.jsonPrimitive?.booleanOrNull != true) {
            throw Refusal(422, "TERMS_ACCEPTANCE_REQUIRED", listOf("acceptTerms" to "TERMS_ACCEPTANCE_REQUIRED"))
        }
        account.name = body.str("name").trim().ifEmpty { throw Refusal(422, "VALIDATION_FAILED", listOf("name" to "REQUIRED")) }
        account.signedUp = true
        touchSettings(account)
        return settingsJson(account)
    }

    private fun login(account: Account?, body: JsonObject): Map<String, Any> {
        if (account == null || account.closed) throw Refusal(401, "INVALID_CREDENTIALS")
        if (account.password == null) throw Refusal(401, "PASSWORD_NOT_SET")
        if (account.password != body.str("password")) throw Refusal(401, "INVALID_CREDENTIALS")
        return openSession(account)
    }

    /** Rotates both tokens; the old refresh token stops working. */
    private fun refresh(token: String): Map<String, Any> {
        val session = sessions.firstOrNull { it.refresh == token } ?: throw Refusal(401, "INVALID_REFRESH_TOKEN")
        session.refresh = token()
        session.access = token()
        return sessionJson(session, accounts.getValue(session.accountId))
    }

    private fun logoutAll(token: String) {
        val session = sessions.firstOrNull { it.refresh == token } ?: throw Refusal(401, "INVALID_REFRESH_TOKEN")
        sessions.removeIf { it.accountId == session.accountId }
    }

    // ------------------------------------------------------------------ account

    private fun settingsJson(a: Account) =
        JsonObject(mapOf("userId" to json(a.id), "email" to json(a.email), "phone" to json(a.phone), "name" to json(a.name)) + a.settings)

    private fun touchSettings(a: Account) {
        a.settings["updatedAt"] = JsonPrimitive(clock.instant().toString())
        a.log += "settings" to a.id
    }

    /** A password or a SENSITIVE proof, as [body] offers; refused otherwise. */
    private fun checkSecret(a: Account, body: JsonObject, passwordKey: String) {
        val proof = body.strOrNull("otpChallengeId")
        val password = body.strOrNull(passwordKey)
        when {
            proof != null -> if (!takeProof(proof, "SENSITIVE", a.phone)) throw Refusal(400, "INVALID_OTP_PROOF")
            password == null -> throw Refusal(422, "VALIDATION_FAILED", listOf(passwordKey to "REQUIRED"))
            a.password == null -> throw Refusal(400, "PASSWORD_NOT_SET")
            password != a.password -> throw Refusal(400, "INVALID_PASSWORD")
        }
    }

    /** Ends the account's other sessions, keeping the one of [refreshToken]. */
    private fun keepOnly(s: Session, refreshToken: String?) =
        sessions.removeIf { it.accountId == s.accountId && it.refresh != (refreshToken ?: s.refresh) }

    private fun changePassword(auth: Pair<Session, Account>, body: JsonObject) {
        val (s, a) = auth
        val newPassword = body.str("newPassword")
        if (newPassword.length < MIN_PASSWORD) throw Refusal(422, "VALIDATION_FAILED", listOf("newPassword" to "TOO_SHORT"))
        checkSecret(a, body, "currentPassword")
        a.password = newPassword
        keepOnly(s, body.strOrNull("refreshToken"))
    }

    private fun changePhone(auth: Pair<Session, Account>, body: JsonObject): JsonElement {
        val (s, a) = auth
        val challenge = challenges[body.str("otpChallengeId")]
        if (challenge == null || !takeProof(challenge.id, "CHANGE_PHONE", null)) throw Refusal(400, "INVALID_OTP_PROOF")
        if (accounts.values.any { it !== a && it.phone == challenge.phone }) throw Refusal(409, "PHONE_TAKEN")
        a.phone = challenge.phone
        touchSettings(a)
        keepOnly(s, body.strOrNull("refreshToken"))
        return settingsJson(a)
    }

    /** Closes the account: its phone and email are free again and every session ends. */
    private fun deactivate(a: Account, body: JsonObject) {
        checkSecret(a, body, "password")
        a.closed = true
        a.phone = null
        a.email = null
        sessions.removeIf { it.accountId == a.id }
    }

    private fun export(a: Account) = json(
        mapOf(
            "settings" to settingsJson(a),
            "lists" to a.lists.values.filterNot { it.deleted }.map { JsonObject(it.data) },
            "tasks" to a.tasks.values.filterNot { it.deleted }.map { JsonObject(it.data) },
            "items" to a.items.values.filterNot { it.deleted }.map { JsonObject(it.data) },
        ),
    )

    private fun feedback(a: Account, body: JsonObject): JsonElement {
        val message = body.str("message").trim().ifEmpty { throw Refusal(422, "VALIDATION_FAILED", listOf("message" to "REQUIRED")) }
        a.feedback += message
        println("[backend stand-in] feedback from ${a.id}: $message")
        return json(mapOf("received" to a.feedback.size))
    }

    private fun onboardingSeen(a: Account): JsonElement {
        if (a.settings["onboardingSeenAt"] == JsonNull) {
            a.settings["onboardingSeenAt"] = JsonPrimitive(clock.instant().toString())
            touchSettings(a)
        }
        return settingsJson(a)
    }

    // ------------------------------------------------------------------ plan and billing

    /** End of Plus: each paid payment adds its months, from its payment or the end of the previous period. */
    private fun plusUntil(a: Account): Instant? =
        a.payments.filter { it.status == "paid" && it.paidAt != null }.sortedBy { it.paidAt }.fold(null as Instant?) { until, p ->
            val start = if (until != null && until > p.paidAt!!) until else p.paidAt!!
            start.atOffset(ZoneOffset.UTC).plusMonths(p.months).toInstant()
        }

    private fun isPlus(a: Account) = plusUntil(a)?.let { it > clock.instant() } == true

    private fun planJson(a: Account) = if (isPlus(a)) {
        json(mapOf("plan" to "plus", "plusUntil" to plusUntil(a).toString(), "features" to PLUS_FEATURES))
    } else {
        json(mapOf("plan" to "free", "plusUntil" to plusUntil(a)?.toString(), "maxLists" to FREE_LISTS, "statsDays" to FREE_STATS_DAYS, "features" to emptyList<String>()))
    }

    private fun checkout(a: Account, body: JsonObject): JsonElement {
        val (code, months, price) = PLANS.firstOrNull { it.first == body.str("planCode") }
            ?: throw Refusal(422, "VALIDATION_FAILED", listOf("planCode" to "UNKNOWN"))
        val payment = Payment(newId(), code, months.toLong(), price, clock.instant())
        a.payments += payment
        return json(mapOf("paymentId" to payment.id, "redirectUrl" to "$origin/pay/${payment.id}"))
    }

    private fun paymentJson(p: Payment) = mapOf(
        "id" to p.id, "planCode" to p.planCode, "status" to p.status, "amount" to p.amount,
        "createdAt" to p.createdAt.toString(), "paidAt" to p.paidAt?.toString(), "ref" to p.ref,
    )

    /** The payment page: this stand-in has no gateway, so the payment stays pending. */
    private fun payPage(id: String) = Reply(
        200, null,
        text = "<html><body><p>Payment $id: billing stand-in, no gateway. The payment stays unpaid.</p></body></html>",
    )

    // ------------------------------------------------------------------ sync

    private fun push(a: Account, body: JsonObject) = json(
        mapOf(
            "results" to body.array("mutations").map { m ->
                m as JsonObject
                val id = m.str("mutationId")
                a.applied.getOrPut(id) {
                    try {
                        mutate(a, m.str("entity"), m.str("op"), m.str("entityId"), m["fields"] as? JsonObject ?: JsonObject(emptyMap()))
                        json(mapOf("mutationId" to id, "status" to "applied"))
                    } catch (r: Refusal) {
                        json(mapOf("mutationId" to id, "status" to "rejected", "code" to r.code,
                            "fieldErrors" to r.fieldErrors.map { mapOf("field" to it.first, "code" to it.second) }))
                    }
                }
            },
        ),
    )

    private fun mutate(a: Account, entity: String, op: String, id: String, f: JsonObject) {
        val now = JsonPrimitive(clock.instant().toString())
        if (entity == "settings") return updateSettings(a, f)
        val rows = a.rows(entity)
        val row = rows[id]
        when (op) {
            "create" -> {
                if (row != null) return
                val created = Row(mutableMapOf("id" to JsonPrimitive(id), "createdAt" to now))
                when (entity) {
                    "list" -> created.data += mapOf("isDefault" to JsonPrimitive(false),
                        "position" to JsonPrimitive((a.lists.values.maxOfOrNull { it.data["position"]!!.jsonPrimitive.content.toInt() } ?: -1) + 1))
                    "task" -> created.data += mapOf("priority" to JsonPrimitive("MEDIUM"), "status" to JsonPrimitive("OPEN"))
                    else -> {
                        val taskId = f.str("taskId")
                        val siblings = a.items.values.filter { !it.deleted && it.str("taskId") == taskId }
                        created.data += mapOf("done" to JsonPrimitive(false), "position" to JsonPrimitive(siblings.size))
                        if (siblings.size >= CHECKLIST_LIMIT) throw Refusal(422, "CHECKLIST_LIMIT_REACHED")
                    }
                }
                if (entity == "list" && a.lists.values.count { !it.deleted && it.data["isDefault"] != JsonPrimitive(true) } >= maxLists(a)) {
                    throw Refusal(422, "PLAN_LIMIT_REACHED")
                }
                write(a, entity, created, f, creating = true)
                rows[id] = created
            }
            "update" -> write(a, entity, live(row), f, creating = false)
            "delete" -> (row ?: throw Refusal(404, "ENTITY_DELETED")).takeUnless { it.deleted }?.let { r ->
                if (entity == "list") deleteList(a, id, r)
                r.deleted = true
                r.data["updatedAt"] = now
            }
            "restore" -> (row ?: throw Refusal(404, "ENTITY_DELETED")).apply { deleted = false; data["updatedAt"] = now }
            "reorderItems" -> reorder(a, id, live(row), f)
            else -> throw Refusal(422, "VALIDATION_FAILED", listOf("op" to "UNKNOWN"))
        }
        a.log += entity to id
        // A task's checklist counts change with its items.
        if (entity == "task_item") rows[id]?.str("taskId")?.let { a.log += "task" to it }
    }

    private fun live(row: Row?): Row = row?.takeUnless { it.deleted } ?: throw Refusal(409, "ENTITY_DELETED")

    /** Checks [f] against [entity]'s fields and rules, then writes it into [row]. */
    private fun write(a: Account, entity: String, row: Row, f: JsonObject, creating: Boolean) {
        val unknown = f.keys - FIELDS.getValue(entity)
        if (unknown.isNotEmpty()) throw Refusal(422, "VALIDATION_FAILED", unknown.map { it to "UNKNOWN_FIELD" })
        for (key in REQUIRED_TEXT.getValue(entity)) {
            if ((creating || key in f) && f.strOrNull(key).isNullOrBlank()) throw Refusal(422, "VALIDATION_FAILED", listOf(key to "REQUIRED"))
        }
        for ((key, allowed) in ENUMS) {
            if (key in f && f.strOrNull(key) !in allowed) throw Refusal(422, "VALIDATION_FAILED", listOf(key to "INVALID"))
        }
        val now = JsonPrimitive(clock.instant().toString())
        if (entity == "task") {
            f.strOrNull("listId")?.let { if (a.lists[it]?.deleted != false) throw Refusal(422, "ENTITY_DELETED", listOf("listId" to "NOT_FOUND")) }
            f.strOrNull("focusDate")?.let { day ->
                val focused = a.tasks.values.count { it !== row && !it.deleted && it.str("status") == "OPEN" && it.str("focusDate") == day }
                if (focused >= FOCUS_LIMIT) throw Refusal(422, "FOCUS_LIMIT_REACHED")
            }
            if ("status" in f && "completedAt" !in f) row.data["completedAt"] = if (f.strOrNull("status") == "DONE") now else JsonNull
        }
        if (entity == "task_item") {
            if (creating && a.tasks[f.str("taskId")]?.deleted != false) throw Refusal(422, "ENTITY_DELETED", listOf("taskId" to "NOT_FOUND"))
            if ("done" in f && "doneAt" !in f) row.data["doneAt"] = if (f["done"]?.jsonPrimitive?.booleanOrNull == true) now else JsonNull
        }
        row.data += f
        row.data["updatedAt"] = now
    }

    /** The default list stays; a deleted list's tasks move to the default list. */
    private fun deleteList(a: Account, id: String, row: Row) {
        if (row.data["isDefault"] == JsonPrimitive(true)) throw Refusal(422, "VALIDATION_FAILED", listOf("id" to "DEFAULT_LIST"))
        val inbox = a.inbox().key
        a.tasks.filterValues { it.str("listId") == id }.forEach { (taskId, task) ->
            task.data["listId"] = JsonPrimitive(inbox)
            a.log += "task" to taskId
        }
    }

    /** `fields.itemIds` must name exactly the task's live items; they take positions 0..n-1. */
    private fun reorder(a: Account, taskId: String, task: Row, f: JsonObject) {
        val ids = f.array("itemIds").map { it.jsonPrimitive.content }
        val live = a.items.filterValues { !it.deleted && it.str("taskId") == taskId }
        if (ids.toSet() != live.keys || ids.size != live.size) throw Refusal(422, "CHECKLIST_ORDER_CONFLICT")
        ids.forEachIndexed { i, id ->
            live.getValue(id).data["position"] = JsonPrimitive(i)
            a.log += "task_item" to id
        }
        task.data["updatedAt"] = JsonPrimitive(clock.instant().toString())
    }

    private fun updateSettings(a: Account, f: JsonObject) {
        val unknown = f.keys - FIELDS.getValue("settings")
        if (unknown.isNotEmpty()) throw Refusal(422, "VALIDATION_FAILED", unknown.map { it to "UNKNOWN_FIELD" })
        f.strOrNull("timezone")?.let { if (runCatching { ZoneId.of(it) }.isFailure) throw Refusal(422, "VALIDATION_FAILED", listOf("timezone" to "INVALID")) }
        if ("theme" in f && f.strOrNull("theme") !in ENUMS.getValue("theme")) throw Refusal(422, "VALIDATION_FAILED", listOf("theme" to "INVALID"))
        f.strOrNull("name")?.let { a.name = it }
        a.settings += f - "name"
        touchSettings(a)
    }

    private fun changes(a: Account, query: Map<String, String>): JsonElement {
        val from = query["cursor"]?.let { c -> c.toIntOrNull()?.takeIf { it in 0..a.log.size } ?: throw Refusal(409, "CURSOR_INVALID") } ?: 0
        val to = minOf(a.log.size, from + (query["limit"]?.toIntOrNull() ?: 100).coerceIn(1, 500))
        val changes = a.log.subList(from, to).distinct().map { (entity, id) ->
            if (entity == "settings") {
                mapOf("entity" to entity, "id" to id, "data" to settingsJson(a))
            } else {
                val row = a.rows(entity).getValue(id)
                mapOf("entity" to entity, "id" to id, "deleted" to row.deleted, "data" to copyOf(a, entity, row))
            }
        }
        return json(mapOf("changes" to changes, "nextCursor" to to.toString(), "hasMore" to (to < a.log.size)))
    }

    /** A row as the app reads it: tasks carry their checklist counts. */
    private fun copyOf(a: Account, entity: String, row: Row): JsonObject {
        if (entity != "task") return JsonObject(row.data)
        val items = a.items.values.filter { !it.deleted && it.str("taskId") == row.str("id") }
        return JsonObject(row.data + mapOf("checklistTotal" to JsonPrimitive(items.size), "checklistDone" to JsonPrimitive(items.count { it.data["done"] == JsonPrimitive(true) })))
    }

    /** `GET lists/{id}` and `GET tasks/{id}` (the task with its items): the live server copy. */
    private fun entityCopy(method: String, route: String, a: Account): JsonElement {
        val parts = route.split('/')
        val entity = mapOf("lists" to "list", "tasks" to "task")[parts[0]]
        if (method != "GET" || parts.size != 2 || entity == null) throw Refusal(404, "NOT_FOUND")
        val row = a.rows(entity)[parts[1]]?.takeUnless { it.deleted } ?: throw Refusal(404, "NOT_FOUND")
        if (entity == "list") return copyOf(a, entity, row)
        val items = a.items.values.filter { !it.deleted && it.str("taskId") == parts[1] }.map { JsonObject(it.data) }
        return JsonObject(copyOf(a, entity, row) + ("items" to JsonArray(items)))
    }

    private fun maxLists(a: Account) = if (isPlus(a)) Int.MAX_VALUE else FREE_LISTS

    // ------------------------------------------------------------------ stats

    /** Completions from the account's tasks, days in the account's time zone; Plus only. */
    private fun stats(a: Account, query: Map<String, String>): JsonElement {
        if (!isPlus(a)) throw Refusal(403, "PLAN_REQUIRED")
        fun day(key: String) = query[key]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: throw Refusal(422, "VALIDATION_FAILED", listOf(key to "INVALID"))
        val from = day("from")
        val to = day("to")
        val granularity = query["granularity"]?.takeIf { it in setOf("day", "week", "month") }
            ?: throw Refusal(422, "VALIDATION_FAILED", listOf("granularity" to "INVALID"))
        val zone = runCatching { ZoneId.of(a.settings["timezone"]!!.jsonPrimitive.content) }.getOrDefault(ZoneId.of("Asia/Tehran"))
        val weekStart = a.settings["weekStartsOn"]!!.jsonPrimitive.content.toInt()
        fun date(row: Row, key: String) = row.str(key)?.let { Instant.parse(it).atZone(zone).toLocalDate() }
        val tasks = a.tasks.values.filterNot { it.deleted }
        val done = tasks.filter { it.str("status") == "DONE" }.mapNotNull { t -> date(t, "completedAt")?.let { t to it } }
        val created = tasks.mapNotNull { date(it, "createdAt") }
        val inRange = done.filter { it.second in from..to }
        val days = Duration.between(from.atStartOfDay(), to.atStartOfDay()).toDays() + 1
        val previous = done.count { it.second in from.minusDays(days)..from.minusDays(1) }
        val buckets = mutableListOf<Map<String, Any?>>()
        var start = from
        while (start <= to) {
            var end = start
            while (end < to && !boundary(end.plusDays(1), granularity, weekStart)) end = end.plusDays(1)
            val bucket = inRange.filter { it.second in start..end }
            buckets += mapOf(
                "start" to start.toString(), "end" to end.toString(), "completed" to bucket.size,
                "created" to created.count { it in start..end },
                "byPriority" to bucket.groupingBy { it.first.str("priority") ?: "MEDIUM" }.eachCount(),
            )
            start = end.plusDays(1)
        }
        val best = inRange.groupingBy { it.second }.eachCount().entries.sortedBy { it.key }.maxByOrNull { it.value }
        val summary = mapOf(
            "completed" to inRange.size,
            "created" to created.count { it in from..to },
            "previous" to mapOf("completed" to previous, "difference" to inRange.size - previous),
            "bestDay" to best?.let { mapOf("date" to it.key.toString(), "completed" to it.value) },
            // A task without a list counts in the default list.
            "byList" to inRange.groupingBy { (it.first.str("listId")?.let(a.lists::get) ?: a.inbox().value).str("name") }.eachCount()
                .entries.sortedByDescending { it.value }.map { mapOf("name" to it.key, "count" to it.value) },
        )
        return json(mapOf("summary" to summary, "buckets" to buckets))
    }

    /** Whether a new bucket starts on [d]; [weekStart] counts 0 = Sunday. */
    private fun boundary(d: LocalDate, granularity: String, weekStart: Int) = when (granularity) {
        "week" -> d.dayOfWeek.value % 7 == weekStart
        "month" -> d.dayOfMonth == 1
        else -> true
    }

    private fun ok(body: Any) = Reply(200, json(body))

    private fun token(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))

    private fun newId() = UUID.randomUUID().toString()

    private companion object {
        const val MAX_ATTEMPTS = 5
        val CODE_LIFETIME: Duration = Duration.ofMinutes(10)
        const val MIN_PASSWORD = 8
        const val FOCUS_LIMIT = 3
        const val CHECKLIST_LIMIT = 50
        const val FREE_LISTS = 3
        const val FREE_STATS_DAYS = 30
        val PLUS_FEATURES = listOf("lists", "stats", "breakdowns", "heatmap", "stacking")

        /** Plus plans: code, months, price in toman. */
        val PLANS = listOf(Triple("plus_1m", 1, 49_000L), Triple("plus_3m", 3, 129_000L), Triple("plus_12m", 12, 449_000L))
        val FIELDS = mapOf(
            "list" to setOf("name", "position"),
            "task" to setOf("title", "notes", "dueDate", "dueAt", "remindAt", "focusDate", "priority", "status",
                "completedAt", "listId", "recurrence", "seriesId", "recurrenceParentId"),
            "task_item" to setOf("taskId", "title", "done", "doneAt", "position"),
            "settings" to setOf("theme", "timezone", "weekStartsOn", "weekendDays", "name"),
        )
        val REQUIRED_TEXT = mapOf("list" to listOf("name"), "task" to listOf("title"), "task_item" to listOf("title"))
        val ENUMS = mapOf(
            "priority" to setOf("HIGH", "MEDIUM", "LOW"),
            "status" to setOf("OPEN", "DONE"),
            "theme" to setOf("SYSTEM", "LIGHT", "DARK"),
        )
    }
}

/** An Iranian mobile number as `+989xxxxxxxxx`, from any usual spelling, or null. */
fun normalizePhone(raw: String): String? {
    val digits = raw.filter { it.isDigit() }.removePrefix("98").removePrefix("0")
    return if (digits.length == 10 && digits.startsWith("9")) "+98$digits" else null
}

private fun phoneOrRefuse(raw: String) = normalizePhone(raw)
    ?: throw Refusal(422, "INVALID_IRANIAN_MOBILE", listOf("phone" to "INVALID_IRANIAN_MOBILE"))

private fun JsonObject.strOrNull(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

private fun JsonObject.str(key: String): String =
    strOrNull(key) ?: throw Refusal(422, "VALIDATION_FAILED", listOf(key to "REQUIRED"))

private fun JsonObject.array(key: String): JsonArray =
    (this[key] as? JsonArray) ?: throw Refusal(422, "VALIDATION_FAILED", listOf(key to "REQUIRED"))

/** Plain Kotlin values (maps, lists, strings, numbers, booleans, null) as JSON. */
fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to json(it.value) })
    is Iterable<*> -> JsonArray(value.map(::json))
    else -> JsonPrimitive(value.toString())
}
