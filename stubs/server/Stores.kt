/*
 * Stands for the app's server (see StandInServer.kt): countries, languages, governorates and
 * areas with their coverage KML, store groups, stores with their branches, item prices, free
 * items, reviews, credit offers, payment methods and the collection and delivery time slots.
 */
package com.briverex.standin

import com.briverex.standin.StandInServer.Companion.dateOrNull
import com.briverex.standin.StandInServer.Companion.instantOf
import com.briverex.standin.StandInServer.Companion.instantOrNull
import com.briverex.standin.StandInServer.Companion.iso
import com.briverex.standin.StandInServer.Companion.money
import com.briverex.standin.StandInServer.Companion.zone
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** Half the side of an area's square on the coverage map, in degrees. */
private const val AREA_HALF_SIDE = 0.008
private const val LAUNDRY_BAG = 5

internal fun StandInServer.storeRoutes() {
    on("GET", "/api/global/countries") { c ->
        db.list("countries").filter { c.q("is_active") != "true" || it.str("status") == "active" }.map { countryJson(it) }
    }
    on("GET", "/api/global/languages") { db.arr("languages") }
    on("GET", "/api/global/governorates-with-areas") { c ->
        val served = c.q("laundry_id")?.toIntOrNull()?.let { laundry(it).ints("areas") }
        db.list("governorates").filter { c.countryId == null || it.int("country_id") == c.countryId }
            .map { it to it.list("areas").filter { area -> served == null || area.int("id") in served } }
            .filter { it.second.isNotEmpty() }.map { (governorate, areas) -> governorateJson(governorate, areas) }
    }
    on("GET", "/api/global/areas/{id}") { c -> areaJson(areaWithGovernorate(c.id())?.first ?: throw Fail(404, "This area is not served")) }
    on("GET", "/api/coverage/{id}.kml") { c -> Raw("application/vnd.google-earth.kml+xml", coverageKml(c.id())) }
    on("GET", "/api/global/groups") { c ->
        val areaId = c.q("area_id")?.toIntOrNull()
        val countryId = areaId?.let { areaWithGovernorate(it)?.second?.int("country_id") } ?: c.countryId
        val stores = db.list("laundries").filter {
            (areaId == null || areaId in it.ints("areas")) && (countryId == null || countryOfLaundry(it) == countryId)
        }
        db.list("groups").filter { group -> stores.any { it.int("group_id") == group.int("id") } }.map { group ->
            group.pick("id", "keyword", "design_type", "name").apply {
                add("image", text("")); addProperty("status", "active")
                addProperty("created_at", iso(Instant.EPOCH)); addProperty("updated_at", iso(Instant.EPOCH))
            }
        }
    }

    // ---- stores ----
    on("GET", "/api/laundries") { c -> Paged(findStores(c).map { laundryJson(it) }, c.page) }
    on("GET", "/api/laundries/{id}") { c ->
        val laundry = laundry(c.id())
        val areaId = c.q("area_id")?.toIntOrNull()
        if (areaId != null && areaId !in laundry.ints("areas")) throw Fail(404, "This store does not deliver to your area")
        laundryJson(laundry)
    }
    on("GET", "/api/laundries/{id}/details") { c -> laundryJson(laundry(c.id())) }
    on("GET", "/api/laundries/{id}/ratings") { c ->
        val laundry = laundry(c.id())
        val reviews = reviewsOf(laundry, c.q("status") ?: "approved")
        val stars = listOf("one_star", "two_stars", "three_stars", "four_stars", "five_stars")
        obj(
            "rating_count" to stars.withIndex().associate { (i, key) -> key to reviews.count { it.int("rating") == i + 1 } },
            "ratings" to reviews.take(3).map { reviewJson(it) },
            "laundry" to laundry.pick("id", "name").apply {
                add("description", descriptionOf(laundry)); add("image_logo", text("")); add("image_backdrop", text(""))
            },
            "rating" to ratingJson(laundry)
        )
    }
    on("GET", "/api/laundries/{id}/reviews") { c ->
        Paged(reviewsOf(laundry(c.id()), c.q("status") ?: "approved").map { reviewJson(it) }, c.page)
    }
    on("GET", "/api/items/prices") { c ->
        val laundry = laundryOfBranch(c.q("laundry_branch_id")?.toIntOrNull() ?: 0)
        val serviceId = c.q("service_id")?.toIntOrNull()
        val iconId = c.q("special_icon_id")?.toIntOrNull()
        val icons = laundry.obj("branch")!!.ints("special_icons")
        catalog(laundry).filter { category ->
            val icon = category.int("special_icon_id")
            if (iconId != null) icon == iconId && icon in icons else icon == 0 || icon in icons
        }.mapIndexedNotNull { index, category -> categoryJson(laundry, category, index, serviceId) }
    }
    on("GET", "/api/items/free-items") {
        val offer = db.obj("free_items")!!
        obj("message" to offer.obj("message"), "free_items" to offer.arr("offers"))
    }
    on("GET", "/api/offers") { c ->
        db.list("offers").filter { c.q("type") == null || it.str("type") == c.q("type") }.map { offerJson(it) }
    }
    on("GET", "/api/payment-methods/payment-methods") { db.list("payment_methods").map { paymentMethodJson(it) } }
    on("GET", "/api/payment-config") { c ->
        db.list("payment_config").filter { c.countryId == null || it.int("country_id") == c.countryId }
    }
    on("GET", "/api/jc-credit/ishtirakat-payment-methods") {
        // Credit is bought online: neither cash nor the wallet itself.
        obj("payment_methods" to db.list("payment_methods").filter { it.int("id") != 1 && it.int("id") != 3 }.map { paymentMethodJson(it) },
            "tap_config" to db.obj("tap_config"))
    }

    // ---- time slots: order_type is the turnaround service (1 normal, 2 express), zone_id the branch ----
    on("GET", "/api/timeslots/days") { c ->
        val laundry = slotStore(c)
        val pickup = instantOrNull(c.q("collection_time"))
        val today = LocalDate.now(zone())
        (0 until db.int("slot_days")).map { (pickup?.atZone(zone())?.toLocalDate() ?: today).plusDays(it.toLong()) }
            .filter { day -> if (pickup == null) collectionTimes(laundry, day).isNotEmpty() else deliveryTimes(laundry, day, pickup, c.q("order_type")).isNotEmpty() }
            .map { dayJson(it) }
    }
    on("GET", "/api/timeslots/times") { c ->
        val laundry = slotStore(c)
        val deliveryDay = dateOrNull(c.q("collection_date"))
        if (deliveryDay != null) deliveryTimes(laundry, deliveryDay, instantOf(c.q("collection_time")), c.q("order_type"))
        else collectionTimes(laundry, dateOrNull(c.q("collection_time")) ?: LocalDate.now(zone()))
    }
    on("GET", "/api/timeslots/default-dates") { c ->
        val laundry = slotStore(c)
        val today = LocalDate.now(zone())
        val days = (0 until db.int("slot_days")).map { today.plusDays(it.toLong()) }
        val pickupDay = days.firstOrNull { collectionTimes(laundry, it).isNotEmpty() } ?: throw Fail(404, "No collection times are open")
        val pickup = collectionTimes(laundry, pickupDay).first()
        val start = instantOf(pickup.str("start"))
        val deliveryDay = (0 until db.int("slot_days")).map { pickupDay.plusDays(it.toLong()) }
            .firstOrNull { deliveryTimes(laundry, it, start, c.q("order_type")).isNotEmpty() } ?: throw Fail(404, "No delivery times are open")
        obj("pickup_day" to dayJson(pickupDay), "pickup_time" to pickup,
            "delivery_day" to dayJson(deliveryDay), "delivery_time" to deliveryTimes(laundry, deliveryDay, start, c.q("order_type")).first())
    }
}

// ---- places ----

internal fun StandInServer.countryJson(country: JsonObject): JsonObject = country.deepCopy().apply {
    addProperty("polylines", if (country.bool("coverage")) "${baseUrl}coverage/${country.int("id")}.kml" else "")
    addProperty("flag_url", "")
    for (key in listOf("urgent", "late", "warning", "complete_order", "base_capacity", "base_coverage", "confirm_order_normal",
        "confirm_order_fast", "country_with_area_flag", "additional_driver_radius", "additional_driver_hour", "accept_order", "country_url"))
        if (!has(key)) addProperty(key, "")
    addProperty("created_at", iso(Instant.EPOCH))
    addProperty("updated_at", iso(Instant.EPOCH))
}

internal fun governorateJson(governorate: JsonObject, areas: List<JsonObject>): JsonObject =
    governorate.pick("id", "name", "latitude", "longitude", "country_id").apply {
        addProperty("status", "active")
        add("areas", json(areas.map { areaJson(it) }))
    }

/** The area's square on the coverage map, as "lng,lat,0" corners closing on the first. */
private fun corners(area: JsonObject): String {
    val (lat, lng, h) = Triple(area.num("latitude"), area.num("longitude"), AREA_HALF_SIDE)
    return listOf(lng - h to lat - h, lng + h to lat - h, lng + h to lat + h, lng - h to lat + h, lng - h to lat - h)
        .joinToString(" ") { (x, y) -> "%.6f,%.6f,0".format(Locale.US, x, y) }
}

internal fun areaJson(area: JsonObject): JsonObject =
    area.pick("id", "name", "latitude", "longitude").apply { addProperty("polylines", corners(area)); addProperty("status", "active") }

/** One placemark per served area of the country, named "<id> - <name>" as the app reads it. */
private fun StandInServer.coverageKml(countryId: Int): String {
    val areas = db.list("governorates").filter { it.int("country_id") == countryId }.flatMap { it.list("areas") }
    if (areas.isEmpty()) throw Fail(404, "Not found")
    return buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Coverage</name>\n")
        for (area in areas) append("<Placemark><name>${area.int("id")} - ${area.obj("name")!!.str("en")}</name><Polygon><outerBoundaryIs>" +
            "<LinearRing><coordinates>${corners(area)}</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>\n")
        append("</Document></kml>\n")
    }
}

// ---- stores ----

private fun StandInServer.findStores(c: Call): List<JsonObject> {
    val areaId = c.q("area_id")?.toIntOrNull()
    val groupId = c.q("group_id")?.toIntOrNull()
    val search = c.q("search")
    val methods = c.q("payment_methods")?.split(",")?.mapNotNull { it.trim().toIntOrNull() }.orEmpty()
    val pickup = instantOrNull(c.q("pickup_time"))
    val delivery = instantOrNull(c.q("delivery_time"))
    val stores = db.list("laundries").filter { laundry ->
        val branch = laundry.obj("branch")!!
        (areaId == null || areaId in laundry.ints("areas")) &&
            (groupId == null || laundry.int("group_id") == groupId) &&
            (search == null || laundry.obj("name")!!.entrySet().any { it.value.asString.contains(search, ignoreCase = true) }) &&
            (c.q("has_discount") != "true" || branch.bool("has_discount")) &&
            (c.q("is_logistics") != "true" || branch.bool("is_logistics")) &&
            (c.q("has_laundry_bag") != "true" || LAUNDRY_BAG in branch.ints("special_icons")) &&
            (c.q("express") != "true" || branch.bool("has_fast_service")) &&
            branch.ints("payment_methods").containsAll(methods) &&
            (pickup == null || offersSlotAt(laundry, pickup)) && (delivery == null || offersSlotAt(laundry, delivery))
    }
    return when (c.q("sort_by")) {
        "minimum_order_amount" -> stores.sortedBy { it.obj("branch")!!.num("amount_minimum_order") }
        "rating" -> stores.sortedByDescending { ratingOf(it).first }
        else -> stores
    }
}

/** Whether one of the branch's slots starts at the same time of day as the given time. */
private fun StandInServer.offersSlotAt(laundry: JsonObject, time: Instant): Boolean {
    val local = time.atZone(zone()).toLocalTime().toString().take(5)
    return branchSlots(laundry).any { it.str("from") == local }
}

internal fun StandInServer.catalog(laundry: JsonObject): List<JsonObject> = db.obj("catalogs")!!.arr(laundry.str("catalog")!!).objs()

/** What one piece costs at this store for the service, normal or express. */
internal fun StandInServer.price(laundry: JsonObject, itemId: Int, serviceId: Int, fast: Boolean): Double? {
    val item = catalog(laundry).flatMap { it.list("items") }.firstOrNull { it.int("id") == itemId } ?: return null
    val prices = item.obj("prices")!!.get(serviceId.toString())?.asJsonArray ?: return null
    return money(prices[if (fast) 1 else 0].asDouble * laundry.num("price_factor"))
}

private fun descriptionOf(laundry: JsonObject): JsonObject = when {
    laundry.int("group_id") == 2 -> text("Car wash at your door", "غسيل السيارات عند بابك")
    laundry.str("type") == "store" -> text("Home essentials delivered", "مستلزمات المنزل حتى بابك")
    laundry.str("type") == "sanitize" -> text("Sanitizing for homes", "تعقيم المنازل")
    else -> text("Washing, ironing and dry cleaning", "غسيل وكوي وتنظيف جاف")
}

internal fun StandInServer.laundryJson(laundry: JsonObject): JsonObject {
    val branch = laundry.obj("branch")!!
    val campaign = laundry.obj("campaign")
    val name = laundry.obj("name")!!
    val charge = if (branch.bool("is_logistics")) branch.num("delivery_service") else branch.num("delivery_charge")
    return obj(
        "id" to laundry.int("id"), "code" to laundry.str("code"), "name" to name, "description" to descriptionOf(laundry),
        "image_logo" to text(""), "image_backdrop" to text(""), "status" to "active",
        "trn_name" to name.str("en"), "trn_number" to "TRN${laundry.int("id")}",
        "laundry_branch" to branchJson(laundry), "rating" to ratingJson(laundry),
        "delivery" to obj("icon" to text(""), "label" to if (charge == 0.0) text("Free delivery", "توصيل مجاني") else text("Delivery", "التوصيل")),
        // A campaign is the store's own discount; a percentage is sent as a fraction (0.15).
        "discount" to obj(
            "enabled" to (campaign != null), "discount_type" to "laundry", "type" to "percentage",
            "value" to (campaign?.num("percentage") ?: 0.0) / 100, "message" to (campaign?.obj("message") ?: text(""))
        ),
        "is_market_place" to false, "is_corporate" to false, "type" to laundry.str("type"), "group_id" to laundry.int("group_id")
    )
}

internal fun StandInServer.branchJson(laundry: JsonObject): JsonObject {
    val branch = laundry.obj("branch")!!
    val lowest = catalog(laundry).flatMap { it.list("items") }.flatMap { item ->
        item.obj("prices")!!.entrySet().map { it.value.asJsonArray[0].asDouble }
    }.minOrNull() ?: 0.0
    return branch.pick("id", "code", "is_logistics", "amount_minimum_order", "delivery_charge", "delivery_service", "has_discount",
        "has_fast_service", "has_tracking", "show_repeated_orders", "has_clean_alone", "clean_alone_amount").apply {
        addProperty("has_only_carpets", false)
        addProperty("starting_from", money(lowest * laundry.num("price_factor")))
        add("payment_methods", json(branch.ints("payment_methods").map { id -> paymentMethodJson(db.list("payment_methods").first { it.int("id") == id }) }))
        add("special_icons", json(branch.ints("special_icons").map { id ->
            db.list("special_icons").first { it.int("id") == id }.pick("id", "name", "name_translation").apply {
                addProperty("icon", ""); addProperty("icon_height", 24); addProperty("icon_width", 24)
            }
        }))
        add("campaigns_list", json(listOfNotNull(laundry.obj("campaign")?.let { campaign ->
            campaign.pick("id", "name", "message").apply {
                addProperty("type", "laundry"); addProperty("status", "active"); addProperty("discount_type", "percentage")
                addProperty("discount_percentage", campaign.num("percentage")); addProperty("discount_amount", 0)
            }
        })))
    }
}

internal fun paymentMethodJson(method: JsonObject): JsonObject = method.deepCopy().apply { add("icon", text("")) }

private fun StandInServer.categoryJson(laundry: JsonObject, category: JsonObject, index: Int, serviceId: Int?): JsonObject? {
    val countryId = countryOfLaundry(laundry)
    val items = category.list("items").mapIndexedNotNull { itemIndex, item ->
        val services = item.obj("prices")!!.keySet().map { it.toInt() }.filter { serviceId == null || it == serviceId }.map { id ->
            obj(
                "service_id" to id, "itemId" to item.int("id"), "name" to db.list("services").first { it.int("id") == id }.obj("name"), "description" to text(""),
                "price" to obj("normal" to price(laundry, item.int("id"), id, false), "fast" to price(laundry, item.int("id"), id, true)),
                "max_quantity" to 99, "icon" to text(""), "terms" to text("")
            )
        }
        if (services.isEmpty()) null else item.pick("id", "name").apply {
            addProperty("description", ""); add("description_translations", text("")); addProperty("image_seo", "")
            add("image", text("")); addProperty("alt_tag", ""); addProperty("status", "active"); addProperty("is_corporate", false)
            addProperty("has_offer", db.obj("free_items")!!.list("offers").any { it.int("item_id") == item.int("id") })
            addProperty("is_taxable", false); addProperty("sort_order", itemIndex); addProperty("created_at", iso(Instant.EPOCH))
            addProperty("updated_at", iso(Instant.EPOCH)); addProperty("country_id", countryId); addProperty("group_id", laundry.int("group_id"))
            addProperty("created_by_id", 1); addProperty("categoryId", category.int("id")); add("services", json(services))
        }
    }
    if (items.isEmpty()) return null
    return category.pick("id", "name").apply {
        addProperty("image", ""); addProperty("is_corporate", false); addProperty("sort_order", index); addProperty("status", "active")
        addProperty("created_at", iso(Instant.EPOCH)); addProperty("updated_at", iso(Instant.EPOCH)); addProperty("country_id", countryId)
        addProperty("group_id", laundry.int("group_id")); addProperty("created_by_id", 1)
        addProperty("selection_type", category.str("selection_type") ?: "multiple"); add("items", json(items))
    }
}

internal fun offerJson(offer: JsonObject): JsonObject = offer.pick("id", "base_amount", "free_credit", "package_name", "type").apply {
    addProperty("package_value", offer.num("base_amount") + offer.num("free_credit"))
    addProperty("created_at", iso(Instant.EPOCH)); addProperty("updated_at", iso(Instant.EPOCH))
}

// ---- reviews ----

private fun StandInServer.reviewsOf(laundry: JsonObject, status: String) =
    db.list("reviews").filter { it.int("laundry") == laundry.int("id") && it.str("status") == status }
        .sortedBy { it.str("created_at") ?: iso(Instant.now().minusSeconds(it.int("days_ago") * 86400L)) }.reversed()

/** The average of the store's approved reviews and their count. */
internal fun StandInServer.ratingOf(laundry: JsonObject): Pair<Double, Int> {
    val ratings = reviewsOf(laundry, "approved").map { it.num("rating") }
    return (if (ratings.isEmpty()) 0.0 else Math.round(ratings.average() * 10) / 10.0) to ratings.size
}

private fun StandInServer.ratingJson(laundry: JsonObject): JsonObject {
    val (value, count) = ratingOf(laundry)
    val color = when {
        value >= 4 -> "#2E7D32"
        value >= 3 -> "#EF6C00"
        else -> "#C62828"
    }
    return obj("rating_value" to value, "rating_count" to count, "background_color" to color, "font_color" to "#FFFFFF")
}

private fun StandInServer.reviewJson(review: JsonObject): JsonObject {
    val user = user(review.int("user"))
    return obj(
        "rating" to review.num("rating"), "comment" to review.str("comment").orEmpty(), "order_id" to review.int("order_id"),
        "created_at" to (review.str("created_at") ?: iso(Instant.now().minusSeconds(review.int("days_ago") * 86400L))),
        "user" to obj("uid" to "user-${user.int("id")}", "email" to user.str("email"),
            "first_name" to user.str("first_name").orEmpty(), "last_name" to user.str("last_name").orEmpty())
    )
}

// ---- time slots ----

private fun StandInServer.slotStore(c: Call): JsonObject {
    val zone = c.q("zone_id")?.toIntOrNull() ?: 0
    // The stores filter asks by the chosen area (its zone): the slots of all the stores serving it.
    val laundry = if (areaWithGovernorate(zone) == null) laundryOfBranch(zone) else {
        val branches = db.list("laundries").filter { zone in it.ints("areas") }.map { it.obj("branch")!! }
        obj("branch" to obj("slots" to branches.flatMap { it.ints("slots") }.distinct(), "has_fast_service" to branches.any { it.bool("has_fast_service") }))
    }
    if (c.q("order_type") == "2" && !laundry.obj("branch")!!.bool("has_fast_service")) throw Fail(400, "This store has no express service")
    return laundry
}

internal fun StandInServer.branchSlots(laundry: JsonObject) =
    db.list("slots").filter { it.int("id") in laundry.obj("branch")!!.ints("slots") }

/** The branch's collection slots of the day that have not started yet. */
internal fun StandInServer.collectionTimes(laundry: JsonObject, day: LocalDate): List<JsonObject> =
    branchSlots(laundry).map { slotTime(it.int("id"), day) }.filter { instantOf(it.str("start")).isAfter(Instant.now()) }

/** The branch's delivery slots of the day that start at least the turnaround after the collection. */
internal fun StandInServer.deliveryTimes(laundry: JsonObject, day: LocalDate, pickup: Instant, orderType: String?): List<JsonObject> {
    val earliest = pickup.plusSeconds(db.obj("turnaround_hours")!!.int(orderType ?: "1").coerceAtLeast(1) * 3600L)
    return branchSlots(laundry).map { slotTime(it.int("id"), day) }.filter { !instantOf(it.str("start")).isBefore(earliest) }
}

internal fun dayJson(day: LocalDate): JsonObject = obj(
    "id" to day.toEpochDay().toInt(), "day_name" to day.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH),
    "status" to "active", "date" to day.toString()
)
