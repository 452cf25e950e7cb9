/*
 * Pairs the list of payment methods with a tap configuration; Gson parses both from the snake_case
 * keys payment_methods and tap_config.
 */
package com.briverex.briverex.data.network.models.credits.payments

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import java.io.Serializable

data class JcPayment(
    @SerializedName("payment_methods") val paymentMethods: List<PaymentMethod>,
    @SerializedName("tap_config") val tapConfig: TapConfig
) : Serializable {
    /**
     * TapConfig must be Serializable too, because Java serialization of JcPayment also writes this
     * nested object.
     */
    data class TapConfig(
        @SerializedName("id") val id: Int,
        @SerializedName("merchant_id") val merchantId: String
    ) : Serializable
}
