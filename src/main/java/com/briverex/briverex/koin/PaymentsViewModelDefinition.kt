/*
 * Koin definition for PaymentsViewModel, supplying four constructor arguments by type through
 * get() calls in parameter order.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.payments.PaymentsViewModel
import org.koin.core.definition.Definition

val paymentsViewModelDefinition: Definition<PaymentsViewModel> = {
    PaymentsViewModel(get(), get(), get(), get())
}
