/*
 * Gson models for the user blacklist response: an outstanding balance plus one nested
 * configuration object. Its ids, status, type, amount, count and several String-to-String text
 * maps are read from the JSON keys named in each @SerializedName.
 */
package com.briverex.briverex.data.network.models.user.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashMap

class UserBlackListResponse(
    @Expose
    @SerializedName("outstandingBalance")
    val outstandingBalance: Float,

    @SerializedName("userBlacklistConfigurations")
    val userBlacklistConfigurations: BlackListConfigurations
) {

    /**
     * The title, description and the two pending-payment-order texts arrive as JSON objects, which
     * Gson fills into HashMap<String, String>. The map keys are kept exactly as the server sends
     * them.
     */
    class BlackListConfigurations(
        @Expose
        @SerializedName("id")
        val id: Int,
        @Expose
        @SerializedName("status")
        val status: String,
        @Expose
        @SerializedName("type")
        val type: String,
        @Expose
        @SerializedName("amount")
        val amount: Float,
        @Expose
        @SerializedName("count")
        val count: Int,
        @Expose
        @SerializedName("description")
        val description: HashMap<String, String>,
        @Expose
        @SerializedName("title")
        val title: HashMap<String, String>,
        @Expose
        @SerializedName("country_id")
        val countryId: Int,
        @Expose
        @SerializedName("pending_payment_orders_button_title")
        val pendingPaymentOrdersButtonTitle: HashMap<String, String>,
        @Expose
        @SerializedName("pending_payment_orders_message")
        val pendingPaymentOrdersMessage: HashMap<String, String>,
        @Expose
        @SerializedName("group_id")
        val groupId: Int
    )
}
