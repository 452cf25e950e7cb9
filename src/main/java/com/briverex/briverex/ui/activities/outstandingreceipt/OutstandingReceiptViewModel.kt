/*
 * Holds the orders repository and passes its outstanding JcPay fetch to the base class's launch
 * helper when the activity asks for it.
 */
package com.briverex.briverex.ui.activities.outstandingreceipt

import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class OutstandingReceiptViewModel(private val ordersRepository: OrdersRepository) :
    BaseViewModel() {

    fun fetchOutstandingJcPayForDeduction() {
        launch({
            ordersRepository.fetchOutstandingJcPay()
        })
    }
}
