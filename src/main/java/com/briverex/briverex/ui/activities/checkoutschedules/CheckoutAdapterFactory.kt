package com.briverex.briverex.ui.activities.checkoutschedules

import com.briverex.briverex.ui.adapters.CheckoutPaymentAdapter
import kotlin.jvm.internal.Lambda

/**
 * [Function0] that used to create instances of [CheckoutPaymentAdapter].
 */
internal object CheckoutAdapterFactory : Lambda<CheckoutPaymentAdapter>(0), Function0<CheckoutPaymentAdapter> {
    /**
     * Each call builds a new adapter; nothing is cached or shared between calls.
     */
    override fun invoke(): CheckoutPaymentAdapter = CheckoutPaymentAdapter()
}
