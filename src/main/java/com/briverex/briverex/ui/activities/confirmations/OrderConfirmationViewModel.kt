/*
 * Shows the confirmation screen for a just-placed order and, where the preferred country supports
 * it, offers a referral share option. `initViewModel` must run first. It reads an `OrderNest` from
 * the Intent, builds the id, laundry name and date lines for `showOrderDetails`, picks a
 * collection or delivery label, and logs the order through `brazeManager`. It then hides and
 * disables the share button and may call `fetchReferral`. A successful referral response fills the
 * share fields, saves the link and credits in `dataManager`, and emits `showShareButton` and
 * `enableButton`.
 */
package com.briverex.briverex.ui.activities.confirmations

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.briverex.data.network.models.referral.Referral
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.ui.base.BaseViewModel
import com.orhanobut.logger.Logger

class OrderConfirmationViewModel(private val othersRepository: OthersRepository) : BaseViewModel() {

    // Variables to get order nest object from calling classes
    private var orderNest: OrderNest? = null

    // Referral variable for if there will be referral option on order confirmation
    var referral: Referral? = null

    // variables to show Referral Share option
    var sharableLink = ""
    /**
     * Formatted price strings, filled only by a successful referral response; they stay empty
     * otherwise.
     */
    var friendCredit = ""
    var userCredit = ""
    var linkDescription = ""
    /**
     * Every `initViewModel` call sets `hideShareButton` and `disableButton` to true, while only a
     * successful referral response sets `enableButton`.
     */
    var hideShareButton = MutableLiveData<Boolean>()
    var disableButton = MutableLiveData<Boolean>()
    var enableButton = MutableLiveData<Boolean>()

    var showOrderDetails = MutableLiveData<List<String>>()
    var showCollectionOrDeliveryOn = MutableLiveData<Int>() // string resource id of the collection or delivery label
    var showShareButton = MutableLiveData<Referral>()

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Init View
    fun initViewModel(intent: Intent?) {
        dataManager.setBannerAd(false)

        if (null != intent) {
            mixPanelManager.setLastPlacedOrder()
            try {
                if (null != intent.getSerializableExtra(OrderNest::class.java.simpleName)) {
                    orderNest = intent.getSerializableExtra(OrderNest::class.java.simpleName) as OrderNest

                    // prepare list to show on order confirmation screen
                    val strings = mutableListOf<String>()
                    // Pads the id with spaces to a width of 7, so id 1234 becomes "#   1234".
                    strings.add(String.format("#%7d", orderNest!!.id))
                    strings.add(orderNest!!.laundryName)

                    // if laundry service or garment
                    if (orderNest!!.isLaundry) {
                        // Laundry orders show the pickup time and other orders show the delivery
                        // time, both in the same pattern.
                        strings.add(formatDate(orderNest!!.pickupAt, "E, dd MMM, hh:mm a"))
                    } else {
                        strings.add(formatDate(orderNest!!.deliveryAt, "E, dd MMM, hh:mm a"))
                    }

                    // if garment service, assign Delivery On
                    if (orderNest!!.isLaundry) {
                        // This uses the same `isLaundry` test as the date above, so the label
                        // always matches the date shown.
                        showCollectionOrDeliveryOn.value = R.string.collection_on
                    } else {
                        showCollectionOrDeliveryOn.value = R.string.delivery_on
                    }

                    // finally push to LiveData
                    showOrderDetails.value = strings
                }
            } catch (e: TypeCastException) {
                // Only `TypeCastException` is caught here; after it, `orderNest` stays null, no
                // details are emitted and the Braze log below is skipped.
                Logger.d(e)
            }
        }

        // `orderNest` is still null when there is no Intent, no extra, or the cast failed.
        if (orderNest != null) {
            brazeManager.logPlaceOrder(orderNest!!.id, dataManager.user.id,
                orderNest!!.laundryName, orderNest!!.laundryBranchId, orderNest!!.groupId.toString())
        }

        // The share button is hidden and disabled before any referral request, so it stays that
        // way unless a request succeeds.
        hideShareButton.value = true
        disableButton.value = true

        if (dataManager.getPreferredCountry().hasReferral) fetchReferral()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Referral work

    private fun fetchReferral() {

        // Logged-out users never send a request, so the share button remains hidden.
        if (dataManager.user.isLogged) {
            launch({ othersRepository.generateReferralLink() }, {
                if (it.data != null) {
                    referral = it.data
                    // A null link becomes an empty string, which the blank check below then skips
                    // persisting.
                    sharableLink = it.data.link ?: ""
                    friendCredit = it.data.friendCredit.formatPrice(local)
                    userCredit = it.data.userCredit.formatPrice(local)

                    // finally set the referral description
                    if (!it.data.description.isNullOrEmpty()) {
                        // The description map is keyed by the current language; a missing key
                        // leaves `linkDescription` empty.
                        linkDescription = it.data.description[LanguageSetting.getLanguage()] ?: ""
                    }

                    // if sharableLink not empty, persist it
                    if (!sharableLink.isBlank()) dataManager.sharableLink = sharableLink

                    // persist referral amounts
                    dataManager.friendCredit = it.data.friendCredit
                    // The raw credit values are saved here, while the fields above hold the
                    // formatted strings.
                    dataManager.userCredit = it.data.userCredit

                    // finally enable the share button
                    showShareButton.value = it.data
                    enableButton.value = true
                } else {
                    // A response without data clears saved referral info and hides the button
                    // again.
                    dataManager.removeReferralLinkInfo() // remove any persisted referral link info
                    hideShareButton.value = true
                    disableButton.value = true
                }
            })
        }
    }
}
