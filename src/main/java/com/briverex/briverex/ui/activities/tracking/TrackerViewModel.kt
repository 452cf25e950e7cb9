/*
 * Drives an order-tracking screen. It reads an order id, fetches the order, then its tracking
 * record, then subscribes to a driver-location stream, and reports each stage to the UI through
 * the LiveData fields. initViewModel must be called first, and the two private steps run only from
 * its success path, in that order. A failed order fetch emits showMyOrders, while failures in the
 * later stages emit showTrackingFinished.
 */
package com.briverex.briverex.ui.activities.tracking

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel
import org.json.JSONException

class TrackerViewModel(private val usersRepository: UsersRepository, private val ordersRepository: OrdersRepository) : BaseViewModel() {

    var hideCallButton = MutableLiveData<Boolean>()
    var areaNotSelected = MutableLiveData<Boolean>()
    var showMyOrders = MutableLiveData<Boolean>()
    var showTrackingDetails = MutableLiveData<ShowTrackingDetailsParams>()
    var showDriverLocation = MutableLiveData<ShowDriverLocationParams>()
    var showTrackingFinished = MutableLiveData<Boolean>()
    var showCallScreen = MutableLiveData<String>()

    /**
     * Runs when the view model is discarded, so the driver-time event closes however the screen
     * was left.
     */
    override fun onCleared() {
        super.onCleared()
        mixPanelManager.trackDriverTimeEnded()
    }

    fun initViewModel(intent: Intent) {
        showLoadingProgress()

        dataManager.setBannerAd(false)

        // makePhoneCall builds its dial URI from this same hotline, so the button is hidden when
        // there is nothing to dial.
        if (dataManager.preferredCountry.hotline == "") {
            hideCallButton.setValue(true)
        }

        // Returns before any order request is made.
        if (dataManager.preferredArea.isEmpty()) {
            areaNotSelected.setValue(true)
            return
        }

        // Falls back to 0 when the link's last segment is not numeric or the extra is missing: a
        // link ending in "/1234" gives 1234, and "/abc" gives 0.
        var orderId = 0
        if (intent.data != null) {
            // Deep links carry the order id as the last path segment
            orderId = intent.data!!.lastPathSegment!!.toIntOrNull() ?: 0
        } else {
            orderId = intent.getIntExtra(ORDER_ID, 0)
        }

        val finalOrderId = orderId
        launch({ usersRepository.fetchOrderDetails(finalOrderId.toString()) }, {
            if (checkStatus(it))
                return@launch

            // Proceeds when the response carries an order, or when the intent supplied a non-zero
            // order id extra.
            if (it.data != null || intent.getIntExtra(ORDER_ID, 0) != 0) {
                // For deep-linked orders whose tracking button is off, this only emits
                // showMyOrders; tracking still continues below.
                if (intent.data != null && !it.data!!.showTrackingButton) {
                    showMyOrders.setValue(true)
                }

                // The header is shown only when both the logo and name maps are non-empty; each
                // value is the entry for the current app language.
                if (it.data!!.laundry.imageLogo != null && !it.data!!.laundry.imageLogo!!.isEmpty() && it.data!!.laundry.name != null && !it.data!!.laundry.name!!.isEmpty()) {
                    val logo = it.data!!.laundry.imageLogo!!.get(LanguageSetting.getLanguage())
                    val name = it.data!!.laundry.name!!.get(LanguageSetting.getLanguage())
                    // Pads the id to seven digits, so id 42 becomes "#0000042".
                    val orderId = String.format("#%07d", it.data!!.id)
                    showTrackingDetails.setValue(ShowTrackingDetailsParams(logo, name, orderId))
                }

                val trigger: String
                // Deep links are always reported as "Notifications"; otherwise the "trigger" extra
                // must be present.
                trigger = if (intent.data != null) {
                    "Notifications"
                } else {
                    intent.extras?.getString("trigger")!!
                }
                mixPanelManager.trackDriver(trigger, it.data!!)

                getTrackingDetails(it.data!!)
            }
        }, {
            showMyOrders.setValue(true)
        })
    }

    private fun getTrackingDetails(order: Order) {
        launch({ ordersRepository.orderTracking(order.id.toString()) }, {
            if (checkStatus(it))
                return@launch

            if (it.data != null) {
                getDriverLocation(order.laundryBranchId, it.data!!.driver.id, order.id, it.data!!.country.trackingIcon, it.data!!.country.trackingLogo, it.data!!.deliverBy)
            }
        }, {
            showTrackingFinished.setValue(true)
        })
    }

    private fun getDriverLocation(branchId: Int, driverId: Int, orderId: Int, trackingIcon: String?, trackingLogo: String?, deliverBy: String) {
        // The scheduler composition delivers results on the main thread, which LiveData.setValue
        // requires. Each emission can move the marker, and a stream error ends tracking.
        val subscription = dataManager
                .getDriverLocation(branchId, driverId, orderId, deliverBy)
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribe({ result ->
                    if (result != null) {
                        // Only an explicit false ends tracking; a null flag counts as enabled.
                        if (result.trackingEnabled != null && !result.trackingEnabled!!) {
                            showTrackingFinished.setValue(true)
                        } else {
                            // An update missing the bearing or any coordinate is skipped, leaving
                            // the map at its last shown position.
                            if (result.bearing != null && result.driverLocation.latitude != null && result.driverLocation.longitude != null && result.addressLocation.latitude != null && result.addressLocation.longitude != null) {
                                val bearing = result.bearing!!
                                val driver = LatLng(result.driverLocation.latitude!!, result.driverLocation.longitude!!)
                                val address = LatLng(result.addressLocation.latitude!!, result.addressLocation.longitude!!)
                                showDriverLocation.setValue(ShowDriverLocationParams(bearing, driver, address, trackingIcon, trackingLogo))
                            }
                        }
                    }
                }, { showTrackingFinished.setValue(true) })

        compositeDisposable.add(subscription)
    }

    @Throws(JSONException::class)
    fun makePhoneCall() {
        // The "tel:" scheme lets the observer hand the string to a dialer.
        showCallScreen.setValue("tel:" + dataManager.preferredCountry.hotline)
        mixPanelManager.trackDriverCustomerCare("phone")
    }

    /**
     * orderId holds the already formatted "#0000042" form, not the numeric id.
     */
    data class ShowTrackingDetailsParams(val logo: String?, val name: String?, val orderId: String)

    data class ShowDriverLocationParams(val bearing: Float, val driver: LatLng, val address: LatLng, val trackingIcon: String?, val trackingLogo: String?)

    companion object {
        const val ORDER_ID = "orderId"
    }

}
