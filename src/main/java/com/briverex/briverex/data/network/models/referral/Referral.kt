/*
 * Holds the referral payload read by Gson, where each property is bound to a JSON key, and is
 * Serializable so it can be passed as one object.
 */
package com.briverex.briverex.data.network.models.referral

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

/**
 * Only link and referralLinkMessage are typed nullable. The message and description maps and both
 * Float credits are non-null.
 */
data class Referral(
    @SerializedName("message") val message: HashMap<String, String>,
    @SerializedName("description") val description: HashMap<String, String>,
    @SerializedName("user_credit") val userCredit: Float,
    @SerializedName("friend_credit") val friendCredit: Float,
    @SerializedName("link") val link: String?,
    @SerializedName("referral_link_message") val referralLinkMessage: HashMap<String, String>?,
) : Serializable
