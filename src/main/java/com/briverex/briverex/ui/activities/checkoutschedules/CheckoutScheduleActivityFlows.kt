/*
 * Links the activity to event bus streams, turning credit results into snacks and checkout events
 * into placed orders. Each function suspends until its flow completes, so each needs its own
 * coroutine.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.widget.LinearLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.format
import com.briverex.briverex.ui.views.widgets.SnackStyle
import com.briverex.briverex.ui.views.widgets.showSnack
import java.util.Locale
import kotlinx.coroutines.flow.collect

/**
 * Collects the JC Credit status and shows a snack for each result.
 */
internal suspend fun CheckoutScheduleActivity.collectJcCreditStatus() {
    // Any amount above zero, say 5, gets the green snack with the amount formatted for the device
    // language and preferred country; zero or below gets the red payment-failed snack.
    eventBus.receiveJcCreditStatus().collect { cash ->
        if (cash > 0) {
            findViewById<LinearLayout>(R.id.checkoutRoot).showSnack(
                getString(R.string.credit_added_title),
                getString(R.string.credit_added_message, cash.format(Locale(locale.language, viewModel.dataManager.preferredCountry.countryCode))),
                SnackStyle.GREEN
            )
        }
        else{
            findViewById<LinearLayout>(R.id.checkoutRoot).showSnack(getString(R.string.payment_failed_title),  getString(R.string.payment_failed_message) , SnackStyle.RED)
        }
    }
}

internal suspend fun CheckoutScheduleActivity.collectCheckoutPlaceOrder() {
    eventBus.receiveFromCheckout().collect {
        placeOrder()
    }

}
