/*
 * Holds the state of the orders list screen: the chosen order type, paging counters, the orders
 * collected so far, and LiveData that the screen observes. getContent picks the work by
 * selectedType: current orders also load the blacklist config, history orders do not. fetchOrders
 * pulls pages one after another into orders and publishes the whole list once, and resetCount must
 * run before loading again because orders and page persist between loads.
 */
package com.briverex.briverex.ui.activities.orders.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.briverex.data.network.models.user.profile.UserBlackListResponse
import com.briverex.briverex.data.network.repositories.OrderSchedulesRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class OrdersViewModel(private val orderSchedulesRepository: OrderSchedulesRepository,private val usersRepository: UsersRepository) :
    BaseViewModel(){

    /**
     * This value is matched against Constants.OrdersType and also sent as the request filter; any
     * other value makes getContent do nothing.
     */
    var selectedType:String? = null
    var canLoadMore:Boolean = false
    var orders = arrayListOf<Order>()
    var nextOrders = arrayListOf<OrderNest>()
    var blackListUser: UserBlackListResponse?=null

    val showEmptyState = MutableLiveData<Boolean>()
    val showPendingPaymentLayout=MutableLiveData<Boolean>()
    val nextSchedulesOrdersLiveData = MutableLiveData<List<OrderNest>>()
    val ordersLiveData = MutableLiveData<List<Order>>()
    /**
     * This is the 1-based number of the next page to request.
     */
    var page = 1

    fun getBlackListConfig(){
        launch({
            usersRepository.fetchBlackListConfig()
        }, {
            if (it.data!=null) {
                // The pending payment layout shows only when configurations exist and the balance
                // is nonzero, so a balance of 0.0 hides it; null data leaves the previous state
                // unchanged.
                if (it.data.userBlacklistConfigurations!=null && it.data.outstandingBalance != 0.0F){
                    blackListUser=it.data
                    showPendingPaymentLayout.value = true
                }
                else{
                    blackListUser=null
                    showPendingPaymentLayout.value = false
                }
            }

        })
    }

    fun getNextScheduledOrders(): LiveData<Resource<ArrayList<OrderNest>>> = emit({
        orderSchedulesRepository.getNextScheduledOrder(
            dataManager.user.id.toString(),
            dataManager.getCountryId().toString()
        )
    }, {
        // Results are appended to nextOrders, which only resetCount clears.
        nextOrders.addAll(it.data)
    })

    // Keeps requesting the next page until the last one has been loaded
    private fun fetchOrders() {
        showLoadingProgress()
        launch(
            { usersRepository.fetchUserOrders(page.toString(),false,selectedType) },
            {
                // If checkStatus returns true, the chain stops and nothing more is published.
                if (checkStatus(it)) return@launch

                // An empty page also ends the chain and publishes any orders already collected.
                if (it.data.isEmpty()){
                    if (orders.isEmpty()) showEmptyState.postValue(true) else ordersLiveData.value = orders
                }else{
                    orders.addAll(it.data)
                    // A null nextPage sets page back to 1 and ends loading; for example, nextPage
                    // 3 sets page to 3 and requests again.
                    page = it.pageInfo.nextPage ?: 1
                    canLoadMore = it.pageInfo.nextPage != null
                    if (page > 1)
                        fetchOrders()
                    else {
                        hideLoadingProgress()
                        ordersLiveData.value = orders
                    }
                }

            })
    }

    override fun onCleared() {
        super.onCleared()
        // Leaving the screen ends the order list timing in mixPanelManager.
        mixPanelManager.orderListTimeEnded()
    }

    /**
     * This clears all collected state; without it, calling getContent again appends the same
     * orders a second time.
     */
    fun resetCount() {
        page = 1
        canLoadMore = false
        orders.clear()
        nextOrders.clear()
    }

    fun getContent() {
        when(selectedType){
            Constants.OrdersType.CURRENT.type -> {
                getBlackListConfig()
                fetchOrders()
            }
            Constants.OrdersType.HISTORY.type -> {
                fetchOrders()
            }
        }
    }
}
