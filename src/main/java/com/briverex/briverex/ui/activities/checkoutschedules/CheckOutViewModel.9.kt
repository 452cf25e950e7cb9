package com.briverex.briverex.ui.activities.checkoutschedules

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.ui.base.BaseViewModel
import java.util.ArrayList

class CheckOutViewModel(application: Application) : BaseViewModel(application) {
    lateinit var addressLatLang: LatLng

    /**
     * The three branches differ only in which dates are shown; isContinue is true in every case.
     * Both times must be set to show the delivery date.
     */
    fun updateItem() {
        if (dataManager.pickupTime.isNotEmpty()
            && dataManager.deliveryTime.isNotEmpty()
        )
            showPickupAndDeliveryTime(
                isPickupDate = true,
                isDeliveryDate = true,
                isContinue = true
            )
        else if (dataManager.pickupDay.isNotEmpty())
            showPickupAndDeliveryTime(
                isPickupDate = true,
                isDeliveryDate = false,
                isContinue = true
            )
        else
            showPickupAndDeliveryTime(
                isPickupDate = false,
                isDeliveryDate = false,
                isContinue = true
            )
    }

    /**
     * Resets sorting to id 1 with "recommended", turns every filter flag off, and clears the
     * payment choice and stored payment methods.
     */
    private fun resetFilter() {
        dataManager.filterEnabled = false
        dataManager.dateFilterEnabled = false
        dataManager.sortById = 1
        dataManager.sortBy = "recommended"
        dataManager.expressService = false
        dataManager.discount = false
        dataManager.logistics = false
        dataManager.laundryBag = false
        dataManager.removeCollectionAndDeliveryDateAndTimesFilter()
        dataManager.paymentOptionId = 0
        dataManager.selectedPaymentMethod = null
        dataManager.removePaymentMethods()
    }

    private val isOnBoarding: Boolean
        get() = dataManager.preferredCountry.hasOnboarding

    /**
     * Empty when the preferred country has no onboarding, and also when the picked location has no
     * address line.
     */
    val addressLine: String
        get() = if (dataManager.preferredCountry.hasOnboarding)
            dataManager.pickedLocationData.addressLine ?: ""
         else ""

    data class ShowLocationParams(val addressLatLang: LatLng, val isAreaLocation: Boolean)
    data class ShowVoucherMessageParams(val message: String, val isError: Boolean)
    data class ShowDeliveryDaysParams(val days: ArrayList<Day>, val id: Int)
    data class ShowDeliveryTimesParams(val times: ArrayList<Time>, val id: Int)
    data class ShowScheduleOrderInfoParams(
        val message: String,
        val description: String,
        val btnText: String,
        val count: Int
    )

}
