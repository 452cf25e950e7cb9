package com.briverex.briverex.ui.activities.checkoutschedules

import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.base.BaseActivity

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    private var addressToSave: Address? = null

    private fun checkIfLastSelectedLocationWithData() {
        val lastLocation = normalCheckoutViewModel.dataManager.lastLocation
        // A coordinate of zero or below is treated as "no saved location", so any stored point
        // with a negative latitude or longitude is ignored here too.
        if (lastLocation != null  && lastLocation.latitude > 0 && lastLocation.longitude > 0) {
            // Runs only while no address is being edited, so a saved location never replaces the
            // coordinates of an address already chosen.
            if (addressToSave == null) {
                normalCheckoutViewModel.setAddressLatLang(
                    LatLng(
                        lastLocation.latitude,
                        lastLocation.longitude
                    )
                )
            }
        }
    }

    private fun showPhoneNotValid() {
        normalCheckoutViewModel.showPhoneNotValid.observe(
            this,
            Observer {
                // Only a true value sets the error; a false value leaves the current error in
                // place, and clearing it is left to showPhoneValid.
                if (it) {
                    findViewById<TextInputLayout>(R.id.mobileInputLayout).error = getString(R.string.prompt_phone)
                }
            }
        )

    }

    private fun showPhoneValid() {
        normalCheckoutViewModel.showPhoneValid.observe(
            this,
            Observer {
                if (it) {
                    // Setting isErrorEnabled to false also removes the space kept for the error
                    // text under the field.
                    findViewById<TextInputLayout>(R.id.mobileInputLayout).error = null
                    findViewById<TextInputLayout>(R.id.mobileInputLayout).isErrorEnabled = false
                }
            }
        )

    }

    private fun showAddressCreatedOrdUpdated() {
        normalCheckoutViewModel.showAddressCreatedOrdUpdated.observe(
            this,
            Observer {
                // After an address is created or updated, the selection is refreshed before the
                // address is set.
                if (it) {
                    updateSelection()
                    setUserAddress()
                }
            }
        )
    }

    private fun showKWFields() {
        normalCheckoutViewModel.showKWFields.observe(
            this,
            Observer {
                // A false value changes nothing, so these fields keep whatever visibility an
                // earlier branch gave them.
                if (it) {
                    findViewById<TextInputLayout>(R.id.avenueInputLayout).visible()
                    findViewById<TextInputLayout>(R.id.blockInputLayout).visible()
                    findViewById<TextInputLayout>(R.id.descriptionInputLayout).gone()
                    findViewById<TextView>(R.id.text_location_details).gone()
                }
            }
        )
    }

    private fun showBHFields() {
        normalCheckoutViewModel.showBHFields.observe(
            this,
            Observer {
                if (it) {
                    // checkHotelFields runs first because it decides whether the avenue field is
                    // shown; the block field is then shown whatever the nickname is.
                    checkHotelFields()
                    findViewById<TextInputLayout>(R.id.blockInputLayout).visible()
                    findViewById<TextInputLayout>(R.id.descriptionInputLayout).gone()
                    findViewById<TextView>(R.id.text_location_details).gone()
                }
            }
        )
    }

    /**
     * Unlike the other country helpers, this one acts at once and does not observe the view model.
     */
    private fun showKSAFields() {
        findViewById<TextInputLayout>(R.id.avenueInputLayout).gone()
        findViewById<TextInputLayout>(R.id.blockInputLayout).gone()
    }

    private fun hideCountryFields() {
        normalCheckoutViewModel.hideCountryFields.observe(
            this,
            Observer {
                if (it) {
                    // As with Bahrain, the avenue field is shown only for a hotel nickname, but
                    // here the block field is hidden as well.
                    checkHotelFields()
                    findViewById<TextInputLayout>(R.id.blockInputLayout).gone()
                    findViewById<TextInputLayout>(R.id.descriptionInputLayout).gone()
                    findViewById<TextView>(R.id.text_location_details).gone()
                }
            }
        )
    }

    private fun checkHotelFields() {

        val edtNickname = findViewById<TextInputEditText>(R.id.edtNickname)
        // Only a nickname exactly equal to one of these two literals counts as a hotel address;
        // any other text, including different case or extra spaces, hides the avenue field and
        // returns early.
        if (edtNickname.text.toString() == "Hotel" || edtNickname.text.toString() == "\u0627\u0644\u0641\u0646\u062f\u0642") {
            val hotelName = getString(R.string.address_hotel)
            findViewById<TextInputLayout>(R.id.avenueInputLayout).hint = hotelName // hotel name
            findViewById<TextInputLayout>(R.id.apartmentInputLayout).hint = getString(R.string.address_suite) // room NO.
            if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
                findViewById<TextInputLayout>(R.id.avenueInputLayout).visible()
            } else {
                findViewById<TextInputLayout>(R.id.avenueInputLayout).gone()
            }
        } else {
            findViewById<TextInputLayout>(R.id.avenueInputLayout).gone()
            return
        }

        // Reached only on the hotel branch, so the floor field is hidden just for hotel addresses
        // and left alone otherwise.
        findViewById<TextInputLayout>(R.id.floorInputLayout).gone()
    }

    /**
     * Hides every structured address field and shows only the free-text description with its
     * label.
     */
    private fun showOnboardingMapFields() {
        findViewById<TextInputLayout>(R.id.avenueInputLayout).gone()
        findViewById<TextInputLayout>(R.id.blockInputLayout).gone()
        findViewById<TextInputLayout>(R.id.apartmentInputLayout).gone()
        findViewById<TextInputLayout>(R.id.buildingInputLayout).gone()
        findViewById<TextInputLayout>(R.id.floorInputLayout).gone()
        findViewById<TextInputLayout>(R.id.streetInputLayout).gone()
        findViewById<TextInputLayout>(R.id.additionalInputLayout).gone()

        findViewById<TextInputLayout>(R.id.descriptionInputLayout).visible()
        findViewById<TextView>(R.id.text_location_details).visible()
    }

    private fun hideOrShowNickname(isHide: Boolean) {
        if (isHide) {
            findViewById<TextInputLayout>(R.id.nicknameInputLayout).gone()
        } else {
            findViewById<TextInputLayout>(R.id.nicknameInputLayout).visible()
        }
    }

    private fun enableSaveAddress() {
        findViewById<Button>(R.id.btnSaveAddress).isEnabled = true
        findViewById<Button>(R.id.btnSaveAddress).backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
    }

    private fun disableSaveAddress() {
        findViewById<Button>(R.id.btnSaveAddress).isEnabled = false
        findViewById<Button>(R.id.btnSaveAddress).backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorNextUnselected)
    }

    /**
     * The nickname is required in every branch, so an empty nickname always keeps the save button
     * disabled.
     */
    private fun isMandatoryFieldsFilled(): Boolean {
        var isBuildingEmpty = false
        // The building can be skipped only when the country marks it optional and also shows full
        // address details; if either flag is false, an empty building blocks saving.
        isBuildingEmpty = if (isBuildingOptional()) {
            false
        } else {
            findViewById<TextInputEditText>(R.id.edtBuilding).text.isNullOrEmpty()
        }

        val edtNickname = findViewById<TextInputEditText>(R.id.edtNickname)
        // Kuwait and Bahrain are checked before showFullAddressDetails, so in these two countries
        // the block is always required whatever that flag says.
        if (normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.KUWAIT.code || normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.BAHRAIN.code) {
            return !edtNickname.text.isNullOrEmpty() && !findViewById<TextInputEditText>(R.id.edtStreet).text.isNullOrEmpty() && !findViewById<TextInputEditText>(R.id.edtBlock).text.isNullOrEmpty() && !isBuildingEmpty
        } else if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
            return !edtNickname.text.isNullOrEmpty() && !findViewById<TextInputEditText>(R.id.edtStreet).text.isNullOrEmpty() && !isBuildingEmpty
        } else {
            // Without full address details, the free-text description takes the place of street
            // and building as the required field.
            return !edtNickname.text.isNullOrEmpty() && !findViewById<TextInputEditText>(R.id.edtDescription).text.isNullOrEmpty()
        }
    }

    private fun isBuildingOptional(): Boolean {
        return normalCheckoutViewModel.dataManager.preferredCountry.isBuildingOptional && normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails
    }

    /**
     * Button state follows the current field contents, so this has to run again after every edit
     * that can change them.
     */
    private fun checkMandatoryFields() {
        if (isMandatoryFieldsFilled()) {
            enableSaveAddress()
        } else {
            disableSaveAddress()
        }
    }
}
