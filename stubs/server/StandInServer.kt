/*
 * Stands for the app's server: the main API (BASE_URL, served under /api/) and the JD service
 * (JD_BASE_URL, under /jd/). A small HTTP server on 127.0.0.1 with a free port that the tests and
 * the start command run in the same JVM. It loads its start data from data.json (copied onto the
 * test class path), keeps everything in memory, answers every call in the app's envelope and
 * records the requests it gets. The members at the end of StandInServer are the test hooks; they
 * take and give only JDK types, because tests call them from Robolectric's sandbox.
 * Endpoints: Accounts.kt (users, sign-in, addresses, devices, ads), Stores.kt (countries, areas,
 * stores, items, time slots), Orders.kt (orders, coupons, schedules, payments, wallet).
 */
package com.briverex.standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** One request as it reached the server (path with its /api or /jd prefix, header names lower-case). */
class Recorded(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
    val status: Int
) {
    override fun toString() = "$method $path $query $body -> $status"
}

/** A refused call: the HTTP code and the message the app shows. */
class Fail(val code: Int, message: String) : RuntimeException(message)

/** A list answered one page at a time (size: the call's own limit, else page_size), with page_info worked out from it. */
class Paged(val items: List<JsonElement>, val page: Int, val size: Int? = null)

/** A refusal the app reads from the envelope (its code and message) of an HTTP 200 answer. */
class Refused(val code: Int, val message: String)

/** An answer that is not the envelope (the gateway page, the coverage KML). */
class Raw(val type: String, val text: String)

/** One call to a handler: the path parameters, the query, the body and the signed-in user. */
class Call internal constructor(
    private val server: StandInServer,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: JsonObject,
    private val params: List<String>
) {
    val user: JsonObject? = server.userOfAuthorization(headers["authorization"])

    /** The token the call carries, if any; answers about the signed-in user hand it back. */
    val token: String? = headers["authorization"]?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }

    /** The signed-in user, or the refusal every account call gives a guest. */
    fun me(): JsonObject = user ?: throw Fail(401, "Please sign in to continue")

    /** A query value, with empty and "null" values read as absent. */
    fun q(name: String): String? = query[name]?.takeIf { it.isNotBlank() && it != "null" }

    /** A numeric path parameter; anything else is an unknown record. */
    fun id(index: Int = 0): Int = params[index].toIntOrNull() ?: throw Fail(404, "Not found")

    val countryId: Int? get() = headers["country-id"]?.toIntOrNull()
    val page: Int get() = q("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
}

internal class Route(val method: String, val pattern: Regex, val handler: (Call) -> Any?)

class StandInServer {

    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = ArrayList<Route>()
    private val recorded = CopyOnWriteArrayList<Recorded>()
    private val inFlight = AtomicInteger()
    private val start: JsonObject = javaClass.classLoader.getResourceAsStream("data.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }

    /** The state: the start data made ready (see reset) and everything the calls changed since. */
    internal lateinit var db: JsonObject
    private var nextId = 5000

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"
    val jdBaseUrl: String get() = "http://127.0.0.1:$port/jd/"

    init {
        accountRoutes()
        storeRoutes()
        orderRoutes()
        reset()
        http.executor = Executors.newCachedThreadPool { Thread(it, "stand-in-server").apply { isDaemon = true } }
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
    }

    internal fun on(method: String, path: String, handler: (Call) -> Any?) {
        routes += Route(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), handler)
    }

    internal fun newId(): Int = nextId++

    private fun serve(exchange: HttpExchange) {
        inFlight.incrementAndGet()
        try {
            val method = exchange.requestMethod.uppercase()
            val path = exchange.requestURI.path
            val query = parseQuery(exchange.requestURI.rawQuery)
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.firstOrNull().orEmpty() }
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val (status, type, text) = respond(method, path, query, headers, body)
            recorded += Recorded(method, path, query, headers, body, status)
            val bytes = text.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } finally {
            inFlight.decrementAndGet()
        }
    }

    private fun respond(
        method: String, path: String, query: Map<String, String>, headers: Map<String, String>, body: String
    ): Triple<Int, String, String> = synchronized(this) {
        try {
            val (route, match) = routes.asSequence().filter { it.method == method }
                .mapNotNull { route -> route.pattern.matchEntire(path)?.let { route to it } }
                .firstOrNull() ?: throw Fail(404, "Not found")
            val json = body.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }
            val call = Call(this, query, headers, json as? JsonObject ?: JsonObject(), match.groupValues.drop(1))
            when (val result = route.handler(call)) {
                is Raw -> Triple(200, result.type, result.text)
                is Refused -> Triple(200, JSON_TYPE, envelope(false, result.code, result.message, null, JsonNull.INSTANCE))
                is Paged -> Triple(200, JSON_TYPE, envelope(true, 200, null, pageOf(result), pageData(result)))
                else -> Triple(200, JSON_TYPE, envelope(true, 200, null, null, json(result)))
            }
        } catch (fail: Fail) {
            Triple(fail.code, JSON_TYPE, envelope(false, fail.code, fail.message, null, JsonNull.INSTANCE))
        } catch (e: Exception) {
            Triple(500, JSON_TYPE, envelope(false, 500, e.toString(), null, JsonNull.INSTANCE))
        }
    }

    private fun pageData(paged: Paged): JsonArray {
        val size = paged.size ?: db.int("page_size")
        return json(paged.items.drop((paged.page - 1) * size).take(size)) as JsonArray
    }

    private fun pageOf(paged: Paged): JsonObject {
        val size = paged.size ?: db.int("page_size")
        val pages = maxOf(1, (paged.items.size + size - 1) / size)
        return obj(
            "page_count" to pages, "current_page" to paged.page,
            "next_page" to (if (paged.page < pages) paged.page + 1 else null), "item_count" to paged.items.size
        )
    }

    private fun envelope(ok: Boolean, code: Int, message: String?, page: JsonObject?, data: JsonElement): String {
        val count = if (data is JsonArray) data.size() else 1
        return GSON.toJson(obj(
            "status" to ok, "code" to code, "message" to message,
            "page_info" to (page ?: obj("page_count" to 1, "current_page" to 1, "next_page" to null, "item_count" to count)),
            "data" to data
        ))
    }

    // ---- state ----

    /**
     * Back to the start data: seeded users' addresses, cards, orders and schedules become records
     * of their own, with dates counted from now.
     */
    fun reset() = synchronized(this) {
        db = start.deepCopy()
        nextId = 5000
        for (name in listOf("addresses", "cards", "orders", "schedules", "transactions", "charges", "devices",
            "installs", "contact", "pinned", "events", "mails", "sms", "redemptions", "used_coupons")) db.add(name, JsonArray())
        db.add("tokens", JsonObject())
        val now = Instant.now()
        for (user in db.list("users")) {
            val id = user.int("id")
            user.addProperty("created_at", iso(now.minusSeconds(90L * 86400)))
            user.remove("addresses").asJsonArray.objs().forEach {
                it.addProperty("user_id", id); it.addProperty("created_at", user.str("created_at")); db.arr("addresses").add(it)
            }
            user.remove("cards").asJsonArray.objs().forEach {
                it.addProperty("user_id", id); it.addProperty("is_saved", true); db.arr("cards").add(it)
            }
            user.remove("orders").asJsonArray.objs().forEach { db.arr("orders").add(seedOrder(id, it)) }
            user.remove("schedules").asJsonArray.objs().forEach { s ->
                val laundry = laundry(s.int("laundry"))
                db.arr("schedules").add(obj(
                    "id" to s.int("id"), "user_id" to id, "laundry_id" to laundry.int("id"), "address_id" to s.int("address"),
                    "config_id" to s.int("config_id"), "fast" to s.bool("fast"), "status" to "active", "created_at" to iso(now),
                    "pickup" to slotTime(s.int("pickup_slot"), LocalDate.now().plusDays(s.int("pickup_in_days").toLong())),
                    "delivery" to slotTime(s.int("delivery_slot"), LocalDate.now().plusDays(s.int("delivery_in_days").toLong()))
                ))
            }
        }
        recorded.clear()
    }

    private fun seedOrder(userId: Int, seed: JsonObject): JsonObject {
        val pickupDay = LocalDate.now().plusDays(seed.int("pickup_in_days").toLong())
        val pickup = slotTime(seed.int("pickup_slot"), pickupDay)
        val order = newOrder(
            userId, laundry(seed.int("laundry")), seed.int("address"), pickup,
            slotTime(seed.int("delivery_slot"), LocalDate.now().plusDays(seed.int("delivery_in_days").toLong())),
            seed.bool("fast"), seed.arr("items").map { line -> line.asJsonArray.let { Triple(it[0].asInt, it[1].asInt, it[2].asInt) } }
        )
        order.addProperty("id", seed.int("id"))
        order.addProperty("status", seed.int("status"))
        val placed = minOf(instantOf(pickup.str("start")).minusSeconds(86400), Instant.now().minusSeconds(7200))
        order.addProperty("placed_at", iso(placed))
        order.addProperty("updated_at", iso(placed))
        if (seed.has("driver_id")) order.addProperty("driver_id", seed.int("driver_id"))
        // A payment of -1 pays what is left of the bill.
        seed.arr("payments").forEach { p ->
            val (method, amount) = p.asJsonArray.let { it[0].asInt to it[1].asDouble }
            addPayment(order, method, if (amount < 0) totals(order).remaining else amount)
        }
        return order
    }

    // ---- records shared by the endpoint files ----

    internal fun userOfAuthorization(header: String?): JsonObject? {
        val token = header?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val id = db.obj("tokens")?.get(token)?.asInt ?: return null
        return db.list("users").firstOrNull { it.int("id") == id }
    }

    internal fun newToken(user: JsonObject): String =
        UUID.randomUUID().toString().also { db.obj("tokens")!!.addProperty(it, user.int("id")) }

    internal fun user(id: Int): JsonObject = db.list("users").firstOrNull { it.int("id") == id } ?: throw Fail(404, "User not found")

    internal fun country(id: Int): JsonObject? = db.list("countries").firstOrNull { it.int("id") == id }

    internal fun laundry(id: Int): JsonObject = db.list("laundries").firstOrNull { it.int("id") == id }
        ?: throw Fail(404, "This store is not available")

    internal fun laundryOfBranch(branchId: Int): JsonObject = db.list("laundries").firstOrNull { it.obj("branch")!!.int("id") == branchId }
        ?: throw Fail(404, "This store is not available")

    internal fun areaWithGovernorate(areaId: Int): Pair<JsonObject, JsonObject>? {
        for (governorate in db.list("governorates"))
            governorate.list("areas").firstOrNull { it.int("id") == areaId }?.let { return it to governorate }
        return null
    }

    internal fun countryOfLaundry(laundry: JsonObject): Int =
        laundry.arr("areas").firstOrNull()?.let { areaWithGovernorate(it.asInt)?.second?.int("country_id") } ?: 0

    /**
     * The slot (data.json "slots") on the day, as the server hands it out: its id is the day (days
     * since 1970) times SLOT_IDS_PER_DAY plus the slot's own id, so that it names both.
     */
    internal fun slotTime(slotId: Int, day: LocalDate): JsonObject {
        val slot = db.list("slots").first { it.int("id") == slotId }
        fun at(hour: String) = iso(LocalDateTime.of(day, java.time.LocalTime.parse(hour)).atZone(zone()).toInstant())
        return obj("id" to day.toEpochDay().toInt() * SLOT_IDS_PER_DAY + slotId, "status" to "active",
            "start" to at(slot.str("from")!!), "end" to at(slot.str("to")!!))
    }

    /** The store's slot that an id from slotTime names, or null when it names none of them. */
    internal fun slotOfId(laundry: JsonObject, id: Int): JsonObject? =
        branchSlots(laundry).firstOrNull { it.int("id") == id % SLOT_IDS_PER_DAY }
            ?.let { slotTime(it.int("id"), LocalDate.ofEpochDay((id / SLOT_IDS_PER_DAY).toLong())) }

    // ---- test hooks (JDK types only) ----

    /** Every request the server got since the last reset, oldest first. */
    val requests: List<Recorded> get() = ArrayList(recorded)

    /** The requests whose method matches and whose path ends with the given text. */
    fun requests(method: String, pathEnd: String): List<Recorded> =
        recorded.filter { it.method == method && it.path.endsWith(pathEnd) }

    /** True while a request is being answered. */
    fun busy(): Boolean = inFlight.get() > 0

    /**
     * Runs one call as the app would make it, signed in as the given seeded user when email is
     * given, and returns the envelope as JSON text. It is not recorded.
     */
    fun call(method: String, path: String, body: String?, email: String?): String = synchronized(this) {
        val headers = HashMap<String, String>()
        if (email != null) headers["authorization"] = "Bearer " + newToken(db.list("users").first { it.str("email") == email })
        val (pathOnly, rawQuery) = path.split("?", limit = 2).let { it[0] to it.getOrNull(1) }
        respond(method, pathOnly, parseQuery(rawQuery), headers, body.orEmpty()).third
    }

    /** A token the server accepts for the seeded user with this e-mail. */
    fun tokenFor(email: String): String = synchronized(this) { newToken(db.list("users").first { it.str("email") == email }) }

    /** The last code sent by SMS to the number (any form: "+965 5551 2345", "96555512345"). */
    fun smsCode(phone: String): String? = synchronized(this) {
        db.list("sms").lastOrNull { it.str("phone") == digits(phone) }?.str("code")
    }

    /** The last link mailed to the address (password reset or e-mail verification). */
    fun mailLink(email: String): String? = synchronized(this) {
        db.list("mails").lastOrNull { it.str("to") == email.trim().lowercase() }?.str("link")
    }

    /** The texts sent through the contact-us form. */
    fun contactMessages(): List<String> = synchronized(this) { db.list("contact").map { it.str("text").orEmpty() } }

    /** The ids of the gateway charges made so far. */
    fun chargeIds(): List<Int> = synchronized(this) { db.list("charges").map { it.int("id") } }

    /**
     * Where the gateway's page for the charge goes on: ".../success" once the charge is paid, else
     * ".../failure". Either address answers the transaction's status.
     */
    fun chargeResultUrl(chargeId: Int): String = synchronized(this) { resultUrl(charge(chargeId)) }

    /** The gateway reports the charge paid, with what paying it does (orders paid, wallet topped up). */
    fun markChargePaid(chargeId: Int) = synchronized(this) { payCharge(chargeId) }

    /** The newest app version and the oldest one still allowed, which devices/update-token compares against. */
    fun setAppVersions(latest: String, minimum: String) = synchronized(this) {
        db.add("app_versions", obj("latest" to latest, "minimum" to minimum))
    }

    /** Moves an order on (OrderStatus ids: 3 out for pickup, 4 collected, 7 out for delivery, 8 delivered ...). */
    fun setOrderStatus(orderId: Int, status: Int) = synchronized(this) {
        val order = db.list("orders").first { it.int("id") == orderId }
        order.addProperty("status", status)
        if ((status == 3 || status == 7) && order.int("driver_id") == 0)
            order.addProperty("driver_id", db.list("drivers").first().int("id"))
    }

    /** Adds an active country like Bahrain under another id, with the names given as a JSON object. */
    fun addCountry(id: Int, names: String) = synchronized(this) {
        db.arr("countries").add(db.list("countries")[1].deepCopy().apply { addProperty("id", id); add("name", JsonParser.parseString(names)) })
    }

    /** Removes or brings back the stored splash advertisements. */
    fun setSplashAds(on: Boolean) = synchronized(this) {
        db.add("advertisements", if (on) start.arr("advertisements").deepCopy() else JsonArray())
    }

    fun stop() = http.stop(0)

    companion object {
        internal const val JSON_TYPE = "application/json"
        internal const val SLOT_IDS_PER_DAY = 100
        internal val GSON: Gson = GsonBuilder().serializeNulls().create()
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

        internal fun zone(): ZoneId = ZoneId.systemDefault()
        internal fun iso(instant: Instant): String = ISO.format(instant)

        /** A date-time the app sends back: ISO with Z or an offset, or "yyyy-MM-dd HH:mm:ss" local. */
        internal fun instantOrNull(text: String?): Instant? {
            val t = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return runCatching { OffsetDateTime.parse(t).toInstant() }.getOrNull()
                ?: runCatching { LocalDateTime.parse(t.replace(' ', 'T')).atZone(zone()).toInstant() }.getOrNull()
        }

        internal fun instantOf(text: String?): Instant = instantOrNull(text) ?: throw Fail(422, "Invalid date: $text")

        internal fun dateOrNull(text: String?): LocalDate? {
            val t = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return runCatching { LocalDate.parse(t.take(10)) }.getOrNull().takeIf { t.length == 10 }
                ?: instantOrNull(t)?.atZone(zone())?.toLocalDate()
        }

        internal fun digits(text: String?): String = text.orEmpty().filter { it.isDigit() }

        internal fun money(value: Double): Double = Math.round(value * 1000) / 1000.0

        private fun parseQuery(raw: String?): Map<String, String> =
            raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate { pair ->
                val (k, v) = pair.split("=", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
    }
}

/** The one server of this JVM, started on first use. */
object StandIn {
    val server: StandInServer by lazy { StandInServer() }
}

// ---- JSON helpers ----

internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> add(k.toString(), json(v)) } }
    is Iterable<*> -> JsonArray().apply { value.forEach { add(json(it)) } }
    else -> throw IllegalArgumentException("Not JSON: $value")
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { (k, v) -> add(k, json(v)) } }

/** An {en, ar} text. */
internal fun text(en: String, ar: String = en): JsonObject = obj("en" to en, "ar" to ar)

private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }

internal fun JsonObject.int(key: String): Int = value(key)?.asInt ?: 0
internal fun JsonObject.num(key: String): Double = value(key)?.asDouble ?: 0.0
internal fun JsonObject.bool(key: String): Boolean = value(key)?.asBoolean ?: false
internal fun JsonObject.str(key: String): String? = value(key)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
internal fun JsonObject.obj(key: String): JsonObject? = value(key)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.arr(key: String): JsonArray = value(key) as? JsonArray ?: JsonArray().also { add(key, it) }
internal fun JsonObject.list(key: String): List<JsonObject> = arr(key).objs()
internal fun JsonObject.ints(key: String): List<Int> = arr(key).map { it.asInt }
internal fun JsonArray.objs(): List<JsonObject> = map { it.asJsonObject }

/** Copies the named members (those present) of this object into a new one. */
internal fun JsonObject.pick(vararg keys: String): JsonObject =
    JsonObject().also { copy -> keys.forEach { k -> get(k)?.let { copy.add(k, it.deepCopy()) } } }
