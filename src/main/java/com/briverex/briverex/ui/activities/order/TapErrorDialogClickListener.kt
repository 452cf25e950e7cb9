/*
 * Handles OK on the transaction error dialog: it closes the dialog, enables the pay button again
 * and tells the view model to show the orders.
 */
package com.briverex.briverex.ui.activities.order

import android.content.DialogInterface

class TapErrorDialogClickListener(private val observer: TapErrorDialogObserver) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        observer.activity.enableOoredooPayButton()
        observer.activity.paymentViewModel.showMyOrders.postValue(true)
    }
}
