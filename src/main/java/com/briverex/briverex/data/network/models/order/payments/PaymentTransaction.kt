/*
 * Holds a payment result record whose JSON keys use capitalized names such as PaymentID and
 * TranID. Gson maps those keys onto camel-case properties, and Serializable lets instances go
 * through Java serialization.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The five UDF fields are kept as raw strings with no meaning given here. Every property is a
 * non-null String with no default, so each must be supplied when the class is built in code.
 */
data class PaymentTransaction(
    @SerializedName("PaymentID")
    val paymentID: String,
    @SerializedName("Result")
    val result: String,
    @SerializedName("PostDate")
    val postDate: String,
    @SerializedName("TranID")
    val tranID: String,
    @SerializedName("Auth")
    val auth: String,
    @SerializedName("Ref")
    val ref: String,
    @SerializedName("TrackID")
    val trackID: String,
    @SerializedName("UDF1")
    val uDF1: String,
    @SerializedName("UDF2")
    val uDF2: String,
    @SerializedName("UDF3")
    val uDF3: String,
    @SerializedName("UDF4")
    val uDF4: String,
    @SerializedName("UDF5")
    val uDF5: String
): Serializable
