/*
 * Wraps several backend calls as suspend functions. Each sends a request through the inherited
 * networkController and turns the returned JSON into a typed Model with Gson. Most endpoints are
 * built from BASE_URL when the object is created, while the two payment methods take a full URL
 * from the caller. updateToken changes the injected apiHeader before its request, and listCoupons
 * fills the inherited queryParams before sending them, so both leave shared state changed after
 * they return.
 */
package com.briverex.briverex.data.network.repositories

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briverex.briverex.data.DataManagerRepository
import com.briverex.briverex.data.network.models.ApiHeader
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.order.Coupon
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.referral.Referral
import com.briverex.briverex.data.network.models.user.redeem.Redeem
import com.briverex.briverex.data.network.models.user.redeem.RedeemRequest
import com.briverex.briverex.data.network.models.user.settings.Faq
import com.briverex.briverex.data.network.models.user.token.TokenResponse
import com.briverex.networking.NetworkController
import com.briverex.networking.RequestType

class OthersRepository(
    private val apiHeader: ApiHeader
) : BaseRepository() {

    /**
     * Endpoint strings are fixed when the repository is created, so BASE_URL is read once per
     * instance.
     */
    private val updateTokenEndPoint = "${BASE_URL}devices/update-token"
    private val generateReferralLinkEndPoint = "${BASE_URL}referrals/generate-referral-link"
    private val redeemCouponEndPoint = "${BASE_URL}coupons/redeem"
    private val fetchFaqsEndPoint = "${BASE_URL}settings/faqs"
    /**
     * Resolved only on first access, which happens when listCoupons reads the country id.
     */
    val dataManager by lazy { get<DataManagerRepository>() }
    private val voucherUrl = "${JD_BASE_URL}coupons"


    suspend fun updateToken(): Model<TokenResponse> {
        // Use the advertising id as the device id when one is available
        if (apiHeader.advertisingId != null && apiHeader.advertisingId!!.isNotBlank())
            apiHeader.deviceId = apiHeader.advertisingId!!

        // The deviceId change above comes first, so apiHeader already holds the advertising id
        // when this request is issued.
        val json = networkController.request(
            RequestType.POST(),
            updateTokenEndPoint
        )
        // An anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson builds
        // Model<TokenResponse> rather than a raw structure. The other methods repeat this pattern
        // for their own types.
        val type = object : TypeToken<Model<TokenResponse>>() {}.type
        return Gson().fromJson(json, type)
    }
    
    suspend fun generateReferralLink(): Model<Referral> {
        val json = networkController.request(
            RequestType.POST(),
            generateReferralLinkEndPoint
        )
        val type = object : TypeToken<Model<Referral>>() {}.type
        return Gson().fromJson(json, type)
    }

    suspend fun redeemCode(redeemRequest: RedeemRequest): Model<Redeem> {
        val json = networkController.request(
            RequestType.POST(redeemRequest),
            redeemCouponEndPoint
        )
        val type = object : TypeToken<Model<Redeem>>() {}.type
        return Gson().fromJson(json, type)
    }

    suspend fun fetchFaqs() : Model<ArrayList<Faq>> {
        val json = networkController.request(
            RequestType.GET(),
            fetchFaqsEndPoint
        )

        val type = object : TypeToken<Model<ArrayList<Faq>>>() {}.type
        return Gson().fromJson(json, type)
    }

    /**
     * transactionUrl is used exactly as given and is not joined to BASE_URL.
     */
    suspend fun paymentTransaction(transactionUrl: String): Model<PaymentTransaction> {
        val json = networkController.request(
            RequestType.GET(),
            transactionUrl
        )

        val type = object : TypeToken<Model<PaymentTransaction>>() {}.type
        return Gson().fromJson(json, type)
    }

    suspend fun tapPaymentTransaction(transactionUrl: String): Model<TapPaymentTransaction> {
        val json = networkController.request(
            RequestType.GET(),
            transactionUrl
        )

        val type = object : TypeToken<Model<TapPaymentTransaction>>() {}.type
        return Gson().fromJson(json, type)
    }

    suspend fun listCoupons(laundryId: Int, page: Int = 1): Model<ArrayList<Coupon>> {
        // Values are written into the inherited queryParams in place, and keys not set here are
        // left as they were.
        with(queryParams) {
            this["isShownToUser"] = "true"
            this["type"] = "Voucher"
            this["showActiveCoupons"] = "true"
            this["laundryId"] = laundryId
            // Falls back to 1, so a null countryId sends countryId=1.
            this["countryId"] = dataManager.apiHeader.countryId ?: 1
            this["sortBy"] = "Coupon.id"
            this["sortValue"] = "DESC"
            this["state"] = "Created"
            // With a limit of 5, listCoupons(7) asks for page 1 with laundryId=7, and
            // listCoupons(7, 2) asks for page 2.
            this["limit"] = 5
            this["page"] = page
        }
        
        val json = networkController.request(
            RequestType.GET(queryParams),
            voucherUrl
        )
        val type = object : TypeToken<Model<ArrayList<Coupon>>>() {}.type
        return Gson().fromJson(json, type)
    }
}
