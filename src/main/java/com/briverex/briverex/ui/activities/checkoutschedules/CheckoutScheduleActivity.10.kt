package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.local.db.models.PhoneLipCountry
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.order.place.PlacedOrder
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_checkout.*
import java.io.Serializable

/**
 * Checkout address and payment screen. It opens child screens for a result, using request codes
 * 404, 1000, 2000, 3000 and 5000, and hands the payment outcome back to its caller.
 */
class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * This is set only after a payment result without IS_REDEEM arrives. Both receipt observers
     * check isInitialized, so neither of them acts before a payment has finished.
     */
    private lateinit var resultIntent: Intent

    /**
     * This is set when a map location comes back while the address sheet is expanded, so the
     * selection sheet can be brought back later.
     */
    private var shouldOpenSheet = false

    private var wasPending = false

    private lateinit var sheetBehaviorAddress: BottomSheetBehavior<LinearLayout>

    private lateinit var bottomSheetSelectAddressCheckOutBehavior: BottomSheetBehavior<LinearLayout>

    private fun checkCountryFields() {
        if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
            // The country code and each constant are upper-cased, so a difference in case between
            // stored and constant codes still matches. A country that matches no branch changes no
            // field set, but the floor field is still shown.
            when (normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase()) {
                Constants.Country.KUWAIT.code.toUpperCase() -> {
                    normalCheckoutViewModel.showKWFields.postValue(true)
                }
                Constants.Country.UAE.code.toUpperCase(),
                Constants.Country.QATAR.code.toUpperCase() -> {
                    normalCheckoutViewModel.hideCountryFields.postValue(true)
                }
                Constants.Country.BAHRAIN.code.toUpperCase() -> {

                    normalCheckoutViewModel.showBHFields.postValue(true)
                }
                Constants.Country.KSA.code.toUpperCase() -> {
                    showKSAFields()
                }
            }
            visible(floorInputLayout)
        } else {
            showOnboardingMapFields()
        }

    }

    private fun showHotelFields() {
        // The nickname is matched against literal English and Arabic strings. Any other text, a
        // translated one included, takes the non-hotel hints.
        if ((edtNickname.text.toString() == "Hotel" || edtNickname.text.toString() == "الفندق")) {
            avenueInputLayout.hint = getString(R.string.address_hotel)
            apartmentInputLayout.hint = getString(R.string.address_suite)

            if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
                visible(avenueInputLayout)
            } else {
                gone(avenueInputLayout)
            }

            // Hotels have no floor. But checkCountryFields shows floorInputLayout again when full
            // address details are on, so the hidden floor field only stays hidden when full
            // details are off.
            gone(floorInputLayout)
        } else {
            avenueInputLayout.hint = getString(R.string.text_address_jada)
            apartmentInputLayout.hint = getString(R.string.text_address_apartment)
        }

        checkCountryFields()
        // This runs after the branch above, so avenueInputLayout always ends up visible, even when
        // the hotel branch hid it.
        visible(avenueInputLayout)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed child screen changes nothing here, not even the save button.
        if (resultCode == RESULT_OK) {
            visible(btnSaveAddress)
            when (requestCode) {
                // back from the outstanding receipt screen
                404 -> {
                    normalCheckoutViewModel.updateItem()
                }
                // phone country picked
                1000 -> {
                    // The picker has to return a PhoneLipCountry under its simple class name. A
                    // missing extra or null data throws at this point.
                    val code = data!!.getSerializableExtra(PhoneLipCountry::class.java.simpleName) as PhoneLipCountry
                    val countryCode = code.dialCode
                    normalCheckoutViewModel.withPhoneLipCountry(code)
                    edtPhoneExt.setText(countryCode)
                }
                2000 -> {
                    normalCheckoutViewModel.updateItem()
                }
                // location picked on the map
                3000 -> {
                    // If no data comes back, the activity's own launch intent is used as the
                    // location source.
                    normalCheckoutViewModel.getSelectedLocation(data ?: intent)
                    if (data?.getBooleanExtra("isAddAddressFromMap", false) == true) {

                        showSavedAddressDetails()

                        showCompleteAddress(false)
                    }
                    // Google fields only overwrite a field when the picked value is non-empty.
                    // This keeps what the user typed when geocoding returns nothing for that part.
                    fillFieldsFromGoogle()
                    normalCheckoutViewModel.updateItem()
                    // hide the address selection sheet while the address sheet is expanded
                    if (sheetBehaviorAddress.state == BottomSheetBehavior.STATE_EXPANDED) {
                        shouldOpenSheet = true
                        bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
                // payment finished
                5000 -> {
                    // data!! throws if the payment screen returns RESULT_OK with no intent. An
                    // intent with no extras is ignored.
                    if (data!!.extras != null) {
                        normalCheckoutViewModel.setBlockedUser(false)
                        CheckOutHelperObject.IS_CHECK_OUT = ""
                        resultIntent = Intent()
                        // A redeem payment sends no payment details to the caller and leaves
                        // resultIntent unset, so the receipt observers will not fire for it.
                        if (!data.getBooleanExtra("IS_REDEEM", false)) {
                            resultIntent.putExtra("trigger", data.getStringExtra("trigger"))
                            resultIntent.putExtra("checkout", "checkout")
                            resultIntent.putExtra("price", data.getStringExtra("price"))

                            resultIntent.putExtra(
                                "paymentType",
                                data.getStringExtra("paymentType")
                            )

                            resultIntent.putExtra("PAYMENT_STATUS", true)

                            val payApiResponseData = TapPaymentTransaction::class.java.simpleName
                            // The transaction is optional. The extra is still added under its key
                            // with a null value, so the caller always finds the key.
                            val paymentApiResponseObj = if (data.getSerializableExtra(
                                    TapPaymentTransaction::class.java.simpleName
                                ) != null
                            ) {
                                data.getSerializableExtra(
                                    TapPaymentTransaction::class.java.simpleName
                                ) as TapPaymentTransaction
                            } else {
                                null
                            }

                            resultIntent.putExtra(payApiResponseData, paymentApiResponseObj)

                            wasPending = true

                        }

                        // Placing the order is expected to report back through
                        // showOutstandingReceipt or showOutstandingReceiptFailer, which send on
                        // the resultIntent built above.
                        normalCheckoutViewModel.checkPlacingOrder()
                        normalCheckoutViewModel.setBlockedUser(false)

                    }

                }
            }
        }
    }

    private fun fillFieldsFromGoogle() {
        if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
            if (!normalCheckoutViewModel.dataManager.pickedLocationData.subThoroughfare.isNullOrEmpty()) {
                edtBlock.setText(normalCheckoutViewModel.dataManager.pickedLocationData.subThoroughfare)
            }
            if (!normalCheckoutViewModel.dataManager.pickedLocationData.thoroughfare.isNullOrEmpty()) {
                edtStreet.setText(normalCheckoutViewModel.dataManager.pickedLocationData.thoroughfare)
            }
            if (!normalCheckoutViewModel.dataManager.pickedLocationData.featureName.isNullOrEmpty()) {
                edtAdditional.setText(normalCheckoutViewModel.dataManager.pickedLocationData.featureName)
            }
        } else {
            // The free-form addressLine path is used when full address details are off, and the
            // KSA fields are cleared first so no earlier values remain.
            clearKSAFields()
            if (!normalCheckoutViewModel.dataManager.pickedLocationData.addressLine.isNullOrEmpty()) {
                edtStreet.setText(normalCheckoutViewModel.dataManager.pickedLocationData.addressLine)
                text_location_details.text = normalCheckoutViewModel.dataManager.pickedLocationData.addressLine!!
                visible(text_location_details)
            }
        }
    }

    private fun updateSelection() {
        normalCheckoutViewModel.updateItem()
        checkMandatoryFields()
        expandCloseAddressSheet()
    }

    private fun showOutstandingReceipt() {
        normalCheckoutViewModel.showOutstandingReceipt.observe(
            this,
            Observer {
                if (it != null && ::resultIntent.isInitialized)  {
                    resultIntent.putExtra(
                        PlacedOrder::class.java.simpleName,
                        it as Serializable
                    )
                    // The result is set before finish(), so the caller gets the placed order along
                    // with all the payment extras.
                    setResult(RESULT_OK, resultIntent)
                    val intent = Intent(this, OutstandingReceiptActivity::class.java)
                        .putExtras(resultIntent)
                    startActivity(intent)
                    finish()
                }
            }
        )
    }

    private fun showOutstandingReceiptFailer() {
        normalCheckoutViewModel.showOutstandingReceiptFailer.observe(
            this,
            Observer {
                if (it && ::resultIntent.isInitialized) {
                    resultIntent.putExtra("IsPlaceOrderFailed", true)
                    setResult(RESULT_OK, resultIntent)
                    // On failure this activity stays open and waits for request 404. When that
                    // returns RESULT_OK, updateItem refreshes the checkout.
                    startActivityForResult(
                        Intent(this, OutstandingReceiptActivity::class.java).putExtras(
                            resultIntent
                        ), 404
                    )
                }
            }
        )
    }

}
