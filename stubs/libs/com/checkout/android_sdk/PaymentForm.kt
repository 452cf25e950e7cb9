// Stand-in for the Checkout.com Android SDK's card form (com.checkout.android_sdk.PaymentForm), which no
// registry serves: a plain form with card number, expiry and security code fields and a pay button that
// turns a valid card into a token made on the device (setKey, setFormListener, submit: called by
// ui/base/BasePayments.kt); no card data leaves the device.
package com.checkout.android_sdk

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.checkout.android_sdk.Response.CardTokenisationFail
import com.checkout.android_sdk.Response.CardTokenisationResponse
import java.util.Calendar
import java.util.UUID

class PaymentForm @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val fields: List<EditText> = listOf("Card number", "MM/YY", "CVV").map { hint ->
        EditText(context).apply {
            this.hint = hint
            inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    private var key = ""
    private var listener: PaymentFormCallback? = null

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            fields.forEach { addView(it) }
            addView(Button(context).apply {
                text = "Pay"
                setOnClickListener { submit() }
            })
            addView(Button(context).apply {
                text = "Back"
                setOnClickListener { listener?.onBackPressed() }
            })
        })
    }

    /** The merchant's public key; without one the form makes no token. */
    fun setKey(key: String): PaymentForm {
        this.key = key
        return this
    }

    fun setFormListener(listener: PaymentFormCallback): PaymentForm {
        this.listener = listener
        return this
    }

    /**
     * Checks the typed card (number by the Luhn rule, an expiry month not yet past, a 3 or 4 digit
     * code) and turns it into a token made on the device, with the card's non-secret details.
     */
    fun submit() {
        val callback = listener ?: return
        callback.onFormSubmit()
        val number = fields[0].text.toString().filter { it.isDigit() }
        val expiry = fields[1].text.toString().filter { it.isDigit() }
        val cvv = fields[2].text.toString().filter { it.isDigit() }
        val month = expiry.take(2).toIntOrNull() ?: 0
        val year = 2000 + (expiry.drop(2).take(2).toIntOrNull() ?: 0)
        val now = Calendar.getInstance()
        val expired = year < now.get(Calendar.YEAR) ||
                (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)
        val error = when {
            key.isEmpty() -> "No public key"
            number.length !in 12..19 || !luhn(number) -> "Invalid card number"
            expiry.length != 4 || month !in 1..12 || expired -> "Invalid expiry date"
            cvv.length !in 3..4 -> "Invalid security code"
            else -> null
        }
        if (error != null) {
            callback.onError(CardTokenisationFail(error))
            return
        }
        val scheme = when (number[0]) {
            '4' -> "Visa"
            '5', '2' -> "Mastercard"
            '3' -> "American Express"
            else -> "Unknown"
        }
        // The Checkout.com SDK gets its token from its tokenisation API, and its card details
        // there also fill the type, category, issuer, country and product fields that stay empty
        // here.
        callback.onTokenGenerated(
            CardTokenisationResponse(
                "tok_" + UUID.randomUUID().toString().replace("-", ""),
                CardTokenisationResponse.Card(
                    number.take(6), number.takeLast(4), month, year, scheme,
                    "", "", "", "", "", ""
                )
            )
        )
    }

    private fun luhn(number: String): Boolean =
        number.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (if (d * 2 > 9) d * 2 - 9 else d * 2) else d
        }.sum() % 10 == 0

    /** What the form reports to the screen (BasePayments.initCheckoutPaymentForm). */
    interface PaymentFormCallback {
        fun onFormSubmit()
        fun onTokenGenerated(response: CardTokenisationResponse)
        fun onError(response: CardTokenisationFail)
        fun onBackPressed()
    }

    /** Empties every field. */
    fun clearForm() {
        fields.forEach { it.text.clear() }
    }
}
