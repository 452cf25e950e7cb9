/*
 * A Gson model in which many fields accept both snake_case and camelCase keys through alternate
 * names, so either spelling deserializes. Besides the JSON fields it carries two values set on the
 * screen side, plus getters derived from the others for name, phone and sign-in state.
 */
package com.briverex.briverex.data.network.models.user.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The signed-in user as the server returns it on login and sign-up; it is kept in preferences and
 * passed between screens. id 0 is a guest: that is what preferences give when nobody signed in.
 */
class AuthenticatedUser : Serializable {

    /**
     * Defaults to 0, which isLogged() and isEmpty() both read as no account.
     */
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("token")
    var token: String? = null

    /**
     * Gson accepts either key when reading; the value name, firebase_uid, is the one written when
     * serializing.
     */
    @SerializedName(value = "firebase_uid", alternate = ["firebaseUid"])
    var firebaseUid: String? = null

    @SerializedName("uid")
    var uid: String? = null

    @SerializedName(value = "first_name", alternate = ["firstName"])
    var firstName: String? = null

    @SerializedName(value = "last_name", alternate = ["lastName"])
    var lastName: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName(value = "phone_ext", alternate = ["phoneExt"])
    var phoneExt: String? = null

    @SerializedName(value = "created_at", alternate = ["createdAt"])
    var createdAt: String? = null

    @SerializedName(value = "updated_at", alternate = ["updatedAt"])
    var updatedAt: String? = null

    @SerializedName(value = "is_phone_approved", alternate = ["isPhoneApproved"])
    var isPhoneApproved: Boolean = false

    @SerializedName(value = "is_email_approved", alternate = ["isEmailApproved"])
    var isEmailApproved: Boolean = false

    /**
     * Nullable, unlike the other flags, so a missing key stays null instead of becoming false.
     */
    @SerializedName(value = "is_profile_completed", alternate = ["isProfileCompleted"])
    var isProfileCompleted: Boolean? = null

    @SerializedName(value = "google_id", alternate = ["googleId"])
    var googleId: String? = null

    @SerializedName("language")
    var language: String? = null

    @SerializedName("country")
    var country: String? = null

    /**
     * The sign-up request a social sign-in started with; the complete-profile screen finishes it.
     */
    var authRequest: AuthRequest = AuthRequest()

    /**
     * Set by the screens, not sent by the server: a sign-in started from checkout returns there.
     */
    var isLoginForCheckOut: Boolean = false

    /**
     * Null parts are dropped before joining: firstName "Jo" with a null lastName gives "Jo", and
     * two nulls give an empty string.
     */
    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ").trim()

    /**
     * The phone as the profile shows it: dial code, then number.
     */
    val phoneNumber: String
        get() = "${phoneExt ?: ""}${phone ?: ""}"

    /**
     * Signed in: a real account with a token.
     */
    fun isLogged(): Boolean = id != 0 && !token.isNullOrEmpty()

    val isLogged: Boolean
        @JvmName("isLoggedProperty") get() = isLogged()

    /**
     * Checks only id, so a user with an id but no token is not empty, yet isLogged() still returns
     * false.
     */
    fun isEmpty(): Boolean = id == 0
}
