// Stand-in for the Checkout.com Android SDK's tokenisation results (com.checkout.android_sdk.Response),
// which no registry serves: what the stand-in card form (PaymentForm) hands its listener.
package com.checkout.android_sdk.Response

/** A card turned into a token: the token and the card's non-secret details. */
class CardTokenisationResponse(val token: String, val card: Card) {

    class Card(
        val bin: String,
        val last4: String,
        val expiryMonth: Int,
        val expiryYear: Int,
        val scheme: String,
        val cardType: String,
        val cardCategory: String,
        val issuer: String,
        val issuerCountry: String,
        val productId: String,
        val productType: String
    )
}

/** The form could not make a token; message says why. */
class CardTokenisationFail(val message: String)
