/*
 * Koin definition for OutstandingReceiptViewModel, which resolves its single constructor argument
 * from the container when the instance is built.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptViewModel
import org.koin.core.definition.Definition

val outstandingReceiptViewModelDefinition:Definition<OutstandingReceiptViewModel>  = {
    OutstandingReceiptViewModel(get())
}
