package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.order.configurations.OrderConfigurations
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.profile.UserBlackListResponse
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.adapters.items.checkout.ItemSheetChooseAddress
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class CheckOutViewModel(
    private val ordersRepository: OrdersRepository,
    private val usersRepository: UsersRepository
) : BaseViewModel() {

    var hideDateLoader = MutableLiveData<Boolean>()

    private var scheduleOrderCount = 0

    private var page = 0
    private var resetArea = false
    var showScheduleOrderInfo = MutableLiveData<ShowScheduleOrderInfoParams>()
    private var showPaymentLoader = MutableLiveData<Boolean>()

    private fun getOrderConfig() {
        launch({ ordersRepository.fetchOrderConfig() }, {
            if (it.data != null) {
                // Scheduling is enabled whenever config data arrives, even if the info texts are
                // missing.
                setScheduleOrder(true)
                scheduleOrderCount = it.data.count
                // The info sheet is posted only when message, description and button text are all
                // present; each map must contain the current language key or the lookup throws.
                if (!it.data.message.isNullOrEmpty() && !it.data.description.isNullOrEmpty() && !it.data.btnText.isNullOrEmpty()) {
                    showScheduleOrderInfo .postValue(
                        ShowScheduleOrderInfoParams(
                            it.data.message[LanguageSetting.getLanguage()]!!,
                            it.data.description[LanguageSetting.getLanguage()]!!,
                            it.data.btnText[LanguageSetting.getLanguage()]!!,
                            scheduleOrderCount
                        )
                    )
            }
            }
        })
    }

    fun addressClicked() {
        mixPanelManager.addressClicked()
    }
    fun getBlackListUser(orderType: String) {
        showPaymentLoader.postValue(true)
        launch({ usersRepository.fetchBlackListConfig() },success = {
            hideDateLoader.postValue(true)
            if (it.data != null){
                // A user is blocked only when blacklist configurations exist and the outstanding
                // balance is nonzero; a zero balance lets the order through.
                if (it.data.userBlacklistConfigurations != null && it.data.outstandingBalance != 0f){
                    showBlackListUserBottomSheet.postValue(it.data)
                    setBlockedUser(true)
                }else{
                    setBlockedUser(false)
                    hideBlackListUserBottomSheet.postValue(true)
                    // The order is placed only after the blacklist check passes; on failure
                    // nothing is placed and only the date loader is hidden.
                    placeOrder.postValue(orderType)
                }
            }
        }, failure = {
            hideDateLoader.postValue(true)
        })

    }

    private fun getAddress(isUpdateAddress: Boolean) {
        if (dataManager.user.isLogged) {
            launch({
                usersRepository.fetchUserAddresses(
                    page.toString(),
                    dataManager.preferredArea.id.toString()
                )
            }, success = {
                if (checkStatus(it)) return@launch
                mixPanelManager.numOfSavedAddress(it.data.size)

                if (it.data.size > 1) {

                    // get updated Address and be default
                    if (isUpdateAddress){
                        // With several addresses after an update, the last one in the response is
                        // treated as the new default.
                        addSelectAddress(it.data[it.data.size - 1])
                        getPhoneLipCountry(it.data[it.data.size - 1].phoneExt)
                        showAddressCreatedOrdUpdated.postValue(true)
                        setAddressClicked(false)
                    } else if (dataManager.preferredAddress.id == 0)
                        showSelectAddress.postValue(true)

                } else if (it.data.size == 1) {

                    // on update, select the only address unless a saved area with a picked location is kept
                    if (isUpdateAddress && (savedArea == null || resetArea || dataManager.pickedLocationData.addressLine.isNullOrEmpty())){
                        setAddressClicked(false)
                        addSelectAddress(it.data[it.data.size - 1])
                        getPhoneLipCountry(it.data[it.data.size - 1].phoneExt)
                        // Always true inside this branch, so the created-or-updated event fires on
                        // every update here.
                        if (isUpdateAddress)
                            showAddressCreatedOrdUpdated.postValue(true)
                    } else
                        if (dataManager.preferredAddress.id == 0)
                            showSelectAddress.postValue(true)
                } else{
                    // No addresses: the select prompt shows only when no preferred address is set
                    // (id 0).
                    if (dataManager.preferredAddress.id == 0)
                        showSelectAddress.postValue(true)
                }
            })
        }
    }

    fun getAddresses() {
        // The progress hides only on success; the failure path leaves it shown, and a logged-out
        // user never triggers a fetch.
        showLoadingProgress()
        if (dataManager.user.isLogged ) {
            val addresses = ArrayList<IItem<*, *>>()
            launch(
                { usersRepository.fetchUserAddresses(page.toString(), dataManager.preferredArea.id.toString()) },
                success = {
                    hideLoadingProgress()
                    if (checkStatus(it)) return@launch
                    if (page == it.pageInfo.currentPage) {
                        mixPanelManager.numOfSavedAddress(it.data.size)
                        val savedAddress = savedArea

                        // On boarding with no saved addresses but a typed address line, the
                        // details screen opens instead of the map.
                        if ((it.data.isNullOrEmpty()) && isOnBoarding() && !addressLine.isNullOrEmpty()) {
                            showAddressDetails .postValue(true)
                            return@launch
                        }

                        // Off boarding, an empty list goes straight to the map screen whatever
                        // addressLine holds.
                        if ((it.data.isNullOrEmpty()) && !isOnBoarding()) {
                            navigateToMapsActivity.postValue(true)
                            return@launch
                        }

                        // With empty data and not on boarding, line 132 has already returned, so
                        // this case only adds empty data with no address line while on boarding.
                        if (isOnBoarding() && (it.data.isNullOrEmpty() && addressLine.isNullOrEmpty())){
                            navigateToMapsActivity.postValue(true)
                            return@launch
                        }

                        setAddressClicked(false)

                        // The saved area is listed first, and only when the preferred country has
                        // onboarding.
                        if (savedAddress != null && dataManager.preferredCountry.hasOnboarding)
                            addresses.add(savedAddress)

                        it.data.forEach { address ->
                            addresses
                                .add(
                                    ItemSheetChooseAddress()
                                        .withAddressInfo(address.area.name!![LanguageSetting.getLanguage()]!!)
                                        .withSelectable(true)
                                        .withAddressName(address.name)
                                        .withAddressInfo(addressLine)
                                        .withEdit(true)
                                        .withAddress(address)
                                        .withCountry(dataManager.preferredCountry)
                                        .withSetSelected(dataManager.preferredAddress.id == address.id)
                                        .withSelection(dataManager.preferredAddress.id == address.id)
                                )
                        }
                        // Only reached when there is no saved area to add and the response data is
                        // empty; the earlier returns cover most empty cases.
                        if (addresses.isEmpty()) {
                            showNoAddresses.postValue(true)
                            return@launch
                        }
                        showAddresses .postValue(addresses)
                    }
                    hideDateLoader.postValue(true)
                },
                failure = {
                    if (savedArea != null)
                        addresses.add(savedArea!!)
                    showAddresses .postValue(ArrayList())
                    hideDateLoader.postValue( true)
                }
            )
        }
    }

}
