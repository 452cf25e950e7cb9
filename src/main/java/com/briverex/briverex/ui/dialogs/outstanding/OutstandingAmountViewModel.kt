/*
 * Supplies the outstanding-amount sheet with the user's orders, which it fetches from the users
 * repository with fixed arguments and wraps through emit into a LiveData of Resource values.
 */
package com.briverex.briverex.ui.dialogs.outstanding

import androidx.lifecycle.LiveData

import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class OutstandingAmountViewModel(private val repository: UsersRepository) : BaseViewModel() {
    val orders: LiveData<Resource<ArrayList<Order>>> = emit { repository.fetchUserOrders("1", true) }
}
