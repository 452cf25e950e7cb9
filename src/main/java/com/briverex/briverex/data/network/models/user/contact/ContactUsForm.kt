/*
 * Request body sending one contact message under the JSON key text.
 */
package com.briverex.briverex.data.network.models.user.contact

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class ContactUsForm(
    @SerializedName("text") val text: String
): RequestBody
