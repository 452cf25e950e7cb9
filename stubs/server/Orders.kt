/*
 * Stands for the app's server (see StandInServer.kt): orders (placing with totals worked out from
 * the held prices, the branch's delivery charge and minimum order and the redeemed codes; states,
 * rescheduling, items, cancelling, tracking, rating), coupons, schedules, and paying: the wallet,
 * cards and the payment gateway, whose charges stay unpaid until a test marks them paid.
 */
package com.briverex.standin

import com.briverex.standin.StandInServer.Companion.SLOT_IDS_PER_DAY
import com.briverex.standin.StandInServer.Companion.dateOrNull
import com.briverex.standin.StandInServer.Companion.digits
import com.briverex.standin.StandInServer.Companion.instantOf
import com.briverex.standin.StandInServer.Companion.iso
import com.briverex.standin.StandInServer.Companion.money
import com.briverex.standin.StandInServer.Companion.zone
import com.google.gson.JsonObject
import java.time.Instant
import kotlin.random.Random

private const val CANCELLED = 10
private const val WALLET = 3
private const val GIFT = 4

/** What an order costs and what is left to pay. */
internal class Totals(
    val items: Double, val discount: Double, val topUp: Double, val deliveryFee: Double, val delivery: Double,
    val cleanAlone: Double, val paid: Double
) {
    val total = money(items - discount + topUp + delivery + cleanAlone)
    val remaining = money(maxOf(0.0, total - paid))
}

internal fun StandInServer.orderRoutes() {
    // ---- the user's orders ----
    on("GET", "/api/users/listOrders") { c ->
        val orders = db.list("orders").filter { it.int("user_id") == c.me().int("id") }.sortedByDescending { it.int("id") }
            .filter { order ->
                val status = order.int("status")
                when {
                    c.q("has_pending_payment") == "true" -> pendingPayment(order)
                    c.q("status") == "current" -> status < 8
                    c.q("status") == "history" -> status >= 8
                    else -> true
                }
            }
        Paged(orders.map { orderJson(it) }, c.page)
    }
    on("GET", "/api/users/orders/{id}") { c -> orderJson(ownOrder(c, c.id())) }
    on("GET", "/api/users/blacklist-configurations") { c ->
        val user = c.me()
        obj("outstandingBalance" to outstanding(user), "userBlacklistConfigurations" to if (blocked(user)) blacklistJson(user) else null)
    }
    on("GET", "/api/jc-credit/outstanding") { c -> obj("outstandingBalance" to outstanding(c.me())) }
    on("GET", "/api/orders/configurations") { c ->
        db.obj("order_configurations")!!.deepCopy().apply {
            addProperty("orders_count", db.list("orders").count { it.int("user_id") == c.me().int("id") })
        }
    }

    // ---- placing and changing orders ----
    on("POST", "/api/orders") { c -> orderNestJson(placeOrder(c.me(), c.body)) }
    on("PATCH", "/api/orders/{id}") { c -> orderJson(reschedule(ownOrder(c, c.id()), c.body)) }
    on("PATCH", "/api/orders/{id}/items") { c ->
        val order = ownOrder(c, c.id())
        if (!open(timers(order).items)) throw Fail(400, "Items can no longer be changed on this order")
        val laundry = laundry(order.int("laundry_id"))
        val lines = c.body.list("order_basket").filter { it.int("quantity") > 0 }.map {
            price(laundry, it.int("item_id"), it.int("service_id"), order.bool("fast"))
                ?: throw Fail(400, "An item is not offered by this store")
            Triple(it.int("item_id"), it.int("service_id"), it.int("quantity"))
        }
        order.add("items", json(lines.map { (item, service, quantity) -> obj("item_id" to item, "service_id" to service, "quantity" to quantity) }))
        order.addProperty("basket_type", if (lines.isEmpty()) 1 else 2)
        order.addProperty("updated_at", iso(Instant.now()))
        orderJson(order)
    }
    on("GET", "/api/orders/cancellation-reasons") { db.arr("cancellation_reasons") }
    on("POST", "/api/orders/cancel") { c ->
        val order = ownOrder(c, c.body.int("order_id"))
        if (!open(timers(order).cancel)) throw Fail(400, "This order can no longer be cancelled")
        val reason = db.list("cancellation_reasons").firstOrNull { it.int("id") == c.body.int("order_reason_id") }
            ?: throw Fail(404, "Please choose a reason")
        if (reason.bool("has_note") && c.body.str("reason").isNullOrBlank()) throw Fail(422, "Please tell us why you are cancelling")
        order.addProperty("status", CANCELLED)
        order.add("cancellation", obj("reason_id" to reason.int("id"), "note" to c.body.str("reason")))
        null
    }
    on("GET", "/api/orders/{id}/tracking") { c ->
        val order = ownOrder(c, c.id())
        val status = order.int("status")
        if (status != 3 && status != 7) throw Fail(400, "This order is not on its way")
        val driver = db.list("drivers").first { it.int("id") == order.int("driver_id") }
        val country = country(countryOfLaundry(laundry(order.int("laundry_id"))))!!
        obj(
            "schedule_date" to order.obj(if (status == 3) "pickup" else "delivery")!!.str("start"),
            "type" to if (status == 3) "pickup" else "delivery", "car_detail_id" to 1, "driver_id" to driver.int("id"),
            "driver" to driver.pick("id", "first_name", "last_name"), "code" to "BRX-${order.int("id")}",
            "orderId" to order.int("id").toString(), "deliver_by" to "driver",
            "country" to obj("id" to country.int("id"), "tracking_icon" to country.str("tracking_icon"), "tracking_logo" to country.str("tracking_logo"))
        )
    }
    on("GET", "/api/orders/rating-questions") { db.obj("rating_question") }
    on("POST", "/api/orders/rate") { c ->
        val order = ownOrder(c, c.body.int("order_id"))
        if (order.int("status") !in 8..9) throw Fail(400, "This order can't be rated yet")
        if (order.has("rating")) throw Fail(400, "You already rated this order")
        val rating = c.body.int("rating")
        if (rating !in 1..5) throw Fail(422, "Please choose a rating")
        val answers = db.obj("rating_question")!!.list("answers").map { it.int("id") }
        if (c.body.list("answers").any { it.int("id") !in answers }) throw Fail(422, "Unknown answer")
        order.add("rating", c.body.pick("rating", "comment", "answers"))
        db.arr("reviews").add(obj("laundry" to order.int("laundry_id"), "user" to order.int("user_id"), "order_id" to order.int("id"),
            "rating" to rating, "comment" to c.body.str("comment").orEmpty(), "created_at" to iso(Instant.now()), "status" to "pending"))
        null
    }

    // ---- coupons ----
    on("GET", "/jd/coupons") { c ->
        val laundryId = c.q("laundryId")?.toIntOrNull()
        val coupons = db.list("coupons").filter { coupon ->
            (c.q("isShownToUser") != "true" || coupon.bool("shown")) &&
                (c.q("type") == null || coupon.str("type").equals(c.q("type"), ignoreCase = true)) &&
                (c.q("showActiveCoupons") != "true" || coupon.int("expires_in_days") >= 0) &&
                (laundryId == null || coupon.int("laundry_id") == 0 || coupon.int("laundry_id") == laundryId) &&
                (c.user == null || !used(c.user, coupon))
        }.sortedBy { it.int("id") }.let { if (c.q("sortValue") == "DESC") it.reversed() else it }
        Paged(coupons.map { obj("code" to it.str("code"), "campaign" to obj("message" to it.obj("message"))) }, c.page, c.q("limit")?.toIntOrNull())
    }
    // The app reads a refused code from the envelope (a code outside 200..203 and the message).
    on("POST", "/api/coupons/redeem") { c -> try { redeem(c) } catch (fail: Fail) { Refused(fail.code, fail.message.orEmpty()) } }

    // ---- schedules ----
    on("GET", "/api/schedule-order-configs") { c ->
        db.list("schedule_order_configs").filter { c.q("status") == null || it.str("status") == c.q("status") }
    }
    on("GET", "/api/user-schedules") { c -> schedulesOf(c).map { scheduleJson(it) } }
    on("PATCH", "/api/user-schedules/{id}") { c ->
        val schedule = ownSchedule(c)
        val b = c.body
        if (b.has("scheduledOrderConfigId")) schedule.addProperty("config_id", activeConfig(b.int("scheduledOrderConfigId")).int("id"))
        b.obj("pickup")?.let { schedule.add("pickup", it.pick("id", "status", "start", "end")) }
        b.obj("delivery")?.let { schedule.add("delivery", it.pick("id", "status", "start", "end")) }
        for ((key, idKey) in listOf("pickup" to "pickupTimeSlotId", "delivery" to "deliveryTimeSlotId")) if (b.has(idKey))
            schedule.add(key, slotOfId(laundry(schedule.int("laundry_id")), b.int(idKey)) ?: throw Fail(400, "This time is not offered by this store"))
        if (b.has("tatServiceId")) schedule.addProperty("fast", b.int("tatServiceId") == 2)
        b.str("status")?.let { schedule.addProperty("status", it) }
        if (!instantOf(schedule.obj("delivery")!!.str("start")).isAfter(instantOf(schedule.obj("pickup")!!.str("start"))))
            throw Fail(400, "The delivery must come after the collection")
        schedule.addProperty("updated_at", iso(Instant.now()))
        scheduleJson(schedule)
    }
    on("DELETE", "/api/user-schedules/{id}") { c -> db.arr("schedules").remove(ownSchedule(c)); null }
    on("GET", "/api/order-schedules/next") { c ->
        schedulesOf(c).filter { it.str("status") == "active" }.map { schedule ->
            val (pickup, delivery) = nextOccurrence(schedule)
            val laundry = laundry(schedule.int("laundry_id"))
            obj("id" to schedule.int("id"), "uid" to "SCH-${schedule.int("id")}", "type" to "scheduled",
                "pickupAt" to pickup.str("start"), "deliveryAt" to delivery.str("start"), "isFastService" to schedule.bool("fast"),
                "countryId" to countryOfLaundry(laundry), "groupId" to laundry.int("group_id"), "userId" to schedule.int("user_id"),
                "pickupAddressId" to schedule.int("address_id"), "deliveryAddressId" to schedule.int("address_id"),
                "pickupTimeslotId" to pickup.int("id"), "deliveryTimeslotId" to delivery.int("id"),
                "laundryBranchId" to laundry.obj("branch")!!.int("id"), "laundryName" to laundry.obj("name")!!.str("en"),
                "isLaundry" to (laundry.int("group_id") == 1), "laundry" to nestLaundry(laundry), "pickupTime" to pickup,
                "createdAt" to schedule.str("created_at"), "updatedAt" to schedule.str("created_at"))
        }
    }

    // ---- paying: the wallet, cards and the gateway ----
    on("GET", "/api/orders/{id}/payment") { c ->
        val order = ownOrder(c, c.id())
        val t = totals(order)
        val laundry = laundry(order.int("laundry_id"))
        obj(
            "item_count" to order.list("items").sumOf { it.int("quantity") }, "item_merchandise_count" to 0,
            "bill_amount_total" to t.total, "bill_amount_remaining" to t.remaining, "bill_amount_items" to t.items,
            "bill_amount_merchandise" to 0, "extra_charges" to t.topUp, "extra_discounts" to t.discount, "service_charge" to 0,
            "delivery_charge" to t.delivery, "tax" to 0, "is_fast_service" to order.bool("fast"), "is_paid" to (t.remaining <= 0),
            "payments" to billLines(order, t),
            "available_payment_methods" to laundry.obj("branch")!!.ints("payment_methods").map { id ->
                paymentMethodJson(db.list("payment_methods").first { it.int("id") == id })
            },
            "tap_config" to db.obj("tap_config")
        )
    }
    on("POST", "/api/payments/pay") { c ->
        val user = c.me()
        val order = ownOrder(c, c.body.int("order_id"))
        val remaining = totals(order).remaining
        if (remaining <= 0) throw Fail(400, "This order is already paid")
        when (c.body.int("payment_method_id")) {
            WALLET -> walletPay(user, order, c.body.num("amount").takeIf { it > 0 }?.coerceAtMost(remaining) ?: remaining)
            1 -> order.addProperty("cash", true)
            else -> throw Fail(400, "Please pay with this method on the payment page")
        }
        val t = totals(order)
        obj("id" to order.int("id"), "bill_amount_total" to t.total, "bill_amount_remaining" to t.remaining, "is_paid" to (t.remaining <= 0),
            "payment_method" to paymentMethodJson(db.list("payment_methods").first { it.int("id") == c.body.int("payment_method_id") }))
    }
    on("GET", "/api/users/wallet-transactions") { c ->
        val user = c.me()
        obj("ishtirakat_balance" to user.num("ishtirakat_balance"), "gift_balance" to user.num("gift_balance"),
            "transactions" to db.list("transactions").filter { it.int("user_id") == user.int("id") }.reversed().map { transactionJson(it) })
    }
    on("POST", "/api/payments/charge-request") { c -> chargeRequest(c.me(), c.body) }
    on("GET", "/api/gateway/{id}") { c ->
        val charge = charge(c.id())
        Raw("text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=${resultUrl(charge)}\"></head>" +
            "<body><h1>Payment</h1><p>Amount: ${charge.num("amount")}</p><a href=\"${resultUrl(charge)}\">Continue</a></body></html>")
    }
    on("GET", "/api/gateway/{id}/{result}") { c -> transactionStatus(charge(c.id())) }
    on("POST", "/api/ooredoo/otp") { c ->
        val number = digits(c.body.str("phone_ext").orEmpty() + c.body.str("phone").orEmpty())
        if (number.length < 7) throw Fail(422, "Please enter a valid phone number")
        val transaction = c.body.str("transaction_id")?.takeIf { it.isNotBlank() } ?: "otp-${newId()}"
        db.arr("sms").add(obj("phone" to number, "code" to "%04d".format(Random.nextInt(10000)), "via" to "ooredoo",
            "transaction_id" to transaction, "verified" to false))
        obj("transaction_id" to transaction)
    }
    on("GET", "/api/users/user-cards") { c -> cardsOf(c).map { cardJson(it) } }
    on("GET", "/api/users/user-cards/count") { c -> obj("count" to cardsOf(c).size) }
    on("POST", "/api/users/user-cards") { c ->
        val user = c.me()
        val card = db.list("cards").firstOrNull { it.int("user_id") == user.int("id") && it.str("uid") == c.body.str("uid") }
            ?: obj("id" to newId(), "user_id" to user.int("id")).also { db.arr("cards").add(it) }
        c.body.entrySet().forEach { (key, value) -> card.add(key, value.deepCopy()) }
        null
    }
    on("DELETE", "/api/users/user-cards/{id}") { c ->
        db.arr("cards").remove(cardsOf(c, false).firstOrNull { it.int("id") == c.id() } ?: throw Fail(404, "Card not found"))
        null
    }
}

// ---- orders ----

internal fun StandInServer.newOrder(
    userId: Int, laundry: JsonObject, addressId: Int, pickup: JsonObject, delivery: JsonObject, fast: Boolean,
    items: List<Triple<Int, Int, Int>>
): JsonObject = obj(
    "id" to newId(), "user_id" to userId, "laundry_id" to laundry.int("id"), "address_id" to addressId,
    "pickup" to pickup, "delivery" to delivery, "fast" to fast, "basket_type" to if (items.isEmpty()) 1 else 2,
    "items" to items.map { (item, service, quantity) -> obj("item_id" to item, "service_id" to service, "quantity" to quantity) },
    "status" to 1, "payments" to emptyList<Any>(), "special_instruction" to "",
    "placed_at" to iso(Instant.now()), "updated_at" to iso(Instant.now())
)

private fun StandInServer.ownOrder(c: Call, id: Int): JsonObject =
    db.list("orders").firstOrNull { it.int("id") == id && it.int("user_id") == c.me().int("id") } ?: throw Fail(404, "Order not found")

private fun StandInServer.placeOrder(user: JsonObject, b: JsonObject): JsonObject {
    if (b.int("userId") != user.int("id")) throw Fail(403, "Not allowed")
    val laundry = laundryOfBranch(b.int("laundryBranchId"))
    val branch = laundry.obj("branch")!!
    val address = address(user, b.int("pickupAddressId"))
    address(user, b.int("deliveryAddressId"))
    if (address.int("area_id") !in laundry.ints("areas")) throw Fail(400, "This store does not serve the area of your address")
    if (blocked(user)) throw Fail(400, db.obj("blacklist_configuration")!!.obj("description")!!.str("en")!!)
    val fast = b.bool("isFastService")
    if (fast && !branch.bool("has_fast_service")) throw Fail(400, "This store has no express service")
    val pickupAt = instantOf(b.str("pickupAt"))
    val pickup = collectionTimes(laundry, pickupAt.atZone(zone()).toLocalDate())
        .firstOrNull { it.int("id") == b.int("pickupTimeslotId") && instantOf(it.str("start")) == pickupAt }
        ?: throw Fail(400, "This collection time is no longer available")
    val deliveryAt = instantOf(b.str("deliveryAt"))
    val delivery = deliveryTimes(laundry, deliveryAt.atZone(zone()).toLocalDate(), pickupAt, if (fast) "2" else "1")
        .firstOrNull { it.int("id") == b.int("deliveryTimeslotId") && instantOf(it.str("start")) == deliveryAt }
        ?: throw Fail(400, "Please choose a later delivery time")
    val lines = b.list("items").map {
        if (it.int("quantity") <= 0 || price(laundry, it.int("itemId"), it.int("serviceId"), fast) == null)
            throw Fail(400, "An item in your basket is not offered by this store")
        Triple(it.int("itemId"), it.int("serviceId"), it.int("quantity"))
    }
    val order = newOrder(user.int("id"), laundry, address.int("id"), pickup, delivery, fast, lines)
    order.addProperty("special_instruction", b.str("specialInstruction").orEmpty())
    order.addProperty("clean_alone", b.bool("isCleanAlone") && branch.bool("has_clean_alone"))
    b.str("code")?.takeIf { it.isNotBlank() }?.let { code ->
        val coupon = usableCoupon(user, code, laundry.int("id"))
        if (coupon.str("type") != "voucher") throw Fail(400, "This code can't be used when ordering")
        applyCoupon(user, order, coupon)
    }
    // Codes other than vouchers were redeemed at checkout before ordering: they take effect now.
    db.list("redemptions").filter { it.int("user_id") == user.int("id") && it.int("laundry_id").let { id -> id == 0 || id == laundry.int("id") } }
        .forEach { redemption ->
            applyCoupon(user, order, db.list("coupons").first { it.str("code") == redemption.str("code") })
            db.arr("redemptions").remove(redemption)
        }
    if (b.int("scheduledOrderConfigId") > 0) {
        db.arr("schedules").add(obj("id" to newId(), "user_id" to user.int("id"), "laundry_id" to laundry.int("id"),
            "address_id" to address.int("id"), "config_id" to activeConfig(b.int("scheduledOrderConfigId")).int("id"), "fast" to fast,
            "status" to "active", "pickup" to pickup, "delivery" to delivery, "created_at" to iso(Instant.now())))
    }
    db.arr("orders").add(order)
    return order
}

/** New collection and delivery times, each only while its window is open and only to an open slot. */
private fun StandInServer.reschedule(order: JsonObject, b: JsonObject): JsonObject {
    if (order.int("status") == CANCELLED) throw Fail(400, "This order is cancelled")
    val laundry = laundry(order.int("laundry_id"))
    val windows = timers(order)
    var pickup = order.obj("pickup")!!
    b.obj("pickup_time")?.takeIf { instantOf(it.str("start")) != instantOf(pickup.str("start")) }?.let { wanted ->
        if (!open(windows.pickup)) throw Fail(400, "The collection time can no longer be changed")
        val start = instantOf(wanted.str("start"))
        pickup = collectionTimes(laundry, start.atZone(zone()).toLocalDate()).firstOrNull { instantOf(it.str("start")) == start }
            ?: throw Fail(400, "This collection time is no longer available")
    }
    var delivery = order.obj("delivery")!!
    b.obj("delivery_time")?.takeIf { instantOf(it.str("start")) != instantOf(delivery.str("start")) }?.let { wanted ->
        if (!open(windows.delivery)) throw Fail(400, "The delivery time can no longer be changed")
        delivery = wanted
    }
    val deliveryStart = instantOf(delivery.str("start"))
    delivery = deliveryTimes(laundry, deliveryStart.atZone(zone()).toLocalDate(), instantOf(pickup.str("start")), if (order.bool("fast")) "2" else "1")
        .firstOrNull { instantOf(it.str("start")) == deliveryStart } ?: throw Fail(400, "Please choose a later delivery time")
    order.add("pickup", pickup)
    order.add("delivery", delivery)
    order.addProperty("updated_at", iso(Instant.now()))
    return order
}

internal fun StandInServer.totals(order: JsonObject): Totals {
    val laundry = laundry(order.int("laundry_id"))
    val branch = laundry.obj("branch")!!
    val items = money(order.list("items").sumOf { (price(laundry, it.int("item_id"), it.int("service_id"), order.bool("fast")) ?: 0.0) * it.int("quantity") })
    val deduction = order.obj("deduction")
    // The store's own campaign comes before any code, as the checkout shows it.
    val discount = money(when {
        laundry.obj("campaign") != null -> items * laundry.obj("campaign")!!.num("percentage") / 100
        deduction == null -> 0.0
        deduction.str("discount_type") == "Percentage" -> items * deduction.num("value") / 100
        else -> minOf(deduction.num("value"), items)
    })
    val topUp = money(maxOf(0.0, branch.num("amount_minimum_order") - (items - discount)))
    val fee = if (branch.bool("is_logistics")) branch.num("delivery_service") else branch.num("delivery_charge")
    return Totals(items, discount, topUp, fee, if (order.has("free_delivery")) 0.0 else fee,
        if (order.bool("clean_alone")) branch.num("clean_alone_amount") else 0.0, order.list("payments").sumOf { it.num("amount") })
}

internal fun StandInServer.addPayment(order: JsonObject, methodId: Int, amount: Double) {
    if (amount > 0) order.arr("payments").add(obj("method_id" to methodId, "amount" to money(amount)))
}

/** Delivered or completed and not fully paid: what the outstanding balance is made of. */
private fun StandInServer.pendingPayment(order: JsonObject) = order.int("status") in 8..9 && totals(order).remaining > 0

private fun StandInServer.outstanding(user: JsonObject) =
    money(db.list("orders").filter { it.int("user_id") == user.int("id") && pendingPayment(it) }.sumOf { totals(it).remaining })

/** The blacklist configuration stops a user whose unpaid orders reach its count (or amount). */
private fun StandInServer.blocked(user: JsonObject): Boolean {
    val config = db.obj("blacklist_configuration")!!
    val unpaid = db.list("orders").count { it.int("user_id") == user.int("id") && pendingPayment(it) }
    return unpaid > 0 && if (config.str("type") == "amount") outstanding(user) >= config.num("amount") else unpaid >= config.int("count")
}

private fun StandInServer.blacklistJson(user: JsonObject) = db.obj("blacklist_configuration")!!.deepCopy().apply {
    addProperty("country_id", user.int("country_id"))
}

internal class Windows(val pickup: JsonObject?, val delivery: JsonObject?, val cancel: JsonObject?, val items: JsonObject?)

/** From placing the order until: an hour before collection (collection, before pick-up), an hour before delivery, collection. */
private fun timers(order: JsonObject): Windows {
    val status = order.int("status")
    val pickup = instantOf(order.obj("pickup")!!.str("start"))
    val delivery = instantOf(order.obj("delivery")!!.str("start"))
    fun window(openUntil: Int, end: Instant) =
        if (status < openUntil) obj("id" to 1, "status" to "active", "start" to order.str("placed_at"), "end" to iso(end)) else null
    return Windows(window(3, pickup.minusSeconds(3600)), window(7, delivery.minusSeconds(3600)), window(3, pickup), window(4, pickup))
}

private fun open(window: JsonObject?): Boolean {
    val now = Instant.now()
    return window != null && !now.isBefore(instantOf(window.str("start"))) && now.isBefore(instantOf(window.str("end")))
}

private fun StandInServer.methodName(id: Int): JsonObject = db.list("payment_methods").firstOrNull { it.int("id") == id }?.obj("name")
    ?: if (id == GIFT) text("Gift credit", "رصيد الهدايا") else text("Payment", "دفعة")

/** The bill as the order screens list it: charges (ids outside the payment methods), then what was paid. */
private fun StandInServer.billLines(order: JsonObject, t: Totals): List<JsonObject> {
    fun line(id: Int, name: JsonObject, color: String, amount: Double) = obj("id" to id, "name" to name, "color" to color, "amount" to money(amount))
    val lines = arrayListOf(line(100, text("Items", "القطع"), "#212121", t.items))
    if (t.discount > 0) lines += line(104, text("Discount", "الخصم"), "#2E7D32", -t.discount)
    if (t.topUp > 0) lines += line(105, text("Minimum order top-up", "تكملة الحد الأدنى"), "#212121", t.topUp)
    lines += line(102, text("Delivery fee", "رسوم التوصيل"), "#212121", t.deliveryFee)
    if (t.cleanAlone > 0) lines += line(106, text("Clean alone", "غسيل منفصل"), "#212121", t.cleanAlone)
    order.list("payments").forEach { lines += line(it.int("method_id"), methodName(it.int("method_id")), "#2E7D32", it.num("amount")) }
    return lines
}

private fun statusJson(status: JsonObject) = status.pick("id", "name", "color").apply {
    add("description", status.obj("name"))
    addProperty("has_payment_button", status.int("id") in 4..9)
    addProperty("has_tracking_button", status.int("id") == 3 || status.int("id") == 7)
    addProperty("background_color", status.str("color"))
    addProperty("font_color", "#FFFFFF")
}

private fun StandInServer.couponJson(code: String?) =
    db.list("coupons").firstOrNull { it.str("code") == code }?.let { obj("code" to it.str("code"), "campaign" to obj("message" to it.obj("message"))) }

internal fun StandInServer.orderJson(order: JsonObject): JsonObject {
    val laundry = laundry(order.int("laundry_id"))
    val branch = laundry.obj("branch")!!
    val t = totals(order)
    val status = order.int("status")
    val windows = timers(order)
    val address = db.list("addresses").firstOrNull { it.int("id") == order.int("address_id") }?.let { addressJson(it) }
    val deduction = order.obj("deduction")
    val fast = order.bool("fast")
    val basket = order.list("items").map { line ->
        val item = catalog(laundry).flatMap { category -> category.list("items").map { it to category } }.first { it.first.int("id") == line.int("item_id") }
        val normal = price(laundry, line.int("item_id"), line.int("service_id"), false)!!
        val express = price(laundry, line.int("item_id"), line.int("service_id"), true)!!
        val quantity = line.int("quantity")
        val unit = if (fast) express else normal
        obj("id" to line.int("item_id"), "item_id" to line.int("item_id"), "category_id" to item.second.int("id"), "name" to item.first.obj("name"),
            "image" to text(""), "unit_price" to unit, "unit_price_fast" to express, "quantity" to quantity,
            "quantity_fast" to if (fast) quantity else 0, "total_price" to money(unit * quantity),
            "total_price_fast" to if (fast) money(express * quantity) else 0.0, "service_id" to line.int("service_id"),
            "service_name" to db.list("services").first { it.int("id") == line.int("service_id") }.obj("name"),
            "group_id" to laundry.int("group_id"), "status" to true, "is_free" to false, "price" to money(unit * quantity))
    }
    val paymentStatus = when {
        t.remaining <= 0 -> 2
        t.paid > 0 -> 3
        else -> 1
    }
    return obj(
        "id" to order.int("id"), "unique_id" to "BRX-${order.int("id")}", "type" to if (order.int("basket_type") == 1) "easy_order" else "enter_items",
        "item_merchandise_count" to 0, "bill_amount_total" to t.total, "bill_amount_remaining" to t.remaining,
        "bill_amount_items" to t.items, "bill_amount_merchandise" to 0, "is_fast_service" to fast, "is_paid" to (t.remaining <= 0),
        "is_tracking_enabled" to branch.bool("has_tracking"), "special_instruction" to order.str("special_instruction").orEmpty(),
        "placed_at" to order.str("placed_at"), "updated_at" to order.str("updated_at"), "laundry_branch_id" to branch.int("id"),
        "userId" to order.int("user_id"), "pickup_address_id" to order.int("address_id"), "delivery_address_id" to order.int("address_id"),
        "pickup_timeslot_id" to order.obj("pickup")!!.int("id"), "delivery_timeslot_id" to order.obj("delivery")!!.int("id"),
        "statuses_user_id" to status, "laundry_branch" to branchJson(laundry),
        "payment_status" to db.list("payment_statuses").first { it.int("id") == paymentStatus },
        "log_free_delivery_order" to order.obj("free_delivery")?.let {
            obj("id" to order.int("id"), "deducted_delivery_charge" to t.deliveryFee, "new_delivery_charge" to 0, "orderId" to order.int("id"),
                "coupon" to couponJson(it.str("code")))
        },
        "pickup_address" to address, "delivery_address" to address,
        "order_deduction" to deduction?.let {
            obj("id" to order.int("id"), "discount_percentage" to if (it.str("discount_type") == "Percentage") it.num("value") else 0.0,
                "discount_amount" to t.discount, "discount_type" to it.str("discount_type"), "orderId" to order.int("id").toString(),
                "coupon" to couponJson(it.str("code")))
        },
        "laundry" to laundryJson(laundry), "status" to statusJson(db.list("statuses").first { it.int("id") == status }),
        "show_payment_button" to (t.remaining > 0 && status in 4..9), "show_tracking_button" to (branch.bool("has_tracking") && (status == 3 || status == 7)),
        "show_rating_button" to (status in 8..9 && !order.has("rating")), "basket" to basket,
        "accept_coupon_redeeming" to (deduction == null && !order.has("free_delivery") && t.remaining > 0 && status < 8),
        "tracking" to obj("driver_id" to order.int("driver_id")), "payments" to billLines(order, t),
        "pickup_time" to order.obj("pickup"), "delivery_time" to order.obj("delivery"), "pickup_timer" to windows.pickup,
        "delivery_timer" to windows.delivery, "cancel_timer" to windows.cancel, "items_timer" to windows.items,
        "amount_minimum_order" to branch.num("amount_minimum_order"), "pending_cancellation" to false,
        "show_minimum_order_button" to (t.topUp > 0)
    )
}

/** The store as the camel-case order and schedule answers carry it (whole amounts). */
private fun StandInServer.nestLaundry(laundry: JsonObject): JsonObject {
    val branch = laundry.obj("branch")!!
    val (rating, count) = ratingOf(laundry)
    return obj("id" to laundry.int("id"), "name" to laundry.obj("name"), "imageLogo" to text(""), "imageBackdrop" to text(""),
        "amountDeliveryCharge" to branch.num("delivery_charge").toInt(), "amountMinimumOrder" to branch.num("amount_minimum_order").toInt(),
        "groupId" to laundry.int("group_id"), "description" to text(""), "ratingCount" to count, "ratingValue" to rating,
        "type" to laundry.str("type"), "countryId" to countryOfLaundry(laundry), "status" to "active",
        "createdAt" to iso(Instant.EPOCH), "updatedAt" to iso(Instant.EPOCH))
}

private fun StandInServer.orderNestJson(order: JsonObject): JsonObject {
    val laundry = laundry(order.int("laundry_id"))
    val t = totals(order)
    return obj(
        "id" to order.int("id"), "uid" to "BRX-${order.int("id")}", "type" to if (order.int("basket_type") == 1) "easy_order" else "enter_items",
        "pickupAt" to order.obj("pickup")!!.str("start"), "deliveryAt" to order.obj("delivery")!!.str("start"),
        "itemCount" to order.list("items").sumOf { it.int("quantity") }, "itemMerchandiseCount" to 0, "billAmountItems" to t.items,
        "billAmountMerchandise" to 0, "billAmountTotal" to t.total, "billAmountRemaining" to t.remaining, "commission" to 0,
        "extraCharges" to t.topUp, "extraDiscounts" to t.discount, "serviceCharge" to 0, "deliveryCharge" to t.delivery,
        "amountMinimumOrder" to laundry.obj("branch")!!.num("amount_minimum_order"), "tax" to 0, "isFastService" to order.bool("fast"),
        "isPaid" to (t.remaining <= 0), "isRated" to order.has("rating"), "isAssigned" to (order.int("driver_id") > 0),
        "isTrackingEnabled" to laundry.obj("branch")!!.bool("has_tracking"), "specialInstruction" to order.str("special_instruction").orEmpty(),
        "createdAt" to order.str("placed_at"), "updatedAt" to order.str("updated_at"), "countryId" to countryOfLaundry(laundry),
        "groupId" to laundry.int("group_id"), "userId" to order.int("user_id"), "statusUserId" to order.int("status"),
        "paymentStatusId" to if (t.remaining <= 0) 2 else 1, "pickupAddressId" to order.int("address_id"),
        "deliveryAddressId" to order.int("address_id"), "pickupTimeslotId" to order.obj("pickup")!!.int("id"),
        "deliveryTimeslotId" to order.obj("delivery")!!.int("id"), "laundryBranchId" to laundry.obj("branch")!!.int("id"),
        "laundryName" to laundry.obj("name")!!.str("en"), "isLaundry" to (laundry.int("group_id") == 1),
        "laundry" to nestLaundry(laundry), "pickupTime" to order.obj("pickup")
    )
}

// ---- coupons ----

private fun StandInServer.used(user: JsonObject, coupon: JsonObject) =
    db.list("used_coupons").any { it.int("user_id") == user.int("id") && it.str("code") == coupon.str("code") }

/** The code as a user may use it now at this store (0: any store). */
private fun StandInServer.usableCoupon(user: JsonObject, code: String?, laundryId: Int): JsonObject {
    val coupon = db.list("coupons").firstOrNull { it.str("code").equals(code?.trim(), ignoreCase = true) }
        ?: throw Fail(404, "This code is not valid")
    if (coupon.int("expires_in_days") < 0) throw Fail(400, "This code has expired")
    if (used(user, coupon) || db.list("redemptions").any { it.int("user_id") == user.int("id") && it.str("code") == coupon.str("code") })
        throw Fail(400, "You have already used this code")
    if (coupon.int("laundry_id") != 0 && laundryId != 0 && coupon.int("laundry_id") != laundryId) throw Fail(400, "This code is not valid at this store")
    return coupon
}

private fun StandInServer.applyCoupon(user: JsonObject, order: JsonObject, coupon: JsonObject) {
    val key = if (coupon.str("type") == "FreeDelivery") "free_delivery" else "deduction"
    if (order.has(key)) throw Fail(400, "A code is already applied to this order")
    order.add(key, coupon.pick("code", "type", "discount_type", "value"))
    db.arr("used_coupons").add(obj("user_id" to user.int("id"), "code" to coupon.str("code")))
}

/**
 * redeem_page 3 is the wallet (gift codes add credit); with an order the code applies to it now;
 * at checkout a voucher goes with the new order and other codes wait for it.
 */
private fun StandInServer.redeem(c: Call): JsonObject {
    val user = c.me()
    val b = c.body
    val laundryId = b.int("laundry_id").takeIf { it > 0 } ?: b.int("laundry_branch_id").takeIf { it > 0 }?.let { laundryOfBranch(it).int("id") } ?: 0
    val coupon = usableCoupon(user, b.str("code"), laundryId)
    val type = coupon.str("type")
    var amount = coupon.num("value")
    when {
        b.int("redeem_page") == 3 -> {
            if (type != "gift") throw Fail(400, "This code can only be used on an order")
            walletCredit(user, "gift_balance", amount, coupon.obj("message")!!, coupon.str("code"))
            db.arr("used_coupons").add(obj("user_id" to user.int("id"), "code" to coupon.str("code")))
        }
        type == "gift" -> throw Fail(400, "Redeem this code in your wallet")
        b.int("order_id") > 0 -> {
            val order = ownOrder(c, b.int("order_id"))
            if (order.int("status") >= 8 || totals(order).remaining <= 0) throw Fail(400, "Codes can no longer be applied to this order")
            applyCoupon(user, order, coupon)
            if (type == "FreeDelivery") amount = totals(order).deliveryFee
        }
        else -> {
            if (type != "voucher") db.arr("redemptions").add(obj("user_id" to user.int("id"), "code" to coupon.str("code"), "laundry_id" to laundryId))
            if (type == "FreeDelivery" && laundryId > 0) laundry(laundryId).obj("branch")!!.let {
                amount = if (it.bool("is_logistics")) it.num("delivery_service") else it.num("delivery_charge")
            }
        }
    }
    val language = c.headers["accept-language"]?.take(2)?.takeIf { it == "ar" } ?: "en"
    val percentage = coupon.str("discount_type") == "Percentage"
    return obj("amount" to amount, "code" to coupon.str("code"), "type" to type, "message" to coupon.obj("message")!!.str(language),
        "discount_type" to coupon.str("discount_type"), "discount_percentage" to if (percentage) coupon.num("value") / 100 else 0.0,
        "discount_amount" to if (percentage) 0.0 else coupon.num("value"))
}

// ---- schedules ----

private fun StandInServer.activeConfig(id: Int) =
    db.list("schedule_order_configs").firstOrNull { it.int("id") == id && it.str("status") == "active" } ?: throw Fail(400, "Please choose how often to repeat")

private fun StandInServer.schedulesOf(c: Call): List<JsonObject> {
    val user = c.me()
    if (c.q("user_id")?.toIntOrNull()?.let { it != user.int("id") } == true) throw Fail(403, "Not allowed")
    val countryId = c.q("country_id")?.toIntOrNull()
    return db.list("schedules").filter {
        it.int("user_id") == user.int("id") && (countryId == null || countryOfLaundry(laundry(it.int("laundry_id"))) == countryId)
    }
}

private fun StandInServer.ownSchedule(c: Call) =
    db.list("schedules").firstOrNull { it.int("id") == c.id() && it.int("user_id") == c.me().int("id") } ?: throw Fail(404, "Schedule not found")

/** The schedule's next collection and delivery: its first ones moved on by whole repeats until they lie ahead. */
private fun StandInServer.nextOccurrence(schedule: JsonObject): Pair<JsonObject, JsonObject> {
    val interval = db.list("schedule_order_configs").first { it.int("id") == schedule.int("config_id") }.int("intervalBetweenOrders").toLong().coerceAtLeast(1)
    val pickup = schedule.obj("pickup")!!
    val delivery = schedule.obj("delivery")!!
    var shift = 0L
    while (instantOf(pickup.str("start")).plusSeconds(shift * 86400).isBefore(Instant.now())) shift += interval
    fun moved(time: JsonObject) = slotTime(time.int("id") % SLOT_IDS_PER_DAY, dateOrNull(time.str("start"))!!.plusDays(shift))
    return moved(pickup) to moved(delivery)
}

private fun StandInServer.scheduleJson(schedule: JsonObject): JsonObject {
    val laundry = laundry(schedule.int("laundry_id"))
    val branch = laundry.obj("branch")!!
    val (pickup, delivery) = nextOccurrence(schedule)
    val (rating, count) = ratingOf(laundry)
    return obj(
        "id" to schedule.int("id"), "groupId" to laundry.int("group_id"), "userId" to schedule.int("user_id"),
        "countryId" to countryOfLaundry(laundry), "laundryBranchId" to branch.int("id"), "createdAt" to schedule.str("created_at"),
        "updatedAt" to (schedule.str("updated_at") ?: schedule.str("created_at")), "deletedAt" to null,
        "scheduledOrderConfig" to db.list("schedule_order_configs").first { it.int("id") == schedule.int("config_id") },
        "scheduledOrderConfigId" to schedule.int("config_id"), "pickup" to pickup, "delivery" to delivery,
        "pickupTimeSlotId" to pickup.int("id"), "deliveryTimeSlotId" to delivery.int("id"),
        "tatServiceId" to if (schedule.bool("fast")) 2 else 1, "status" to schedule.str("status"), "laundry" to nestLaundry(laundry),
        "laundryBranch" to obj("id" to branch.int("id"), "code" to branch.str("code"), "name" to laundry.obj("name")!!.str("en"),
            "laundryId" to laundry.int("id"), "countryId" to countryOfLaundry(laundry), "hasDiscount" to branch.bool("has_discount"),
            "laundryBag" to (5 in branch.ints("special_icons")), "hasFastService" to branch.bool("has_fast_service"),
            "showRepeatedOrder" to branch.bool("show_repeated_orders"), "hasTracking" to branch.bool("has_tracking"),
            "ratingCount" to count, "ratingValue" to rating, "status" to "active")
    )
}

// ---- wallet, gateway and cards ----

/** Adds credit to one of the balances (gift_balance or ishtirakat_balance), with its transaction. */
internal fun StandInServer.walletCredit(user: JsonObject, balance: String, amount: Double, message: JsonObject, coupon: String? = null, methodId: Int = 0) {
    if (amount <= 0) return
    user.addProperty(balance, money(user.num(balance) + amount))
    db.arr("transactions").add(obj("id" to newId(), "user_id" to user.int("id"), "transaction_type" to "credit", "amount" to money(amount),
        "message" to message, "coupon" to coupon, "method_id" to methodId, "created_at" to iso(Instant.now())))
}

/** Pays from the wallet, gift credit first; a balance below the amount pays nothing. */
private fun StandInServer.walletPay(user: JsonObject, order: JsonObject, amount: Double) {
    val gift = user.num("gift_balance")
    val credit = user.num("ishtirakat_balance")
    if (gift + credit < amount - 0.0005) throw Fail(400, "Your wallet balance is not enough for this payment")
    val fromGift = minOf(gift, amount)
    val fromCredit = money(amount - fromGift)
    user.addProperty("gift_balance", money(gift - fromGift))
    user.addProperty("ishtirakat_balance", money(credit - fromCredit))
    addPayment(order, GIFT, fromGift)
    addPayment(order, WALLET, fromCredit)
    db.arr("transactions").add(obj("id" to newId(), "user_id" to user.int("id"), "transaction_type" to "debit", "amount" to money(amount),
        "message" to text("Paid order BRX-${order.int("id")}", "دفع الطلب BRX-${order.int("id")}"), "order_id" to order.int("id"),
        "method_id" to WALLET, "created_at" to iso(Instant.now())))
}

private fun StandInServer.transactionJson(t: JsonObject): JsonObject = obj(
    "id" to t.int("id"), "transaction_type" to t.str("transaction_type"), "message" to t.obj("message"), "icon" to text(""),
    "amount" to t.num("amount"), "order_id" to t.int("order_id").takeIf { it > 0 }, "created_at" to t.str("created_at"),
    "updated_at" to t.str("created_at"), "coupon" to couponJson(t.str("coupon")),
    "payment_method" to db.list("payment_methods").firstOrNull { it.int("id") == t.int("method_id") }?.let { paymentMethodJson(it) },
    "order" to db.list("orders").firstOrNull { it.int("id") == t.int("order_id") }?.let { orderJson(it) }
)

private fun StandInServer.chargeRequest(user: JsonObject, b: JsonObject): JsonObject {
    val method = db.list("payment_methods").firstOrNull { it.int("id") == b.int("payment_method_id") && it.int("id") != 1 && it.int("id") != WALLET }
        ?: throw Fail(400, "Please choose an online payment method")
    val ownOrders = db.list("orders").filter { it.int("user_id") == user.int("id") }
    val charge = obj("id" to newId(), "user_id" to user.int("id"), "type" to b.str("type"), "method_id" to method.int("id"),
        "save_card" to b.bool("save_card"), "paid" to false, "created_at" to iso(Instant.now()))
    when (b.str("type")) {
        "order" -> {
            val order = ownOrders.firstOrNull { it.int("id") == b.int("order_id") } ?: throw Fail(404, "Order not found")
            if (totals(order).remaining <= 0) throw Fail(400, "This order is already paid")
            charge.addProperty("order_id", order.int("id"))
            charge.addProperty("amount", totals(order).remaining)
        }
        "outstanding" -> {
            val ids = b.ints("order_ids").ifEmpty { ownOrders.filter { pendingPayment(it) }.map { it.int("id") } }
            val orders = ids.map { id -> ownOrders.firstOrNull { it.int("id") == id && totals(it).remaining > 0 } ?: throw Fail(400, "Order $id has nothing to pay") }
            if (orders.isEmpty()) throw Fail(400, "You have nothing to pay")
            charge.add("order_ids", json(ids))
            charge.addProperty("amount", money(orders.sumOf { totals(it).remaining }))
        }
        "jc-credit" -> {
            val offer = db.list("offers").firstOrNull { it.int("id") == b.int("jc_credit_id") } ?: throw Fail(404, "This package is not available")
            charge.addProperty("jc_credit_id", offer.int("id"))
            charge.addProperty("amount", offer.num("base_amount"))
        }
        else -> throw Fail(400, "Unknown payment type")
    }
    db.arr("charges").add(charge)
    return obj("redirect_url" to "${baseUrl}gateway/${charge.int("id")}", "customer_id" to "cus_${user.int("id")}")
}

internal fun StandInServer.charge(id: Int): JsonObject = db.list("charges").firstOrNull { it.int("id") == id } ?: throw Fail(404, "Not found")

internal fun StandInServer.resultUrl(charge: JsonObject) = "${baseUrl}gateway/${charge.int("id")}/" + if (charge.bool("paid")) "success" else "failure"

/** The gateway's word on a charge, in both the Tap and the KNET shapes. */
private fun StandInServer.transactionStatus(charge: JsonObject): JsonObject {
    val paid = charge.bool("paid")
    val id = charge.int("id")
    val laundryName = db.list("orders").firstOrNull { it.int("id") == charge.int("order_id") }?.let { laundry(it.int("laundry_id")).obj("name") }
    return obj(
        "id" to id, "status" to if (paid) "CAPTURED" else "UNPAID", "result" to if (paid) "Captured" else "UNPAID",
        "laundry_name" to (laundryName ?: text("")), "order_id" to charge.int("order_id"), "amount" to charge.num("amount"),
        "payment_method_name" to methodName(charge.int("method_id")), "reference_id" to "ref_$id", "payment_id" to "pay_$id",
        "saved_card_id" to if (paid && charge.bool("save_card")) "card_$id" else "",
        "PaymentID" to "pay_$id", "Result" to if (paid) "CAPTURED" else "UNPAID", "PostDate" to charge.str("created_at"),
        "TranID" to "tran_$id", "Auth" to if (paid) "auth_$id" else "", "Ref" to "ref_$id", "TrackID" to "track_$id",
        "UDF1" to charge.str("type"), "UDF2" to charge.int("order_id").toString(), "UDF3" to "", "UDF4" to "", "UDF5" to ""
    )
}

/** The gateway reports the charge paid: its orders get the payment, or the wallet its credit. */
internal fun StandInServer.payCharge(chargeId: Int) {
    val charge = charge(chargeId)
    if (charge.bool("paid")) return
    charge.addProperty("paid", true)
    val method = charge.int("method_id")
    when (charge.str("type")) {
        "order" -> db.list("orders").first { it.int("id") == charge.int("order_id") }.let { addPayment(it, method, totals(it).remaining) }
        "outstanding" -> charge.ints("order_ids").forEach { id -> db.list("orders").first { it.int("id") == id }.let { addPayment(it, method, totals(it).remaining) } }
        "jc-credit" -> {
            val user = user(charge.int("user_id"))
            val offer = db.list("offers").first { it.int("id") == charge.int("jc_credit_id") }
            val name = text("${offer.str("package_name")} package", "باقة ${offer.str("package_name")}")
            walletCredit(user, "ishtirakat_balance", offer.num("base_amount"), name, methodId = method)
            walletCredit(user, "gift_balance", offer.num("free_credit"), text("Free credit with the package", "رصيد مجاني مع الباقة"))
        }
    }
}

private fun StandInServer.cardsOf(c: Call, bySaved: Boolean = true): List<JsonObject> {
    val saved = c.q("is_saved")?.toBoolean()
    return db.list("cards").filter { it.int("user_id") == c.me().int("id") && (!bySaved || saved == null || it.bool("is_saved") == saved) }
}

private fun StandInServer.cardJson(card: JsonObject): JsonObject = card.pick("id", "uid", "bin", "card_category", "card_type", "issuer",
    "issuer_country", "last4", "product_id", "product_type", "scheme", "type", "is_saved", "user_id", "payment_method_id").apply {
    addProperty("expiry_month", card.str("expiry_month"))
    addProperty("expiry_year", card.str("expiry_year"))
    addProperty("expiry_date", card.str("expiry_date") ?: "${card.str("expiry_month")}/${card.str("expiry_year")}")
    addProperty("country_id", user(card.int("user_id")).int("country_id"))
    addProperty("group_id", 1)
}
