/*
 * Koin definition for PaymentViewModel, where each of four get() calls resolves the parameter type
 * at its position.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.payment.PaymentViewModel
import org.koin.core.definition.Definition

val paymentViewModelDefinition: Definition<PaymentViewModel> = {
    PaymentViewModel(get(), get(), get(), get())
}
