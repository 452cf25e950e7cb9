/*
 * Stands for the app's server (see StandInServer.kt): accounts and sign-in, verification codes and
 * mailed links, profiles, addresses, referral links, devices, advertisements and the small
 * settings and logging calls.
 */
package com.briverex.standin

import com.briverex.standin.StandInServer.Companion.digits
import com.briverex.standin.StandInServer.Companion.iso
import com.google.gson.JsonObject
import java.time.Instant
import java.util.UUID
import kotlin.random.Random

private const val UNKNOWN_EMAIL = "{{email}} is not registered with us"
private const val UNKNOWN_PHONE = "{{phone}} is not registered with us"
private const val WRONG_PASSWORD = "The password you entered is incorrect"
private const val OLD_LINK = "This link is no longer valid"
private const val SITE = "https://laundry-app.example/"

internal fun StandInServer.accountRoutes() {
    // ---- sign-in and sign-up ----
    on("POST", "/api/authentication/login") { c ->
        signIn(c.body.str("email"), c.body.str("phone"), null, c.body.str("password"))
    }
    on("POST", "/jd/authentication/user/login") { c ->
        val b = c.body
        if (b.str("type") == "MOBILE") signIn(null, b.str("phone"), b.str("phoneExt"), b.str("password"))
        else signIn(b.str("email"), null, null, b.str("password"))
    }
    on("POST", "/api/authentication/signup") { c ->
        val b = c.body
        val user = createUser(b.str("email"), b.str("password"), b.str("first_name"), b.str("last_name"),
            b.str("phone"), b.str("phone_ext"), b.int("country_id"), b.int("language_id"))
        b.str("referral_link")?.let { link -> runCatching { applyReferral(user, link) } }
        userJson(user, newToken(user))
    }
    on("POST", "/jd/authentication/user/signup") { c -> jdSignUp(c.body) }
    on("POST", "/api/authentication/check-username") { c ->
        val email = c.body.str("email")?.takeIf { it.isNotBlank() }
        val user = if (email != null) byEmail(email) ?: throw Fail(404, UNKNOWN_EMAIL)
        else byPhone(c.body.str("phone"), c.body.str("phone_ext")) ?: throw Fail(404, UNKNOWN_PHONE)
        userJson(user, null)
    }
    on("PATCH", "/api/users/change-password") { c ->
        val user = c.me()
        if (user.str("password") != c.body.str("old_password")) throw Fail(400, "Your current password is incorrect")
        user.addProperty("password", checkPassword(c.body.str("new_password")))
        userJson(user, c.token)
    }
    on("POST", "/api/users/logout") { c ->
        c.me()
        db.obj("tokens")!!.remove(c.token)
        "Logged out"
    }

    // ---- verification: SMS codes and mailed links (kept in "sms" and "mails" for tests) ----
    on("POST", "/api/verification/phone") { c ->
        val b = c.body
        val number = digits(b.str("phoneNumber") ?: (b.str("phoneExt").orEmpty() + b.str("phone").orEmpty()))
        if (number.length < 7) throw Fail(422, "Please enter a valid phone number")
        val userId = b.int("userId")
        if (userId > 0 && db.list("users").any { it.int("id") != userId && fullPhone(it) == number })
            throw Fail(409, "This phone number is already registered")
        db.arr("sms").add(obj("phone" to number, "code" to "%04d".format(Random.nextInt(10000)),
            "via" to (b.str("otpType") ?: "sms"), "verified" to false))
        null
    }
    on("POST", "/api/verification/code") { c ->
        val b = c.body
        val number = digits(b.str("phoneNumber") ?: (b.str("phoneExt").orEmpty() + b.str("phone").orEmpty()))
        val sent = db.list("sms").lastOrNull { it.str("phone") == number } ?: throw Fail(400, "Please ask for a new code")
        if (sent.str("code") != b.str("code")?.trim()) throw Fail(400, "The code you entered is incorrect")
        sent.addProperty("verified", true)
        val userId = b.int("userId")
        if (userId > 0) {
            // A signed-in user verifying a number: it becomes their approved phone.
            val user = c.me().takeIf { it.int("id") == userId } ?: throw Fail(403, "Not allowed")
            val (ext, local) = splitPhone(number)
            user.addProperty("phone", b.str("phone")?.takeIf { b.str("phoneExt") != null } ?: local)
            user.addProperty("phone_ext", b.str("phoneExt") ?: ext)
            user.addProperty("is_phone_approved", true)
            obj("user" to userJson(user, c.token))
        } else {
            // Signing in by phone: an unknown number signs up; an account with a password still
            // asks for it (no token); one without is signed in.
            val user = db.list("users").firstOrNull { fullPhone(it) == number }
            obj("user" to user?.let { userJson(it, if (it.str("password") == null) newToken(it) else null) })
        }
    }
    on("PATCH", "/api/users/{id}/email") { c ->
        val user = c.me().takeIf { it.int("id") == c.id() } ?: throw Fail(403, "Not allowed")
        if (user.str("password") != null && user.str("password") != c.body.str("password")) throw Fail(401, WRONG_PASSWORD)
        val email = checkEmail(c.body.str("email"))
        if (byEmail(email)?.let { it !== user } == true) throw Fail(409, "This email is already registered")
        user.addProperty("email", email)
        user.addProperty("is_email_approved", false)
        user.addProperty("email_code", mail(email, "profile"))
        mapOf("email" to email)
    }
    on("PATCH", "/jd/authentication/verify-email/{id}") { c ->
        val user = user(c.id())
        if (user.str("email_code") == null || user.str("email_code") != codeOf(c.body.str("emailLink"))) throw Fail(400, OLD_LINK)
        user.remove("email_code")
        user.addProperty("is_email_approved", true)
        userJson(user, c.token)
    }
    on("POST", "/api/verification/password-reset-link") { c ->
        val user = byEmail(c.body.str("email").orEmpty()) ?: throw Fail(404, UNKNOWN_EMAIL)
        user.addProperty("reset_code", mail(user.str("email")!!, "reset-password"))
        null
    }
    on("POST", "/jd/authentication/reset-password") { c ->
        val code = codeOf(c.body.str("emailLink"))
        val user = db.list("users").firstOrNull { code != null && it.str("reset_code") == code } ?: throw Fail(400, OLD_LINK)
        user.addProperty("password", checkPassword(c.body.str("password")))
        user.remove("reset_code")
        userJson(user, null)
    }

    // ---- profile ----
    on("GET", "/api/users/profile-global") { c -> userJson(c.me(), c.token) }
    on("PATCH", "/api/users/profile-global") { c -> updateProfile(c.me(), c.body); userJson(c.me(), c.token) }
    on("GET", "/api/users/profile-country") { c -> balanceJson(c.me()) }
    on("PATCH", "/api/users/profile-country") { c ->
        val user = c.me()
        val areaId = c.body.int("preferred_area_id")
        if (areaId > 0) {
            areaWithGovernorate(areaId) ?: throw Fail(404, "This area is not served")
            user.addProperty("preferred_area_id", areaId)
        }
        c.body.int("default_address_id").takeIf { it > 0 }?.let { user.addProperty("default_address_id", address(user, it).int("id")) }
        c.body.str("referral_link")?.takeIf { it.isNotBlank() }?.let { applyReferral(user, it) }
        balanceJson(user)
    }
    on("POST", "/api/referrals/generate-referral-link") { c ->
        val user = c.me()
        if (user.str("referral_code") == null) user.addProperty("referral_code", "R${user.int("id")}${UUID.randomUUID().toString().take(6)}")
        val referral = db.obj("referral")!!
        referral.pick("message", "description", "user_credit", "friend_credit", "referral_link_message").apply {
            addProperty("link", referral.str("link_base") + user.str("referral_code"))
        }
    }

    // ---- addresses ----
    on("GET", "/api/users/addresses") { c ->
        val areaId = c.q("area_id")?.toIntOrNull()
        Paged(addressesOf(c.me()).filter { areaId == null || it.int("area_id") == areaId }.map { addressJson(it) }, c.page)
    }
    on("GET", "/api/users/laundries-addresses") { c ->
        val laundry = laundryOfBranch(c.q("laundry_branch_id")?.toIntOrNull() ?: 0)
        addressesOf(c.me()).filter { it.int("area_id") in laundry.ints("areas") }.map { addressJson(it) }
    }
    on("POST", "/api/users/addresses") { c ->
        val address = obj("id" to newId(), "user_id" to c.me().int("id"), "created_at" to iso(Instant.now()))
        db.arr("addresses").add(address)
        addressJson(editAddress(address, c.body))
    }
    on("PATCH", "/api/users/addresses/{id}") { c -> addressJson(editAddress(address(c.me(), c.id()), c.body)) }
    on("DELETE", "/api/users/addresses/{id}") { c ->
        val user = c.me()
        db.arr("addresses").remove(address(user, c.id()))
        if (user.int("default_address_id") == c.id()) user.remove("default_address_id")
        null
    }
    on("POST", "/api/users/locations") { c ->
        db.arr("pinned").add(c.body.deepCopy().apply { addProperty("user_id", c.user?.int("id")) })
        null
    }

    // ---- devices, advertisements, settings, contact ----
    on("POST", "/api/devices/update-token") { c ->
        val deviceId = c.headers["device-id"].orEmpty()
        val device = db.list("devices").firstOrNull { it.str("device_id") == deviceId }
            ?: obj("id" to newId(), "device_id" to deviceId).also { db.arr("devices").add(it) }
        device.addProperty("device_token", c.headers["device-token"])
        device.addProperty("user_id", c.user?.int("id"))
        val version = c.headers["app-version"].orEmpty()
        val versions = db.obj("app_versions")!!
        obj("id" to device.int("id"), "update_required" to (compareVersions(version, versions.str("latest")!!) < 0),
            "forced_update_required" to (compareVersions(version, versions.str("minimum")!!) < 0))
    }
    on("GET", "/api/advertisements") { c ->
        val countryId = c.countryId ?: c.q("area_id")?.toIntOrNull()?.let { areaWithGovernorate(it)?.second?.int("country_id") }
        db.list("advertisements").firstOrNull { it.str("type") == (c.q("type") ?: "splash") && (countryId == null || it.int("country_id") == countryId) }
            ?.let { ad -> ad.pick("id", "name", "image", "link", "type", "country_id", "group_id").apply {
                addProperty("created_at", iso(Instant.now())); addProperty("updated_at", iso(Instant.now()))
            } }
    }
    on("POST", "/api/advertisements/addClicks") { c ->
        val ad = db.list("advertisements").firstOrNull { it.int("id") == c.body.int("advertisement_id") } ?: throw Fail(404, "Not found")
        ad.addProperty("clicks", ad.int("clicks") + 1)
        null
    }
    on("POST", "/api/advertisements/device-installs") { c ->
        db.arr("installs").add(c.body.deepCopy().apply { addProperty("device_id", c.headers["device-id"]) })
        null
    }
    on("GET", "/api/settings/faqs") { db.arr("faqs") }
    on("POST", "/api/users/contact-us") { c ->
        val message = c.body.str("text")?.trim()
        if (message.isNullOrEmpty()) throw Fail(422, "Please write your message")
        db.arr("contact").add(obj("user_id" to c.user?.int("id"), "text" to message, "created_at" to iso(Instant.now())))
        null
    }
    on("POST", "/api/users/create-braze-event") { c ->
        db.arr("events").add(c.body.deepCopy().apply { addProperty("user_id", c.me().int("id")) })
        null
    }
}

// ---- accounts ----

internal fun StandInServer.byEmail(email: String): JsonObject? =
    db.list("users").firstOrNull { it.str("email").equals(email.trim(), ignoreCase = true) }

internal fun StandInServer.byPhone(phone: String?, ext: String?): JsonObject? {
    val number = digits(ext.orEmpty() + phone.orEmpty()).takeIf { it.isNotEmpty() } ?: return null
    return db.list("users").firstOrNull { fullPhone(it) == number || (ext == null && digits(it.str("phone")) == number) }
}

private fun fullPhone(user: JsonObject) = digits(user.str("phone_ext").orEmpty() + user.str("phone").orEmpty())

/** A full number split into the dial code of a served country and the local number. */
private fun StandInServer.splitPhone(number: String): Pair<String, String> {
    val dial = db.list("countries").map { digits(it.str("dial_code")) }.firstOrNull { number.startsWith(it) && number.length > it.length }
        ?: return "" to number
    return "+$dial" to number.removePrefix(dial)
}

private fun StandInServer.signIn(email: String?, phone: String?, ext: String?, password: String?): JsonObject {
    val user = if (!email.isNullOrBlank()) byEmail(email) ?: throw Fail(404, UNKNOWN_EMAIL)
    else byPhone(phone, ext) ?: throw Fail(404, UNKNOWN_PHONE)
    if (user.str("password") == null || user.str("password") != password) throw Fail(401, WRONG_PASSWORD)
    return userJson(user, newToken(user))
}

private fun checkEmail(email: String?): String {
    val value = email?.trim()?.lowercase().orEmpty()
    if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(value)) throw Fail(422, "Please enter a valid email")
    return value
}

private fun checkPassword(password: String?): String {
    if (password == null || password.length < 6) throw Fail(422, "The password must have at least 6 characters")
    return password
}

private fun StandInServer.createUser(
    email: String?, password: String?, firstName: String?, lastName: String?, phone: String?, ext: String?,
    countryId: Int, languageId: Int
): JsonObject {
    val address = email?.takeIf { it.isNotBlank() }?.let { checkEmail(it) }
    if (address != null && byEmail(address) != null) throw Fail(409, "This email is already registered")
    if (!phone.isNullOrBlank() && byPhone(phone, ext) != null) throw Fail(409, "This phone number is already registered")
    val number = digits(ext.orEmpty() + phone.orEmpty())
    val user = obj(
        "id" to newId(), "email" to address, "password" to password?.let { checkPassword(it) },
        "first_name" to firstName.orEmpty(), "last_name" to lastName.orEmpty(), "phone" to phone?.takeIf { it.isNotBlank() },
        "phone_ext" to ext?.takeIf { it.isNotBlank() },
        "is_phone_approved" to db.list("sms").any { it.str("phone") == number && it.bool("verified") },
        "is_email_approved" to false, "country_id" to countryId, "language_id" to languageId,
        "ishtirakat_balance" to 0, "gift_balance" to 0, "created_at" to iso(Instant.now())
    )
    db.arr("users").add(user)
    return user
}

/** The JD sign-up: social accounts are found by their provider id or e-mail (else created); others are created. */
private fun StandInServer.jdSignUp(b: JsonObject): JsonObject {
    val type = b.str("type")
    val (idKey, socialId) = if (type == "FACEBOOK") "facebook_id" to b.str("facebookId") else "google_id" to b.str("googleId")
    val user = if (b.bool("isSocial") || type == "FACEBOOK" || type == "GMAIL") {
        val known = db.list("users").firstOrNull { socialId != null && it.str(idKey) == socialId }
            ?: b.str("email")?.takeIf { it.isNotBlank() }?.let { byEmail(it) }
        (known ?: createUser(b.str("email"), null, b.str("firstName"), b.str("lastName"), b.str("phone"), b.str("phoneExt"),
            b.int("countryId"), b.int("languageId"))).apply { addProperty(idKey, socialId) }
    } else {
        createUser(b.str("email"), b.str("password"), b.str("firstName"), b.str("lastName"), b.str("phone"), b.str("phoneExt"),
            b.int("countryId"), b.int("languageId"))
    }
    b.str("referralLink")?.let { link -> runCatching { applyReferral(user, link) } }
    return userJson(user, newToken(user))
}

internal fun StandInServer.userJson(user: JsonObject, token: String?): JsonObject {
    val language = db.list("languages").firstOrNull { it.int("id") == user.int("language_id") }
    return obj(
        "id" to user.int("id"), "token" to token, "firebase_uid" to "firebase-${user.int("id")}", "uid" to "user-${user.int("id")}",
        "first_name" to user.str("first_name"), "last_name" to user.str("last_name"), "email" to user.str("email"),
        "phone" to user.str("phone"), "phone_ext" to user.str("phone_ext"), "created_at" to user.str("created_at"),
        "updated_at" to (user.str("updated_at") ?: user.str("created_at")),
        "is_phone_approved" to user.bool("is_phone_approved"), "is_email_approved" to user.bool("is_email_approved"),
        "is_profile_completed" to listOf("email", "first_name", "phone").all { !user.str(it).isNullOrBlank() },
        "google_id" to user.str("google_id"), "language" to language?.str("iso_code"),
        "country" to country(user.int("country_id"))?.str("country_code")
    )
}

private fun StandInServer.updateProfile(user: JsonObject, b: JsonObject) {
    b.int("preferred_language_id").takeIf { it > 0 }?.let { id ->
        db.list("languages").firstOrNull { it.int("id") == id } ?: throw Fail(404, "Unknown language")
        user.addProperty("language_id", id)
    }
    b.int("preferred_country_id").takeIf { it > 0 }?.let { id ->
        country(id) ?: throw Fail(404, "Unknown country")
        user.addProperty("country_id", id)
    }
    b.str("email")?.takeIf { !it.equals(user.str("email"), ignoreCase = true) }?.let {
        val email = checkEmail(it)
        if (byEmail(email) != null) throw Fail(409, "This email is already registered")
        user.addProperty("email", email)
        user.addProperty("is_email_approved", b.str("email_verification_status") == "verified")
    }
    b.str("phone")?.takeIf { digits(it) != digits(user.str("phone")) || b.str("phone_ext") != user.str("phone_ext") }?.let { phone ->
        if (byPhone(phone, b.str("phone_ext"))?.let { it !== user } == true) throw Fail(409, "This phone number is already registered")
        user.addProperty("phone", phone)
        user.addProperty("phone_ext", b.str("phone_ext") ?: user.str("phone_ext"))
        user.addProperty("is_phone_approved", b.str("phone_verification_status") == "verified")
    }
    b.str("first_name")?.let { user.addProperty("first_name", it) }
    b.str("last_name")?.let { user.addProperty("last_name", it) }
    user.addProperty("updated_at", iso(Instant.now()))
}

internal fun StandInServer.balanceJson(user: JsonObject): JsonObject = obj(
    "id" to user.int("id"), "ishtirakat_balance" to user.num("ishtirakat_balance"), "gift_balance" to user.num("gift_balance"),
    "order_count" to db.list("orders").count { it.int("user_id") == user.int("id") && it.int("status") != 10 },
    "created_at" to user.str("created_at"), "updated_at" to (user.str("updated_at") ?: user.str("created_at")),
    "user_id" to user.int("id"), "country_id" to user.int("country_id"),
    "preferred_area_id" to user.int("preferred_area_id"), "default_address_id" to user.int("default_address_id")
)

/** Mails a link with a fresh code to the address and gives the code. */
private fun StandInServer.mail(to: String, page: String): String {
    val code = UUID.randomUUID().toString()
    db.arr("mails").add(obj("to" to to.lowercase(), "link" to "$SITE$page?code=$code"))
    return code
}

private fun codeOf(link: String?): String? = link?.let { Regex("code=([\\w-]+)").find(it)?.groupValues?.get(1) }

/** A friend's referral link: both get their credit once, and never from their own link. */
private fun StandInServer.applyReferral(user: JsonObject, link: String) {
    val code = link.trimEnd('/').substringAfterLast('/').substringBefore('?')
    val owner = db.list("users").firstOrNull { it.str("referral_code") == code } ?: throw Fail(400, "This referral link is not valid")
    if (owner === user) throw Fail(400, "You can't use your own referral link")
    if (user.has("referred_by")) throw Fail(400, "A referral link was already used on this account")
    user.addProperty("referred_by", owner.int("id"))
    val referral = db.obj("referral")!!
    walletCredit(user, "gift_balance", referral.num("friend_credit"), text("Welcome credit from a friend", "رصيد ترحيبي من صديق"))
    walletCredit(owner, "gift_balance", referral.num("user_credit"), text("A friend joined with your link", "انضم صديق برابطك"))
}

private fun compareVersions(a: String, b: String): Int {
    val x = a.split(".").map { it.toIntOrNull() ?: 0 }
    val y = b.split(".").map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}

// ---- addresses ----

internal fun StandInServer.addressesOf(user: JsonObject) = db.list("addresses").filter { it.int("user_id") == user.int("id") }

internal fun StandInServer.address(user: JsonObject, id: Int): JsonObject =
    addressesOf(user).firstOrNull { it.int("id") == id } ?: throw Fail(404, "Address not found")

private val ADDRESS_TEXTS = listOf("name", "block", "street", "avenue", "house_no", "apartment_no", "floor", "directions",
    "phone", "phone_ext", "pathway", "neighbourhood")

/** Takes the fields the body carries; the area must be a served one. */
private fun StandInServer.editAddress(address: JsonObject, b: JsonObject): JsonObject {
    val areaId = if (b.has("area_id")) b.int("area_id") else address.int("area_id")
    areaWithGovernorate(areaId) ?: throw Fail(422, "Please choose the area of the address")
    address.addProperty("area_id", areaId)
    ADDRESS_TEXTS.forEach { key -> b.str(key)?.let { address.addProperty(key, it) } }
    listOf("latitude", "longitude").forEach { key -> if (b.has(key)) address.addProperty(key, b.num(key)) }
    address.addProperty("updated_at", iso(Instant.now()))
    return address
}

internal fun StandInServer.addressJson(address: JsonObject): JsonObject {
    val (area, governorate) = areaWithGovernorate(address.int("area_id"))!!
    return obj(
        "id" to address.int("id"), "latitude" to address.num("latitude"), "longitude" to address.num("longitude"),
        "created_at" to address.str("created_at"), "updated_at" to (address.str("updated_at") ?: address.str("created_at")),
        "country_id" to governorate.int("country_id"), "user_id" to address.int("user_id"),
        "area" to areaJson(area), "governorate" to governorateJson(governorate, emptyList()), "address_modification" to true
    ).apply { ADDRESS_TEXTS.forEach { addProperty(it, address.str(it).orEmpty()) } }
}
