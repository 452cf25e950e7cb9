/*
 * Fetches payment configuration, payment methods and Ishtirakat payment methods, and posts charge
 * and Ooredoo OTP requests, returning each server reply parsed as a Model. Every method builds a
 * RequestType and checks that networkController holds an APIService. It then sends the request to
 * a fixed endpoint derived from BASE_URL and gives the returned JsonElement to a new Gson with a
 * TypeToken for its model type. The endpoint strings are set when the repository is constructed,
 * and the methods share no other state. The network controller must be initialised before any
 * method is called.
 */
package com.briverex.briverex.data.network.repositories

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.credits.payments.JcPayment
import com.briverex.briverex.data.network.models.order.payments.OoredooOTP
import com.briverex.briverex.data.network.models.order.payments.PaymentConfig
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.briverex.briverex.data.network.models.order.payments.PaymentURL
import com.briverex.briverex.data.network.models.order.payments.requests.ChargeRequest
import com.briverex.briverex.data.network.models.order.payments.requests.OoredooOtpRequest
import com.briverex.networking.APIService
import com.briverex.networking.RequestBody
import com.briverex.networking.RequestType

class PaymentsRepository : BaseRepository() {

    /**
     * Group prefixes end in a slash so that endpoint names can be appended directly.
     */
    private val PAYMENT_METHODS = BASE_URL + "payment-methods/"
    private val PAYMENTS = BASE_URL + "payments/"
    private val OOREDOO = BASE_URL + "ooredoo/"
    private val JC_CREDIT = BASE_URL + "jc-credit/"

    //Services
    // Payments
    private val fetchPaymentConfigEndPoint = BASE_URL + "payment-config"
    /**
     * Resolves to BASE_URL + "payments/charge-request".
     */
    private val chargeRequestEndPoint = PAYMENTS + "charge-request"

    //Ooredoo
    private val ooredooOtpEndPoint = OOREDOO + "otp"

    //SHTRIAKAT
    private val fetchIshtirakatMethodsEndPoint = JC_CREDIT + "ishtirakat-payment-methods"
    /**
     * Nested under PAYMENT_METHODS, so the path is BASE_URL + "payment-methods/payment-methods".
     */
    private val fetchPaymentMethodEndPoint = PAYMENT_METHODS + "payment-methods"

    suspend fun fetchPaymentConfig(): Model<ArrayList<PaymentConfig>> {
        val networkController = networkController
        val type: RequestType = RequestType.GET()
        // Fails with a descriptive NullPointerException before any request is sent, so the !!
        // below only runs once request has been seen as non-null.
        if (networkController.request == null) {
            throw NullPointerException("Please call NetworkController.init() in your Application class")
        }
        val apiService: APIService = networkController.request!!
        // This cast cannot fail because type was created as a GET two lines up; its queries and
        // headers are the defaults of a fresh GET.
        val get = type as RequestType.GET
        val result: JsonElement = apiService.getSuspendRequest(
            fetchPaymentConfigEndPoint,
            get.queries,
            get.headers
        )
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can fill
        // ArrayList<PaymentConfig> inside Model instead of losing it to erasure.
        return Gson().fromJson(result, object : TypeToken<Model<ArrayList<PaymentConfig>>>() {}.type)
    }

    suspend fun chargeRequest(request: ChargeRequest): Model<PaymentURL> {
        val networkController = networkController
        // The ChargeRequest is wrapped as the POST body.
        val type: RequestType = RequestType.POST(request)
        if (networkController.request == null) {
            throw NullPointerException("Please call NetworkController.init() in your Application class")
        }
        val result: JsonElement
        // The request type selects the HTTP verb. The POST built above takes this branch, sending
        // its body and headers to postSuspendRequest.
        if (type !is RequestType.GET) {
            val apiService: APIService = networkController.request!!
            val post = type as RequestType.POST
            val body: RequestBody = post.body
            result = apiService.postSuspendRequest(
                chargeRequestEndPoint,
                body,
                post.headers
            )
        } else {
            val apiService: APIService = networkController.request!!
            result = apiService.getSuspendRequest(
                chargeRequestEndPoint,
                type.queries,
                type.headers
            )
        }
        // Parses the reply as a single PaymentURL inside Model.
        return Gson().fromJson(result, object : TypeToken<Model<PaymentURL>>() {}.type)
    }

    suspend fun ooredooOtp(ooredooOtpRequest: OoredooOtpRequest): Model<OoredooOTP> {
        val networkController = networkController
        // The OTP request follows the same POST path as chargeRequest, but targets the Ooredoo
        // endpoint.
        val type: RequestType = RequestType.POST(ooredooOtpRequest)
        if (networkController.request == null) {
            throw NullPointerException("Please call NetworkController.init() in your Application class")
        }
        val result: JsonElement
        // The POST built above takes this branch.
        if (type !is RequestType.GET) {
            val apiService: APIService = networkController.request!!
            val post = type as RequestType.POST
            val body: RequestBody = post.body
            result = apiService.postSuspendRequest(
                ooredooOtpEndPoint,
                body,
                post.headers
            )
        } else {
            val apiService: APIService = networkController.request!!
            result = apiService.getSuspendRequest(
                ooredooOtpEndPoint,
                type.queries,
                type.headers
            )
        }
        return Gson().fromJson(result, object : TypeToken<Model<OoredooOTP>>() {}.type)
    }

    /**
     * Unlike the list fetches, this reply is parsed as one JcPayment rather than an ArrayList.
     */
    suspend fun fetchIshtirakatMethods(): Model<JcPayment> {
        val networkController = networkController
        val type: RequestType = RequestType.GET()
        if (networkController.request == null) {
            throw NullPointerException("Please call NetworkController.init() in your Application class")
        }
        val apiService: APIService = networkController.request!!
        val get = type as RequestType.GET
        val result: JsonElement = apiService.getSuspendRequest(
            fetchIshtirakatMethodsEndPoint,
            get.queries,
            get.headers
        )
        return Gson().fromJson(result, object : TypeToken<Model<JcPayment>>() {}.type)
    }

    suspend fun fetchPaymentMethods(): Model<ArrayList<PaymentMethod>> {
        val networkController = networkController
        val type: RequestType = RequestType.GET()
        if (networkController.request == null) {
            throw NullPointerException("Please call NetworkController.init() in your Application class")
        }
        val apiService: APIService = networkController.request!!
        val get = type as RequestType.GET
        val result: JsonElement = apiService.getSuspendRequest(
            fetchPaymentMethodEndPoint,
            get.queries,
            get.headers
        )
        // Parses the reply as a list of PaymentMethod inside Model.
        return Gson().fromJson(result, object : TypeToken<Model<ArrayList<PaymentMethod>>>() {}.type)

    }
}
