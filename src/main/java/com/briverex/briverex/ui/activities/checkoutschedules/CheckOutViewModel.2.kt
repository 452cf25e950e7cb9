package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class CheckOutViewModel : BaseViewModel() {

    /**
     * Both titles are lateinit, so reading either before setDeliveryTitle has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var todayTitleTxt: String
    private lateinit var tomorrowTitleTxt: String

    /**
     * These LiveData fields are var, so assigning a new instance leaves observers attached to the
     * old one without updates; post values to the existing instance instead.
     */
    var showOutstandingReceipt: MutableLiveData<OrderNest> = MutableLiveData()

    // this (main) list info
    var showItems: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showOrderDetails: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showFooterData: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showAddresses: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showDeliveryDays: MutableLiveData<ShowDeliveryDaysParams> = MutableLiveData()
    var showCollectionDays: MutableLiveData<ShowDeliveryDaysParams> = MutableLiveData()
    var showCollectionTimes: MutableLiveData<ShowDeliveryTimesParams> = MutableLiveData()
    var showDeliveryTimes: MutableLiveData<ShowDeliveryTimesParams> = MutableLiveData()
    var showScheduleOrderInfo: MutableLiveData<ShowScheduleOrderInfoParams> = MutableLiveData()

    var showAddressDetails: MutableLiveData<Boolean> = MutableLiveData()
    var navigateToMapsActivity: MutableLiveData<Boolean> = MutableLiveData()
    var showNoAddresses: MutableLiveData<Boolean> = MutableLiveData()
    var showCountryCode: MutableLiveData<String> = MutableLiveData()
    var showPhoneValid: MutableLiveData<Boolean> = MutableLiveData()
    var showPhoneNotValid: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Show and hide are separate Boolean streams, so the view reacts to whichever one last emitted
     * rather than to a single state.
     */
    var showCollectionTime: MutableLiveData<Boolean> = MutableLiveData()
    var hideCollectionTime: MutableLiveData<Boolean> = MutableLiveData()
    var hideDeliveryDate: MutableLiveData<Boolean> = MutableLiveData()
    var showDeliveryTime: MutableLiveData<Boolean> = MutableLiveData()
    var hideDeliveryTime: MutableLiveData<Boolean> = MutableLiveData()

    // let the user manage the selected delivery and collection dates independently
    var updateCollectionDateButton: MutableLiveData<Boolean> = MutableLiveData()
    var updateDeliveryDateButton: MutableLiveData<Boolean> = MutableLiveData()

    var resetCollectionDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var resetCollectionTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var resetDeliveryDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var resetDeliveryTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()

    var setServiceType: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Order matters here: the banner flag and activity name are set before anything loads, and
     * getOrderConfig is requested before loadAll reads the intent.
     */
    fun init(intent: Intent) {
        // disable banner ads
        dataManager.bannerAd = false

        // Records this screen as the selected activity in dataManager.
        dataManager.activitySelected = Constants.ActivityName.ACTIVITY_CHECKOUT.activityName

        // if user is logged
        if (dataManager.user.isLogged) {
            // get order config
            getOrderConfig()
        }

        // load the screen data from the intent
        loadAll(intent)

    }

    /**
     * Call this before anything reads the today or tomorrow titles; it can be called again to
     * replace both.
     */
    fun setDeliveryTitle(today: String, tomorrow: String) {
        this.todayTitleTxt = today
        this.tomorrowTitleTxt = tomorrow
    }
}
